/*
 * Shows a searchable list of projects as cards, each with a logo fetched using the session cookie,
 * the project name and a colored vertical line. Two lists drive it: listProject is the full
 * source, and filteredData is what RecyclerView counts, binds and reports on click. The
 * constructor and notify point both fields at the same list, while filtering replaces filteredData
 * with a new list of matches. A tap is passed to SnaggingProjectItemClickListener together with
 * the project from filteredData.
 */
package com.fennorio.adoddle.adapter

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.R
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.RandomColor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.TriangleEdgeTreatment

import java.util.Locale

class Adapter_Snagging_Project: RecyclerView.Adapter<Adapter_Snagging_Project.SnaggingProjectViewHolder>, Filterable {
    var listProject: ArrayList<ProjectDetailsVO> = ArrayList()
    var filteredData: ArrayList<ProjectDetailsVO> = ArrayList()
    val mFilter = ItemFilter()
    /**
     * Stays null when the no-argument constructor is used, and taps are then ignored.
     */
    private var snaggingProjectItemClickListener: SnaggingProjectItemClickListener? = null

    constructor()
    constructor(listProject: ArrayList<ProjectDetailsVO>, snaggingProjectItemClickListener: SnaggingProjectItemClickListener) : this() {
        this.listProject = listProject
        filteredData = listProject
        this.snaggingProjectItemClickListener = snaggingProjectItemClickListener

    }

    /**
     * Resets both lists to the given one, so any active filter is dropped until filtering runs
     * again.
     */
    fun notify(listProject: ArrayList<ProjectDetailsVO>) {
        this.listProject = listProject
        filteredData = listProject
        notifyDataSetChanged()

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnaggingProjectViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_snagging_project, parent, false)
        return SnaggingProjectViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SnaggingProjectViewHolder, position: Int) {
        holder.bindData(holder.itemView,filteredData[position])
        // The position is read when the tap happens rather than when the row is bound, so the
        // listener gets the project now shown in that row; NO_POSITION, such as for a row being
        // removed, is skipped.
        holder.itemView.setOnClickListener {
            val clickedPosition = holder.adapterPosition
            if (snaggingProjectItemClickListener != null && clickedPosition != RecyclerView.NO_POSITION) {
                snaggingProjectItemClickListener!!.onSnaggingProjectItemClick(filteredData[clickedPosition], clickedPosition)
            }
        }

    }

    inner class SnaggingProjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(convertView:View, projectDetailsVO: ProjectDetailsVO) {
            // Header styling applies only when the inflated view's tag equals "HeaderLayout": the
            // card's bottom edge becomes a triangle of 11 dp on dual-pane layouts or 7 dp
            // otherwise, the arrow is hidden and the name is centered.
            if (convertView.tag != null && convertView.tag == "HeaderLayout") {
                val cornerSizePx = if (convertView.resources.getBoolean(R.bool.isDualPane)) 11 else 7
                convertView.findViewById<MaterialCardView>(R.id.cardViewProject)
                    .shapeAppearanceModel = convertView.findViewById<MaterialCardView>(R.id.cardViewProject)
                    .shapeAppearanceModel.toBuilder()
                    .setBottomEdge(TriangleEdgeTreatment(CommonUtilities.dpToPx(cornerSizePx).toFloat(), false))
                    .build()
                convertView.findViewById<AppCompatImageView>(R.id.ivProjectArrow).visibility = View.GONE
                convertView.findViewById<TextView>(R.id.tvProjectName).gravity = Gravity.CENTER
            }

            if (!projectDetailsVO.projectLogoPath.isNullOrEmpty()) {
                Log.d("projectLogoUrl",IAdoddleURLConstants.ADODDLE_URL + projectDetailsVO.projectLogoPath)
                // The logo URL is ADODDLE_URL followed by the project's path, and the session id
                // from CommonUtilities.getUsp goes out as an ASessionID cookie header. The
                // placeholder shows while the logo loads, and on its own when the path is null or
                // empty.
                val glideUrl = GlideUrl(
                    (IAdoddleURLConstants.ADODDLE_URL + projectDetailsVO.projectLogoPath),
                    LazyHeaders.Builder()
                        .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(convertView.context).aSessionId)
                        .build()
                )
                Glide.with(convertView).load(glideUrl).centerCrop()
                    .placeholder(R.drawable.placeholder_logo)
                    .into(convertView.findViewById<AppCompatImageView>(R.id.ivProjectLogo))
            } else {
                convertView.findViewById<AppCompatImageView>(R.id.ivProjectLogo).setImageResource(R.drawable.placeholder_logo)
            }

            convertView.findViewById<TextView>(R.id.tvProjectName).text =
                projectDetailsVO.projectName

            // A bgColor of 0 counts as unset, so a random color is picked once and stored on the
            // model; the same project then keeps its color on later binds.
            if (projectDetailsVO.bgColor == 0) {
                projectDetailsVO.bgColor = RandomColor().getColor()
            }
            convertView.findViewById<View>(R.id.viewVerticalLine).setBackgroundColor(projectDetailsVO.bgColor)

        }

    }

    override fun getItemCount(): Int {
        return filteredData.size
    }
    override fun getFilter(): Filter? {
        return mFilter
    }
    /**
     * As with any android.widget.Filter, performFiltering runs on a worker thread and
     * publishResults on the main thread.
     */
    inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Each project in the full list is kept when its name contains the query, ignoring
            // case. For example, "tow" keeps "Tower A" and "Old Town", and an empty query keeps
            // every project.
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()
            val list: List<ProjectDetailsVO> = listProject
            val filterList = ArrayList<ProjectDetailsVO>()
            var filterableString: String
            for (vo in list) {
                filterableString = vo.projectName.lowercase(Locale.getDefault())
                if (filterableString.contains(filterString, ignoreCase = true)) {
                    filterList.add(vo)
                }
            }

            results.values = filterList
            results.count = filterList.size

            return results
        }

        /**
         * Swaps in the list of matches and redraws every row; results.count is not read.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredData = results.values as ArrayList<ProjectDetailsVO>
            notifyDataSetChanged()
        }
    }

    /**
     * The caller implements this to receive the tapped project and its position in the filtered
     * list.
     */
    interface SnaggingProjectItemClickListener {
        fun onSnaggingProjectItemClick(projectDetailsVO: ProjectDetailsVO, position: Int)
    }
}
