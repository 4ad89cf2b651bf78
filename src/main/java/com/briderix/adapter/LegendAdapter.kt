/*
 * Fills the legend for a portfolio donut chart: each row shows an entry's name next to a marker
 * whose background shape is recolored to that entry's color. onCreateViewHolder inflates a row and
 * caches its two views, and onBindViewHolder copies the name and color from the list entry at that
 * position.
 */
package com.briderix.adapter

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.briderix.R
import com.briderix.model.PortfolioDonut

class LegendAdapter(
    mContext: Context?,
    private val legendList: List<PortfolioDonut>
) : RecyclerView.Adapter<LegendAdapter.LegendViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LegendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_legend_item, parent, false)
        return LegendViewHolder(view)
    }

    override fun getItemCount(): Int {
        return legendList.size
    }

    /**
     * setColor with a ColorStateList on GradientDrawable exists only from Lollipop on. A null name
     * shows "N/A", and a null color falls back to white.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: LegendViewHolder, position: Int) {
        val name: String = legendList[position].name ?: "N/A"
        val color = legendList[position].color ?: "#FFFFFF"
        legendList[position].y

        holder.legendText!!.text = name

        val parsedColor = Color.parseColor(color)
        // The marker's background must be a GradientDrawable, or a container whose current
        // drawable is one; anything else throws ClassCastException on the cast below.
        val drawable = holder.legendImage!!.background
        (drawable.current as (GradientDrawable)).setColor(ColorStateList.valueOf(parsedColor))
    }


    /**
     * Both lookups throw if these ids have other types in the layout.
     */
    inner class LegendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var legendImage: ImageView? = null
        var legendText: TextView? = null

        init {
            legendImage = itemView.findViewById<ImageView>(R.id.legend_pointer_image)
            legendText = itemView.findViewById<TextView>(R.id.legend_pointer_text)
        }
    }
}
