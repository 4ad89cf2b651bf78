/*
 * Cards for activity notifications, each showing its message and an image, and opening the related
 * stock when tapped. Binding reads the exchange, symbol and sector from the notification's
 * additionalFields, inside a try block. Any lookup failure there leaves the empty-string defaults
 * in place. The image is then loaded from whatever URLs were set. The click handler checks the
 * same captured values to decide between showing a toast and starting StockDetailsActivity.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.briderix.R
import com.briderix.activity.StockDetailsActivity
import com.briderix.model.activities.Notification
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class NotificationsAdapter(mContext: Context?, private val list: List<Notification>) : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    var context: Context = mContext!!
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_activity_notifications, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // A null message is shown as a fixed placeholder instead of blank text.
        holder.notificationDescriptionView!!.text = if (data.message != null) data.message else "Message not available"

        // Empty strings mean the stock or sector is unknown. The image loader and the click
        // handler both read them that way.
        var stockImageUrl = ""
        var sectorImageUrl = ""
        var selectedExchange = ""
        var selectedSymbol = ""
        // If additionalFields is null, its non-null assertion throws here. The catch leaves every
        // value empty, so the card still binds.
        try {

            // Exchange and symbol are only taken when both are present, so the pair is either set
            // together or left empty together.
            if (data.additionalFields!!.exchange != null &&
                data.additionalFields!!.symbol != null
            ) {
                selectedExchange = data.additionalFields!!.exchange!!
                selectedSymbol = data.additionalFields!!.symbol!!
                stockImageUrl = AppUtils.getStockImageUrl(
                    data.additionalFields!!.exchange!!,
                    data.additionalFields!!.symbol!!
                )
            }
            // The sector is checked separately, so a notification can have a sector image without
            // stock data, or the reverse.
            if (data.additionalFields!!.sector != null) {
                sectorImageUrl = AppUtils.getSectorImageUrl(data.additionalFields!!.sector!!)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even when both URLs are still empty, so a recycled card's image is always
        // reloaded for this row.
        AppUtils.loadStockORSectorImages(context, stockImageUrl, sectorImageUrl, holder.notificationImageView!!)

        holder.cardView!!.setOnClickListener {
            // Both empty means no usable stock was found above. For example, a notification with
            // only a sector gets the toast instead of opening the details screen.
            if (selectedExchange == "" && selectedSymbol == "") {
                Toast.makeText(context, "Stock Data Unavailable", Toast.LENGTH_SHORT).show()
            } else {
                val i = Intent(context, StockDetailsActivity::class.java)
                // The extra keys match the ones the watch-list adapter sends to the same activity.
                i.putExtra("keyStock", selectedSymbol)
                i.putExtra("keyExchange", selectedExchange)
                context.startActivity(i)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var notificationImageView: ImageView? = itemView.findViewById<ImageView>(R.id.notificationImageView)
        var notificationDescriptionView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.notificationDescriptionView)
    }

}
