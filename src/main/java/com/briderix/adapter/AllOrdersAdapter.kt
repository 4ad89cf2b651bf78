/*
 * Binds a list of OrderData records to order-history rows in a RecyclerView. onCreateViewHolder
 * inflates one row layout and ViewHolder looks up its child views once. onBindViewHolder then
 * fills a row from the record at its position: the stock or sector image, the symbol, the dates, a
 * cost string, a position-size label coloured by order type, and a status icon with an optional
 * failure cause. A click on the card opens StockDetailsActivity with that row's exchange and
 * symbol.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.briderix.R
import com.briderix.activity.StockDetailsActivity
import com.briderix.model.OrderData
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansItalicTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil

class AllOrdersAdapter(mContext: Context?, private val allOrdersList: List<OrderData>) :
        RecyclerView.Adapter<AllOrdersAdapter.ViewHolder>() {

    /**
     * Throws at construction if no context is given. The context supplies strings, image loading
     * and startActivity, and the intent is started without FLAG_ACTIVITY_NEW_TASK, so it needs to
     * be an Activity context.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_all_orders, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allOrdersList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Binding throws if exchange, symbol, sector, currency, costPrice, ordType, opType or
        // status is null, because each is unwrapped with !!.
        val exchange = allOrdersList[position].exchange
        val stock = allOrdersList[position].symbol

        val stockImageUrl = AppUtils.getStockImageUrl(exchange!!, stock!!)
        val sectorImageUrl = AppUtils.getSectorImageUrl(allOrdersList[position].sector!!)
        // Both URLs are passed, and AppUtils decides which image ends up in the view.
        AppUtils.loadStockORSectorImages(context, stockImageUrl, sectorImageUrl, holder.imageView!!)

        holder.stockView!!.text = allOrdersList[position].symbol
        holder.orderTimeView!!.text = allOrdersList[position].ordDate
        // Builds a space, the at-sign resource, a space, and then the currency-formatted cost
        // price.
        val symbolDollarCost = " " + context.getString(R.string.symbol_at_sign) + " " + AppUtils.getSymbolAndPrice(context, allOrdersList[position].currency!!, allOrdersList[position].costPrice!!)

        val spanWhite = SpannableString(symbolDollarCost)
        // Start index 3 fits a one-character at-sign resource: indices 0 to 2 keep the view's own
        // colour and only the price is white. A longer resource would have part of it coloured
        // white as well.
        spanWhite.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 3, symbolDollarCost.length, 0)
        if (holder.costPriceView != null)
            holder.costPriceView!!.text = spanWhite

        holder.executedTimeView!!.text = allOrdersList[position].execDate

        // Position size color changes according to the order types
        if (allOrdersList[position].ordType!!.equals("long", ignoreCase = true)) {
            // A closing operation puts a minus before the quantity, so closing 10 long shares
            // shows "Long: -10" and opening them shows "Long: 10".
            if (allOrdersList[position].opType!!.equals("close", ignoreCase = true)) {
                val longText = "Long: -" + allOrdersList[position].qnty

                if (holder.longShortView != null)
                    holder.longShortView!!.text = longText
                holder.longShortView!!.setTextColor(Color.parseColor("#02B4C7"))
            } else {
                val longText = "Long: " + allOrdersList[position].qnty

                if (holder.longShortView != null)
                    holder.longShortView!!.text = longText
                holder.longShortView!!.setTextColor(Color.parseColor("#02B4C7"))
            }
        } else if (allOrdersList[position].ordType!!.equals("short", ignoreCase = true)) {
            // Short positions use the orange-red colour in both cases, and a close again adds the
            // minus sign.
            if (allOrdersList[position].opType!!.equals("close", ignoreCase = true)) {
                val shortText = "Short: -" + allOrdersList[position].qnty

                if (holder.longShortView != null)
                    holder.longShortView!!.text = shortText
                holder.longShortView!!.setTextColor(Color.parseColor("#FF5722"))
            } else {
                val shortText = "Short: " + allOrdersList[position].qnty

                if (holder.longShortView != null)
                    holder.longShortView!!.text = shortText
                holder.longShortView!!.setTextColor(Color.parseColor("#FF5722"))
            }
        } else {
            // Any other order type shows only the bare quantity, in grey.
            if (holder.longShortView != null)
                holder.longShortView!!.text = allOrdersList[position].qnty.toString()
            holder.longShortView!!.setTextColor(Color.parseColor("#90A4AE"))
        }

        // Status image changes according to the order status; any other status is shown as cancelled
        if (allOrdersList[position].status!!.equals("Completed", ignoreCase = true)) {
            // Hiding the failure line here matters because rows are recycled: a row that earlier
            // showed a cancelled order would otherwise keep its cause text.
            holder.failureView!!.visibility = View.GONE
            holder.statusView!!.setImageResource(R.drawable.ic_status_success)
        } else if (allOrdersList[position].status!!.equals("Pending", ignoreCase = true)) {
            holder.failureView!!.visibility = View.GONE
            holder.statusView!!.setImageResource(R.drawable.ic_status_pending)
        } else {
            allOrdersList[position].status!!.equals("Cancelled", ignoreCase = true)
            holder.statusView!!.setImageResource(R.drawable.ic_status_cancel)
            LogUtil.d("****** " + allOrdersList[position].failedCause)
            holder.failureView!!.visibility = View.VISIBLE
            // A null failedCause is concatenated as the text "null".
            val causeOfFailure = "CAUSE OF FAILURE: " + allOrdersList[position].failedCause
            holder.failureView!!.text = causeOfFailure
        }

        // Each bind replaces the listener. The lambda uses the position captured at bind time.
        holder.cardView!!.setOnClickListener {
            val intent = Intent(context, StockDetailsActivity::class.java)
            // The exchange and symbol are passed under these two keys.
            intent.putExtra("keyExchange", allOrdersList[position].exchange)
            intent.putExtra("keyStock", allOrdersList[position].symbol)
            context.startActivity(intent)
        }
    }

    /**
     * Finds each child view once per inflated row; the lookups throw if the layout's view types
     * differ.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These are nullable and set in init. onBindViewHolder unwraps most of them with !!, and
         * only costPriceView is null-checked before its text is set.
         */
        var cardView: CardView? = null
        var stockView: OpenSansBoldTextView? = null
        var longShortView: OpenSansBoldTextView? = null
        var failureView: OpenSansItalicTextView? = null
        var costPriceView: OpenSansTextView? = null
        var imageView: ImageView? = null
        var statusView: ImageView? = null
        var orderTimeView: OpenSansTextView? = null
        var executedTimeView: OpenSansTextView? = null

        init {
            cardView = itemView.findViewById(R.id.cardView)
            stockView = itemView.findViewById(R.id.stockView)
            longShortView = itemView.findViewById(R.id.longShortView)
            failureView = itemView.findViewById(R.id.failureView)
            costPriceView = itemView.findViewById(R.id.costPriceView)
            imageView = itemView.findViewById(R.id.imageView)
            statusView = itemView.findViewById(R.id.statusView)
            orderTimeView = itemView.findViewById(R.id.orderTimeView)
            executedTimeView = itemView.findViewById(R.id.executedTimeView)
        }
    }
}
