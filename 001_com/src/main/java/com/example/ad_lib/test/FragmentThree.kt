/*
 * Builds a billing and device-feature test screen. After the layout inflates, bindProductViews
 * reads PurchaseTracker state to fill two status labels and three spinners, one per product type.
 * It also wires buttons to WCommercialSDK purchase, subscribe, vibration and review calls. All
 * three spinners write the single productId field, so each purchase button acts on whichever
 * product a spinner last reported as selected. Vibration inputs are parsed from text fields, and a
 * toast appears when input is empty or cannot be parsed.
 */
package com.example.ad_lib.test

import cipher.StringDecoder

import ads.AdManager

import billing.PurchaseTracker

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo

class FragmentThree : Fragment() {

    /**
     * Shared selection for all three spinners. It is set by onItemSelected, cleared by
     * onNothingSelected, and read by the purchase and subscribe click handlers, which do nothing
     * while it is null.
     */
    @JvmField
    var productId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set up the view
        return inflater.inflate(R.layout.wsdk_fragment_three, container, false)
    }

    /**
     * Binding runs here rather than in onCreateView, so the view handed over is already inflated
     * and its children can be found.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindProductViews(view)
    }

    /**
     * Reads billing state once per call, so the labels and spinners show a snapshot that does not
     * change unless this runs again. Returns without binding anything when the fragment has no
     * context, because the adapters and toasts need one.
     */
    fun bindProductViews(view: View) {
        val context = this.context ?: return

        val tvBillingNeed = view.findViewById<TextView>(R.id.tv_billing_need)
        // The label text depends only on PurchaseTracker.billingReady, not on the service check
        // below.
        val needBillingHint = if (PurchaseTracker.billingReady) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        tvBillingNeed.text = needBillingHint
        val tvBillingServiceStatus = view.findViewById<TextView>(R.id.tv_billing_service_status)
        val initialized = PurchaseTracker.initialized
        // The && short-circuits, so billingManager is asked isBillingReady() only after
        // PurchaseTracker reports initialized; otherwise the status counts as not running.
        val running = initialized && PurchaseTracker.billingManager.isBillingReady()
        val serviceStatus = if (running) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        tvBillingServiceStatus.text = serviceStatus

        // Each product goes into the spinner matching its skuProductType, and types other than
        // these three are left out. For example, A consumable, B subscription and C non-consumable
        // give spinners [A], [C] and [B]. Order inside a spinner follows productInfoList.
        val productInfoList = PurchaseTracker.productInfoList
        val consumableProductInfoList = ArrayList<ProductInfo>()
        for (productInfo in productInfoList) {
            if (productInfo.skuProductType == SkuProductType.CONSUMABLE)
                consumableProductInfoList.add(productInfo)
        }
        val productNames =
            ArrayList<String>(consumableProductInfoList.size)
        for (productInfo in consumableProductInfoList) {
            productNames.add(productInfo.product)
        }

        // Find the Spinner in the layout and set its adapter
        val spConsumeProduct = view.findViewById<Spinner>(R.id.sp_consume_product)
        // The spinner shows product names, and onItemSelected reads the name back through
        // getItemAtPosition(...).toString(), so productId holds the product string.
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, productNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spConsumeProduct.adapter = adapter
        // A spinner with items reports its first item as selected after layout, so productId can
        // be set before the user touches any spinner.
        spConsumeProduct.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This method is called when an item in the spinner is selected
                productId = parent?.getItemAtPosition(position)?.toString()
            }

            // Clearing here means a purchase click after the selection disappears is ignored.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // This method is called when the selection disappears from this spinner
                productId = null
            }
        }
        val notConsumableProductInfoList = ArrayList<ProductInfo>()
        for (productInfo in productInfoList) {
            if (productInfo.skuProductType == SkuProductType.NON_CONSUMABLE)
                notConsumableProductInfoList.add(productInfo)
        }
        val notProductNames = ArrayList<String>(notConsumableProductInfoList.size)
        for (productInfo in notConsumableProductInfoList) {
            notProductNames.add(productInfo.product)
        }

        // Find the Spinner in the layout and set its adapter
        val spNotConsumeProduct = view.findViewById<Spinner>(R.id.sp_non_consume_product)
        val notConsumeAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, notProductNames)
        notConsumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spNotConsumeProduct.adapter = notConsumeAdapter
        spNotConsumeProduct.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This method is called when an item in the spinner is selected
                productId = parent?.getItemAtPosition(position)?.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // This method is called when the selection disappears from this spinner
                productId = null
            }
        }

        val subProductInfoList = ArrayList<ProductInfo>()
        for (productInfo in productInfoList) {
            if (productInfo.skuProductType == SkuProductType.SUBSCRIPTION)
                subProductInfoList.add(productInfo)
        }
        val subProductNames = ArrayList<String>(subProductInfoList.size)
        for (productInfo in subProductInfoList) {
            subProductNames.add(productInfo.product)
        }
        val spSubProduct = view.findViewById<Spinner>(R.id.sp_sub_product)
        val subAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, subProductNames)
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spSubProduct.adapter = subAdapter
        spSubProduct.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This method is called when an item in the spinner is selected
                productId = parent?.getItemAtPosition(position)?.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // This method is called when the selection disappears from this spinner
                productId = null
            }
        }

        // The activity comes from AdManager.activityRefBackup and is read at click time. If it is
        // gone or no product is selected, the click is silently ignored.
        view.findViewById<TextView>(R.id.tv_consume_purchase).setOnClickListener {
            val activity = AdManager.activityRefBackup.get()
            if (null != activity && null != productId) {
                WCommercialSDK.purchase(activity, productId!!)
            }
        }
        view.findViewById<TextView>(R.id.tv_non_consume_purchase).setOnClickListener {
            val activity = AdManager.activityRefBackup.get()
            if (null != activity && null != productId) {
                WCommercialSDK.purchase(activity, productId!!)
            }
        }
        // Uses the same guard as the purchase buttons but routes the selected product to subscribe
        // instead of purchase.
        view.findViewById<TextView>(R.id.tv_sub_purchase).setOnClickListener {
            val activity = AdManager.activityRefBackup.get()
            if (null != activity && null != productId) {
                WCommercialSDK.subscribe(activity, productId!!)
            }
        }
        // Checks time first, then amplitude, and each empty field shows its own toast and stops.
        // time is parsed as Long and amplitude as Int. Text such as "abc" or "1.5" throws
        // NumberFormatException, which shows a toast instead of vibrating.
        view.findViewById<View>(R.id.bt_vibrate_short).setOnClickListener {
            val time = view.findViewById<EditText>(R.id.et_vibrate_short_time).text.toString()
            if (TextUtils.isEmpty(time)) {
                Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
            } else {
                val amplitude =
                    view.findViewById<EditText>(R.id.et_vibrate_short_amplitude).text.toString()
                if (TextUtils.isEmpty(amplitude)) {
                    Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        WCommercialSDK.vibrate(time.toLong(), amplitude.toInt())
                    } catch (e: NumberFormatException) {
                        Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Cancels through the SDK whatever vibration is running; it needs no input.
        view.findViewById<View>(R.id.bt_cancel_vibrate).setOnClickListener {
            WCommercialSDK.vibrateCancel()
        }
        // Early returns check pattern, amplitudes and isRepeat in that order, so only the first
        // empty field is reported.
        view.findViewById<View>(R.id.bt_vibrate_long).setOnClickListener {
            val pattern = view.findViewById<EditText>(R.id.et_vibrate_long_pattern).text.toString()
            if (TextUtils.isEmpty(pattern)) {
                Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val amplitudes =
                view.findViewById<EditText>(R.id.et_vibrate_long_amplitudes).text.toString()
            if (TextUtils.isEmpty(amplitudes)) {
                Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val isRepeat =
                view.findViewById<EditText>(R.id.et_vibrate_long_isRepeat).text.toString()
            if (TextUtils.isEmpty(isRepeat)) {
                Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            try {
                // Each piece is trimmed before toLong, so spaces around separators are accepted.
                // An empty piece from a doubled or trailing separator fails toLong and lands in
                // the catch. With pieces "0", " 200" and "100", timings becomes [0, 200, 100].
                val arrStr = pattern.split(StringDecoder.decode("", ""))
                val arrLong = ArrayList<Long>()
                for (element in arrStr) {
                    arrLong.add(element.trim().toLong())
                }
                // Copies the boxed list into a primitive LongArray of the same size, which is the
                // form passed to vibratePattern.
                val timings = LongArray(arrLong.size)
                for (i in timings.indices) {
                    timings[i] = arrLong[i]
                }

                // Amplitudes are split and trimmed the same way but parsed as Int. Their count is
                // not compared with the timings count here; both arrays go to vibratePattern as
                // they are.
                val amplitudesStr = amplitudes.split(StringDecoder.decode("", ""))
                val arrInt = ArrayList<Int>()
                for (element in amplitudesStr) {
                    arrInt.add(element.trim().toInt())
                }
                val amplitudeValues = IntArray(arrInt.size)
                for (i in amplitudeValues.indices) {
                    amplitudeValues[i] = arrInt[i]
                }
                // isRepeat is parsed as an Int, not a boolean, so text such as "true" throws
                // NumberFormatException and lands in the catch.
                WCommercialSDK.vibratePattern(timings, amplitudeValues, isRepeat.toInt())
            } catch (e: NumberFormatException) {
                Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show()
            }
        }
        // Uses the fragment's own host activity rather than AdManager's reference; if the fragment
        // is detached it is null and the click does nothing.
        view.findViewById<View>(R.id.bt_review).setOnClickListener {
            activity?.let { WCommercialSDK.requestReview(it) }
        }
        // The checkbox starts from the current AdManager.debugMode and writes each change straight
        // back. Setting isChecked before attaching the listener keeps that initial state from
        // triggering a write.
        val cbLog: CheckBox = view.findViewById(R.id.cb_log)
        cbLog.isChecked = AdManager.debugMode
        cbLog.setOnCheckedChangeListener { _, isChecked -> AdManager.debugMode = isChecked }
    }

    companion object {
        const val defaultIndex = 0
    }

}
