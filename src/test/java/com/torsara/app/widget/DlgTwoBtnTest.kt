/*
 * Inflates the dlg_two_btn layout, whose root must be a DlgTwoBtn, sets texts, colours and click
 * handlers on it, then clicks cancel and sure in that order. The recorded clicks must come back in
 * that order, and the sure text and cancel colour must match what was set, showing each setter
 * reaches its own button.
 */
package com.torsara.app.widget

import android.app.Application
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import com.splits.installer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The widget's example: inflate the control from its layout, set both texts and colours, click both buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DlgTwoBtnTest {
    @Test
    fun inflatesAndWiresBothButtons() {
        val context = RuntimeEnvironment.getApplication()
        // The cast fails at once if the layout's root is not a DlgTwoBtn. With no parent given,
        // the view stays detached, which is enough for findViewById and performClick.
        val dialog = LayoutInflater.from(context).inflate(R.layout.dlg_two_btn, null) as DlgTwoBtn
        val clicks = mutableListOf<String>()
        dialog.setCancelText("Cancel")
        dialog.setSureText("OK")
        dialog.setCancelColor(Color.GRAY)
        dialog.setSureColor(Color.BLUE)
        dialog.setCancelClick { clicks += "cancel" }
        dialog.setSureClick { clicks += "sure" }
        val cancel = dialog.findViewById<TextView>(R.id.dlg_two_btn_cancel)
        val sure = dialog.findViewById<TextView>(R.id.dlg_two_btn_sure)
        cancel.performClick()
        sure.performClick()
        println("DlgTwoBtn: ${cancel.text} / ${sure.text}, clicked $clicks")
        assertEquals(listOf("cancel", "sure"), clicks)
        assertEquals("OK", sure.text.toString())
        assertEquals(Color.GRAY, cancel.currentTextColor)
    }
}
