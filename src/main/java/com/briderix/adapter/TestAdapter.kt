/*
 * Shows each string of titles in its own row inflated from adapter_test. Binding sets only the
 * text view. ViewHolder also looks up a card, an image and a parent layout, which binding leaves
 * untouched.
 */
package com.briderix.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.briderix.R

class TestAdapter(private val context: Context, private val titles: Array<String>) : RecyclerView.Adapter<TestAdapter.ViewHolder>() {
    private var lastPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing attachToRoot as false leaves attaching the row to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_test, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position runs from 0 up to titles.size minus one, as getItemCount reports, so it indexes
        // titles directly.
        holder.textView!!.text = titles[position]
    }

    /**
     * The lookups throw ClassCastException if adapter_test maps an id to a different view type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var textView: TextView? = itemView.findViewById<TextView>(R.id.textView)
        var imageView: ImageView? = itemView.findViewById<ImageView>(R.id.imageView)
        var parentLayout: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.parentLayout)
    }

}
