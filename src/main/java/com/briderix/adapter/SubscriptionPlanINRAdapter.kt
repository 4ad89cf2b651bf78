/*
 * Shows the INR subscription plans as an expandable RecyclerView list, one card per CurrencyINR
 * entry, with at most one card expanded at a time. Tapping a card header makes it the expanded
 * row, rebuilds its billing-cycle radio buttons and attaches the promo, pay and text-change
 * listeners. The chosen cycle's id, amount and duration sit in locals shared by those listeners,
 * so a cycle must be picked before apply or pay go ahead. Apply builds a discount query and runs
 * promoCodeCall, which rewrites the pay button with the discounted amount. Pay checks the email
 * and mobile fields, then opens PaymentsActivity1 with a payment URL.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.design.widget.TextInputLayout
import android.support.transition.TransitionManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.briderix.R
import com.briderix.activity.HomeActivity
import com.briderix.activity.PaymentsActivity1
import com.briderix.listener.OnTextChangeListener
import com.briderix.model.PromoCodeResponse
import com.briderix.model.subsciption.CurrencyINR
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansEditText
import com.briderix.ui.OpenSansTextView
import com.briderix.ui.Progress
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * recyclerView is used only as the root of the expand and collapse transition. The nullable
 * context is forced to non-null in init.
 */
class SubscriptionPlanINRAdapter(
    mContext: Context?,
    private val list: List<CurrencyINR>,
    private var recyclerView: RecyclerView
) :
    RecyclerView.Adapter<SubscriptionPlanINRAdapter.ViewHolder>() {

    /**
     * Used for building radio buttons, toasts, preferences and starting activities from every row.
     */
    var context: Context
    /**
     * Adapter position of the one expanded card. -1 means every card is collapsed.
     */
    var mExpandedPosition = -1

    init {
        this.context = mContext!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_subscription_plan, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    /**
     * Shared by all rows and written only by a successful promo response. It holds the discounted
     * amount shown on that row's pay button.
     */
    var finalAmount = 0.0

    // Lets bind - Populate View by Objects
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Every bind hides the card-details section. Visibility of the expand section is chosen
        // below.
        holder.cardDetailsLayout!!.visibility = View.GONE
        holder.titleView!!.text = list[position].displayName
        holder.headingView!!.text = list[position].displayHeading
        holder.subHeadingView!!.text = list[position].displaySubHeading

        // The title colour is picked by a case-insensitive match on the plan name. Any other name
        // keeps the colour the view already has, which can come from an earlier bind of the same
        // holder.
        if (list[position].displayName.equals("BASIC", true)) {
            holder.titleView!!.setTextColor(Color.parseColor("#7986CB"))
        } else if (list[position].displayName.equals("PREMIUM", true)) {
            holder.titleView!!.setTextColor(Color.parseColor("#FFCA28"))
        } else if (list[position].displayName.equals(
                "GLOBAL ONLINE TRADING CERTIFICATE",
                true
            )
        ) {
            holder.titleView!!.setTextColor(Color.parseColor("#4DB6AC"))
        }

        // This holds data for pay at last
        var planTypeId = ""
        var planTypeAmount = ""
        var planTypeDuration = ""
        // Upper-cased so the pay URL always sends purchaseType in capitals. A null type fails
        // here.
        var purchaseType = list[position].type!!.toUpperCase()

        // isExpanded is fixed when the row is bound. The click handler toggles using this value,
        // and the rebind from notifyDataSetChanged refreshes it.
        val isExpanded = position == mExpandedPosition
        holder.expandLayout!!.visibility = if (isExpanded) View.VISIBLE else View.GONE
        holder.baseLayout!!.isActivated = isExpanded
        holder.baseLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears the earlier radio buttons and inputs before anything else. Without this,
                // each tap would add a second set of cycle buttons and keep stale promo, email and
                // mobile text.
                holder.radioGroup!!.removeAllViews()
                holder.promoCodeText!!.setText("")
                holder.emailIdText!!.setText("")
                holder.mobileNumberText!!.setText("")

                // For example, tapping row 2 while it is collapsed sets the position to 2, and
                // tapping it again sets it back to -1. Tapping row 3 while row 2 is open moves the
                // expansion to row 3.
                mExpandedPosition = if (isExpanded) -1 else position

                // The delayed transition must start before notifyDataSetChanged so the rebind's
                // visibility changes are animated.
                TransitionManager.beginDelayedTransition(recyclerView as ViewGroup)
                notifyDataSetChanged()

                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_enabled)
                )
                val colors =
                    intArrayOf(Color.parseColor("#FFFFFF"))

                // A single enabled-state entry tints every radio button white.
                val rbColorState = ColorStateList(colorStates, colors)
                var i = 0
                val radioGroupSize = list[position].planCycle!!.size
                while (i < radioGroupSize) {
                    val radioButton = RadioButton(context)
                    // The button id is its index in planCycle, so the click handler can use v.id
                    // directly as the list index. For example, the second button has id 1 and
                    // reads planCycle[1].
                    radioButton.id = i
                    radioButton.textSize = 12f
                    radioButton.buttonTintList = rbColorState
                    radioButton.setTextColor(Color.WHITE)
                    radioButton.text = list[position].planCycle!![i].displayName!!
                    holder.radioGroup!!.addView(radioButton)
                    radioButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val id = v!!.id
                            val radioGroupSelection = v.parent as RadioGroup
                            radioGroupSelection.check(v.id)
                            // These writes fill the locals captured from this bind, which the
                            // apply and pay listeners below read too.
                            planTypeId = list[position].planCycle!![id].id!!
                            Log.d("plan type id", planTypeId)
                            planTypeAmount = list[position].planCycle!![id].amount!!.toString()
                            planTypeDuration = list[position].planCycle!![id].duration!!.toString()
                            LogUtil.d("button onClick $id ")
                            val formatAmount = AppUtils.getFormattedAmount(list[position].planCycle!![id].amount!!)
                            // Shows the cycle's full price. A later successful promo call replaces
                            // it with the discounted amount.
                            holder.payButton!!.text = "PAY INR $formatAmount - PayTM"
                        }
                    })
                    i++
                }

                holder.applyButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // Falls back to "0" when no user id is stored.
                        val userIds = StoreUtils.get(context, "userID", "0") as String

                        // An empty amount means no cycle was picked yet. That check runs before
                        // the promo field is looked at.
                        if (TextUtils.isEmpty(planTypeAmount))
                            Toast.makeText(context, "Please select the Plan", Toast.LENGTH_LONG)
                                .show()
                        else if (TextUtils.isEmpty(holder.promoCodeText!!.text.toString()))
                            holder.promoCodeInputLayout!!.error = "Please enter your promo code"
                        else {
                            var url = ""
                            // Ids that contain "pack" send the id as packId, and all other ids
                            // send it as planId. The coupon is inserted as typed.
                            url =
                                if (planTypeId.contains("pack"))
                                    "https://payments.planpay.example/payments/util/calculate/discount?userId=$userIds&couponCode=${holder.promoCodeText!!.text}&packId=$planTypeId&amount=$planTypeAmount"
                                else
                                    "https://payments.planpay.example/payments/util/calculate/discount?userId=$userIds&couponCode=${holder.promoCodeText!!.text}&planId=$planTypeId&amount=$planTypeAmount"

                            LogUtil.d("URl COUPON :  $url")
                            // Check Internet - SUBFLOW - SUBFLOW - SUBFLOW
                            if (NetworkUtils.isConnected(context))
                                // The request runs only when NetworkUtils reports a connection.
                                // Otherwise the no-network message is shown and nothing is sent.
                                promoCodeCall(context, url, holder)
                            else
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.error_no_network),
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                        }
                    }
                })

                // Call Pay
                holder.payButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // Checks run in a fixed order: cycle chosen, email present, email valid,
                        // mobile present, mobile valid. Only the first failure is reported, as an
                        // error on its input layout.
                        if (TextUtils.isEmpty(planTypeAmount))
                            Toast.makeText(context, "Please select the Plan", Toast.LENGTH_LONG)
                                .show()
                        else if (TextUtils.isEmpty(holder.emailIdText!!.text.toString()))
                            holder.emailIdlLayout!!.error = "Please enter Email Address"
                        else if (!AppUtils.isValidMail(holder.emailIdText!!.text.toString()))
                            holder.emailIdlLayout!!.error = context.getString(R.string.error_valid_email)
                        else if (TextUtils.isEmpty(holder.mobileNumberText!!.text.toString()))
                            holder.mobileNumberLayout!!.error ="Please enter Mobile Number"
                        else if(!AppUtils.isValidMobile(holder.mobileNumberText!!.text.toString()))
                            holder.mobileNumberLayout!!.error ="Please enter Valid Mobile Number"
                        else {
                            LogUtil.d("Call Pay ")
                            val user_id = StoreUtils.get(context, "userID", "0") as String
                            // The coupon is sent even if it was never applied, and an empty field
                            // gives an empty couponCode. purchaseType and itemId come from the row
                            // and the picked cycle.
                            val paytm_param = "?purchaseType=$purchaseType&itemId=$planTypeId&custId=$user_id&phone=${holder.mobileNumberText!!.text}&email=${holder.emailIdText!!.text}&couponCode=${holder.promoCodeText!!.text}"
                            val payTMVerify = "https://payments.planpay.example/payments/v2/paytm/pay" + paytm_param
                            LogUtil.d("PAYTM URL -- $payTMVerify")

                            LogUtil.d(
                                "planTypeId $planTypeId" + '\n' +

                                        "planTypeAmount $planTypeAmount" + '\n' +

                                        "planTypeDuration $planTypeDuration" + '\n' +

                                        "purchaseType $purchaseType" + '\n' +

                                        "Phone ${holder.mobileNumberText!!.text}" + '\n' +

                                        "Email ${holder.emailIdText!!.text}" + '\n' +

                                        "Coupon ${holder.promoCodeText!!.text}" + '\n'
                            )


                            // The whole payment URL travels to PaymentsActivity1 under the
                            // "keyURL" extra.
                            val intent = Intent(context, PaymentsActivity1::class.java)
                            intent.putExtra("keyURL", payTMVerify)
                            context.startActivity(intent)
                        }
                    }
                })

                // Each watcher is tied to its input layout, so typing in a field can affect the
                // error shown on that field's layout.
                holder.promoCodeText!!.addTextChangedListener(
                    OnTextChangeListener(
                        context,
                        holder.promoCodeInputLayout!!
                    )
                )
                holder.emailIdText!!.addTextChangedListener(
                    OnTextChangeListener(
                        context,
                        holder.emailIdlLayout!!
                    )
                )
                holder.mobileNumberText!!.addTextChangedListener(
                    OnTextChangeListener(
                        context,
                        holder.mobileNumberLayout!!
                    )
                )
            }
        })
    }


    /**
     * Sends the discount query and writes the result to the given holder's pay button. The
     * progress overlay is hidden in both callbacks, so every finished request clears it.
     */
    fun promoCodeCall(context: Context, url: String, holder: ViewHolder) {
        Log.d("*** promoCodeCall() ***", url)
        val pr = Progress.getInstance()
        pr.showProgress(context)

        // The call is enqueued, so the result comes back later through the callback, after the
        // click handler has already returned.
        RetrofitClient2(context).getClient()!!.create(EndPoints::class.java)
            .promoCode(url).enqueue(object : Callback<PromoCodeResponse> {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onResponse(
                    call: Call<PromoCodeResponse>?,
                    response: Response<PromoCodeResponse>?
                ) {
                    Log.d("onResponse()", "${response}")
                    Log.d("response.body()", "${response!!.body()}")
                    // Hidden before any branching, so the overlay closes for every status code.
                    pr.hideProgress()
                    if (response.isSuccessful) {

                        val amount = response.body()!!.amount
                        // Success depends on an exact, case-sensitive match of the server message.
                        // Any other text shows "Invalid Coupon!" even on a 2xx response.
                        if (response.body()!!.message.equals("Coupon successfully applied!", false)) {
                            finalAmount = amount!!.toDouble()
                            // A discount to exactly zero counts as a completed subscription and
                            // opens HomeActivity. For example, an amount of "0" becomes 0.0 and
                            // takes this branch. The pay button text is still updated afterwards.
                            if (finalAmount == 0.0) {
                                val intent = Intent(context, HomeActivity::class.java)
                                Toast.makeText(context, "Congrats! Plan Subscribed", Toast.LENGTH_SHORT).show()

                                context.startActivity(intent)
                            }
                            val formatAmount = AppUtils.getFormattedAmount(finalAmount)
                            holder.payButton!!.text = "PAY INR $formatAmount - PAYTM"
                        } else {
                            Toast.makeText(context, "Invalid Coupon!", Toast.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 400) {
                        Log.d("400", "" + response.code())
                    } else if (response.code() == 401) {
                        Log.d("401", "" + response.code())
                    }

                }

                // On a transport failure the error is logged and the overlay hidden. The pay
                // button keeps its earlier amount.
                override fun onFailure(call: Call<PromoCodeResponse>?, t: Throwable?) {
                    LogUtil.d("onFailure() ${t!!.localizedMessage}")
                    pr.hideProgress()
                }
            })

    }

    /**
     * Returning the position gives every row its own view type. As a result, holders are reused
     * only for the same position, never across different plans.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up every view of the plan card once, when the holder is created. The casts fail if the
     * layout lacks an id or uses a different widget type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var baseLayout: LinearLayout? = itemView.findViewById(R.id.baseLayout) as LinearLayout
        var expandLayout: RelativeLayout? = itemView.findViewById(R.id.expandLayout) as RelativeLayout

        var titleView: OpenSansBoldTextView? = itemView.findViewById(R.id.titleView) as OpenSansBoldTextView
        var headingView: OpenSansBoldTextView? = itemView.findViewById(R.id.headingView) as OpenSansBoldTextView
        var subHeadingView: OpenSansTextView? = itemView.findViewById(R.id.subHeadingView) as OpenSansTextView
        var radioGroup: RadioGroup? = itemView.findViewById(R.id.radioGroup) as RadioGroup
        var promoCodeText: OpenSansEditText? = itemView.findViewById(R.id.promoCodeText) as OpenSansEditText
        var applyButton: OpenSansButton? = itemView.findViewById(R.id.applyButton) as OpenSansButton
        var emailIdText: OpenSansEditText? = itemView.findViewById(R.id.emailIdText) as OpenSansEditText
        var mobileNumberText: OpenSansEditText? = itemView.findViewById(R.id.mobileNumberText) as OpenSansEditText
        var payButton: OpenSansButton? = itemView.findViewById(R.id.payButton) as OpenSansButton
        var cardDetailsLayout: LinearLayout? = itemView.findViewById(R.id.cardDetailsLayout) as LinearLayout
        var promoCodeInputLayout: TextInputLayout? = itemView.findViewById(R.id.promoCodeInputLayout) as TextInputLayout
        var mobileNumberLayout: TextInputLayout? = itemView.findViewById(R.id.mobileNumberLayout) as TextInputLayout
        var emailIdlLayout: TextInputLayout? = itemView.findViewById(R.id.emailIdlLayout) as TextInputLayout

    }

}
