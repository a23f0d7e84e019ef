/*
 * Spinner selection listener that keeps the fragment's productId equal to the text of the chosen
 * item; when the selection is cleared, productId keeps its last value.
 */
package ads.ui

import android.view.View
import android.widget.AdapterView
import com.example.ad_lib.test.FragmentThree

class ThreeSpinnerListener(@JvmField val fragment: FragmentThree) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val selectedValue = parent.getItemAtPosition(position).toString()
        // The item's toString() result is stored, so the adapter's items must render as the
        // expected product IDs.
        fragment.productId = selectedValue
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // 未选中任何Item的时候
    }
}
