/*
 * Binds a list of searched people into recycler cards, each showing a name, an uppercased flag
 * text, and either a remote photo loaded with Glide or a tinted circle with the name's initials.
 * onCreateViewHolder inflates one card layout per holder. onBindViewHolder fills that card from
 * searchPeopleFilterList and picks photo or initials from the img path. Tapping a card starts
 * UserProfileActivity with the person's id as a string under "keyUserId". The item count is read
 * from searchPeopleList.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.briderix.R
import com.briderix.activity.UserProfileActivity
import com.briderix.model.SearchPeople
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class SearchProfileAdapter(mContext: Context?, private val searchPeopleList: List<SearchPeople>) : RecyclerView.Adapter<SearchProfileAdapter.ViewHolder>() {

    /**
     * The non-null assertion makes construction throw if the caller passes a null context; the
     * stored context later loads images and starts activities.
     */
    var context: Context = mContext!!

    /**
     * Starts as the same list object as searchPeopleList; binding reads its rows from this list.
     */
    var searchPeopleFilterList: List<SearchPeople> = searchPeopleList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_profile, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.searchPeopleList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val people: SearchPeople = this.searchPeopleFilterList[position]
        holder.profileNameView!!.text = people.name ?: ""
        // flag must be non-null, otherwise binding this row throws.
        holder.locationView!!.text = people.flag!!.toUpperCase()
        // Placeholder images are replaced by the name's initials on a colored background
        when {
            // Any non-empty path other than the two placeholder paths counts as a real photo, so
            // only the image view stays visible.
            !people.img.equals("/assets/app/images/dummyUser.jpg")
                    && !people.img.equals("//s3-ap-southeast-1.amazonaws.com/ti-newt-staging/")
                    && !people.img.isNullOrEmpty() -> {
                holder.userImageView!!.visibility = View.GONE
                holder.letterFromNameView!!.visibility = View.GONE
                holder.profileImageView!!.visibility = View.VISIBLE
                val imagePath = "http:" + people.img
                Glide.with(this.context).load(imagePath).into(holder.profileImageView!!)
            }
            // Covers the second placeholder path and a null or empty img; colorCode must be a
            // string Color.parseColor accepts, such as "#1E88E5", or binding throws.
            people.img.equals("//s3-ap-southeast-1.amazonaws.com/ti-newt-staging/") || people.img.isNullOrEmpty() -> {
                holder.profileImageView!!.visibility = View.GONE
                holder.letterFromNameView!!.visibility = View.VISIBLE
                holder.userImageView!!.visibility = View.VISIBLE
                holder.userImageView!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor(people.colorCode!!))
                holder.letterFromNameView!!.text = AppUtils.getLettersFromName(people.name!!)
            }
            else -> {
                holder.profileImageView!!.visibility = View.GONE
                holder.letterFromNameView!!.visibility = View.VISIBLE
                holder.userImageView!!.visibility = View.VISIBLE
                holder.userImageView!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor(people.colorCode!!))
                holder.letterFromNameView!!.text = AppUtils.getLettersFromName(people.name!!)
            }
        }

        // The listener reads searchPeopleList at the position this holder was bound with and
        // passes that entry's id as text under "keyUserId".
        holder.cardView!!.setOnClickListener {
            val userIntent = Intent(this.context, UserProfileActivity::class.java)
                    .putExtra("keyUserId", this.searchPeopleList[position].id.toString())
            this.context.startActivity(userIntent)
        }
    }

    /**
     * Each view is looked up once per holder. Each lookup throws if the layout's view at that id is
     * a different type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var profileNameView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.profileNameView)
        var locationView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.locationView)
        var userImageView: FloatingActionButton? = itemView.findViewById<FloatingActionButton>(R.id.userImageView)
        var letterFromNameView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.letterFromNameView)
        var profileImageView: ImageView? = itemView.findViewById<ImageView>(R.id.profileImageView)
    }
}
