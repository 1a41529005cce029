/*
 * Fills a spinner with language rows. Each row shows the language and country names, a highlighted
 * background when the entry is selected, and a country flag loaded by Glide with session cookies.
 * getView reuses convertView when one is given, and keeps an ItemHolder in the view's tag so child
 * views are looked up only once per inflated row. getItem, getCount and getItemId read the
 * languageDataVO list directly, and the position doubles as the id.
 */
package com.fennorio.adoddle.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.models.LanguageDataVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class LanguageSpinnerAdapter(val mActivity: Activity, var languageDataVO: List<LanguageDataVO>) : BaseAdapter() {

    /**
     * Obtained once from the activity and reused for every inflated row.
     */
    private var inflater: LayoutInflater =
            mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: ItemHolder
        var rowView = convertView
        // A null convertView means there is no recycled row to reuse. Otherwise the holder comes
        // from the tag, which relies on every recycled view having been inflated here.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_language, parent, false)

            holder = ItemHolder(rowView)

            rowView!!.tag = holder
        } else {
            holder = rowView.tag as ItemHolder
        }

        val languageDataVO = languageDataVO[position]

        // Both branches set a colour, so a recycled row never keeps the highlight from an earlier
        // position.
        val bgColor = if (languageDataVO.isSelected)
            R.color.colorSelectionBackground
        else
            R.color.white

        holder.llLanguage?.setBackgroundResource(bgColor)
        // For example, "French" and "Canada" give "French (Canada)".
        holder.tvLanguageName?.text = languageDataVO.displayLanguage + " (" + languageDataVO.displayCountry + ")"

        var strImgPath = CommonUtilities.getCountryImageFromLanguageId(languageDataVO.languageId)

        // The flag image is fetched with the session cookies, so the request carries the current
        // user session.
        val glideUrl = GlideUrl(strImgPath, LazyHeaders.Builder()
                .addHeader("Cookie", ("ASessionID=" + CommonUtilities.getUsp(mActivity).aSessionId + "; JSESSIONID=" + CommonUtilities.getUsp(mActivity).getRH_JSessionID()))
                .build())
        // Glide refuses to start a load for a destroyed activity, so in that case the load is
        // skipped and the flag view keeps whatever it last showed.
        if (mActivity != null && !mActivity.isDestroyed)
            Glide.with(mActivity)
                    .load(glideUrl)
                    .into(holder.imgCountryFlag!!)

        return rowView
    }

    override fun getItem(position: Int): Any {
        return languageDataVO[position]
    }

    override fun getCount(): Int {
        return languageDataVO.size
    }

    /**
     * Ids follow positions, so they change whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ItemHolder(row: View?) {
        val llLanguage: LinearLayout?
        val tvLanguageName: TextView?
        val imgCountryFlag: ImageView?

        init {
            // The casts to non-null types throw if row is null or an id is missing from the
            // layout, so once built, these fields never hold null.
            llLanguage = row?.findViewById(R.id.llLanguage) as LinearLayout
            tvLanguageName = row?.findViewById(R.id.tvLanguageName) as TextView
            imgCountryFlag = row?.findViewById(R.id.imgCountryFlag) as ImageView
        }
    }
}
