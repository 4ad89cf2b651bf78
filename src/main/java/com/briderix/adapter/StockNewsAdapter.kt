/*
 * Lists NewsData items as rows inflated from stock_news_item, each showing a title and a
 * reformatted creation time. Tapping a row starts WebViewActivity with the item's link under
 * "keyMore". timeConvertor turns createdAt, written as a date and a time separated by a space,
 * into a shorter label built from the date's second and third "/" parts and a 12-hour clock time.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.briderix.R
import com.briderix.activity.WebViewActivity
import com.briderix.model.NewsData

import java.text.ParseException
import java.text.SimpleDateFormat

class StockNewsAdapter(
    mContext: Context?,
    private val stockNewsList: List<NewsData>
) : RecyclerView.Adapter<StockNewsAdapter.StockNewsViewHolder>() {
    var context: Context = mContext!!
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockNewsViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.stock_news_item, parent, false)
        return StockNewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stockNewsList.size
    }

    override fun onBindViewHolder(
        holder: StockNewsViewHolder,
        position: Int
    ) {
        holder.stock_news_text!!.text = stockNewsList[position].title
        // createdAt must be non-null, and timeConvertor throws on a badly shaped string, so one
        // malformed item stops the binding of that row.
        holder.news_time_tv!!.text = timeConvertor(stockNewsList[position].createdAt!!)

        holder.stock_news_layout!!.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("keyMore", stockNewsList[position].link)
            context.startActivity(intent)

        }
    }

    inner class StockNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var stock_news_layout: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.stock_news_layout)
        var stock_news_rss: ImageView? = itemView.findViewById<ImageView>(R.id.stock_news_rss)
        var stock_news_text: TextView? = itemView.findViewById<TextView>(R.id.stock_news_text)
        var news_time_tv: TextView? = itemView.findViewById<TextView>(R.id.news_time_tv)
    }

    /**
     * Example: "a/b/c 14:05:09" becomes "c b, 02:05 PM" under an English default locale. Only
     * ParseException is caught. A missing space makes get(1) throw, and fewer than three "/" parts
     * make parts[2] throw.
     */
    private fun timeConvertor(date: String): String {
        val splitDate: List<String> = date.split(" ")
        val actualDate = splitDate.get(0)
        val actualTime = splitDate.get(1)
        val parts: List<String> = actualDate.split("/")
        // Stays empty if parsing fails, so the result then ends with ", " and no time.
        var dateString: String = ""
        var sdf: SimpleDateFormat? = null
        try {
            // Both patterns use the device's default locale, so the AM/PM marker follows it.
            sdf = SimpleDateFormat("HH:mm:ss")
            val dt = sdf.parse(actualTime)
            sdf = SimpleDateFormat("hh:mm a")
            dateString = sdf.format(dt).toString()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return parts[2] + " " + parts[1] + ", " + dateString
    }
}
