/*
 * Shows a list of locations in a RecyclerView, with per-row task counts, offline-sync indicators,
 * text filtering and a multi-select mode that marks or unmarks locations for offline use. Rows are
 * bound from filteredData, while selection, filtering and offline updates work against
 * locationList. Taps, long presses and checkbox clicks only report to
 * SnaggingLocationItemClickListener, and the mode flag itself changes only through
 * setInSelectionMode and clearSelection. After each selection change, CheckMixedSelection decides
 * whether the chosen rows share one offline state, and passSelection then applies that state to
 * every matching location and notifies the listener.
 */
package com.fennorio.adoddle.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.RandomColor
import com.fennorio.adoddle.views.SyncDonutProgress
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.shape.TriangleEdgeTreatment

/**
 * The adapter also serves as its own Filterable source, returning one reused ItemFilter instance
 * for every search.
 */
class Adapter_Snagging_Location : RecyclerView.Adapter<Adapter_Snagging_Location.LocationViewHolder>, Filterable {
    var locationList=ArrayList<FilesFolderListVO>()
    private val mFilter = ItemFilter()
    /**
     * Rows are bound from this list; it is the same instance as locationList until the first
     * filter publishes a new list.
     */
    var filteredData=ArrayList<FilesFolderListVO>()
    /**
     * Keys are positions in filteredData, not in locationList, so a selection made while filtered
     * points at a different row once the filter changes.
     */
    private var mSelection: HashMap<Int, Boolean> = HashMap()
    /**
     * Holds the selected location objects in the order they were added; CheckMixedSelection and
     * passSelection read this list, not the position map.
     */
    private var mSelectedItems= ArrayList<FilesFolderListVO>()
    private var mSelectionblue: HashMap<Int, Boolean> = HashMap()
   private var mActivity:Activity?=null
    var isParent=false;
     var snaggingLocationItemClickListener: SnaggingLocationItemClickListener?=null
    /**
     * Set by CheckMixedSelection from the first selected item and read by passSelection; null
     * until a selection has been checked.
     */
    private var isCurrentMarkAsOffline:Boolean?=null
    private var isInSelectedMode = false
    /**
     * Kept between calls, so a check over an empty selection reports whatever the previous check
     * left here.
     */
    private var isMixedSelected: Boolean? =null
    /**
     * Returns the live map; clearSelection swaps in a new map, so a reference taken earlier keeps
     * the old entries.
     */
    fun getSelectionMap(): HashMap<Int,Boolean>{
        return mSelection
    }
    /**
     * The same list is stored as both the full and the filtered data, so rows show every location
     * before any search runs.
     */
    constructor(mActivity: Activity?,locationList: ArrayList<FilesFolderListVO>,
                isParent:Boolean,
                 snaggingLocationItemClickListener: SnaggingLocationItemClickListener){
        this.mActivity=mActivity
        this.locationList=locationList
        this.isParent=isParent
        this.snaggingLocationItemClickListener=snaggingLocationItemClickListener
        this.filteredData=locationList
        this.isInSelectedMode = false
    }
    /**
     * Leaves the activity and listener null, so isAllowMultipleChoice returns false and every
     * click reaches no listener.
     */
    constructor(){

    }
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): LocationViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_snagging_location,parent,false)
        return LocationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int){
        var locationVO=filteredData[position]
        holder.binData(locationVO,position,isParent)
        // Positions are read from the holder at click time rather than captured from position,
        // because rows can move after binding.
        holder.itemView.setOnClickListener {
            // adapterPosition is -1 while the row is being removed or the layout is pending, and
            // indexing filteredData with it would throw.
            if(holder.adapterPosition>-1){
                if(isInSelectedMode&&isAllowMultipleChoice()){
                    snaggingLocationItemClickListener?.onItemCheckedStateChanged(filteredData[holder.adapterPosition],holder.adapterPosition,isParent,locationList)
                } else {
                    snaggingLocationItemClickListener?.onSnaggingLocationItemClick(filteredData[holder.adapterPosition],holder.adapterPosition,isParent,locationList)
                }
            }
        }
        // A long press is acted on only outside selection mode and only when isAllowMultipleChoice
        // passes; it reports the long click first and then the checked change.
        holder.itemView.setOnLongClickListener {
            if(!isInSelectedMode&&isAllowMultipleChoice()){
                if(holder.adapterPosition>-1){
                    snaggingLocationItemClickListener?.onSnaggingLocationItemLongClick(filteredData[holder.adapterPosition],holder.adapterPosition,isParent,locationList)
                    snaggingLocationItemClickListener?.onItemCheckedStateChanged(filteredData[holder.adapterPosition],holder.adapterPosition,isParent,locationList);
                    notifyDataSetChanged()
                }
            }

            // Returning true consumes the long press, so the ordinary click listener does not fire
            // for the same gesture.
            true
        }
        (holder.itemView.findViewById(R.id.chkSync) as MaterialCheckBox).setOnClickListener {
            if(holder.adapterPosition>-1){
                if(isInSelectedMode&&isAllowMultipleChoice()){
                    snaggingLocationItemClickListener?.onItemCheckedStateChanged(filteredData[holder.adapterPosition],holder.adapterPosition,isParent,locationList)
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return mFilter
    }
    /**
     * Any stored entry counts, even one stored with false, because only the presence of a key is
     * tested.
     */
    fun isSelected(position:Int):Boolean{
        return mSelection.get(position) != null
    }

    inner class LocationViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Hidden once per holder; no bind step shows this icon again.
         */
        init {
           (itemView.findViewById(R.id.ivFavLocation) as AppCompatImageView?)?.visibility=View.GONE
        }
        /**
         * Every indicator is set in both directions, shown and hidden, because recycled holders
         * keep whatever the previous row left on them.
         */
        fun binData(locationVO:FilesFolderListVO,position: Int,isParent: Boolean){
            // Header rows get a triangular bottom edge sized from a dp count that depends on the
            // dual-pane flag, 11 or 7, converted to pixels; the false argument makes the triangle
            // point outward.
            if(itemView.tag=="HeaderLayout"){
                val noOfRecyclerViewCols=if(itemView.resources.getBoolean(R.bool.isDualPane)){
                    11
                }else{
                    7
                }
                (itemView.findViewById(R.id.cardViewLocation) as MaterialCardView).shapeAppearanceModel= (itemView.findViewById(R.id.cardViewLocation) as MaterialCardView).shapeAppearanceModel.toBuilder()
                    .setBottomEdge(TriangleEdgeTreatment(CommonUtilities.dpToPx(noOfRecyclerViewCols).toFloat(), false))
                    .build()
                (itemView.findViewById(R.id.cardViewLocation) as MaterialCardView).setCardBackgroundColor(Color.parseColor("#F6F6F6"))
                (itemView.findViewById(R.id.ivHasSubLocation) as AppCompatImageView).visibility = View.GONE
            }
            else {
                (itemView.findViewById(R.id.cardViewLocation) as MaterialCardView).setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            (itemView.findViewById(R.id.tvLocationTitle) as TextView).text=locationVO.folder_title
            // The checkbox reflects mSelection only in selection mode, and is hidden otherwise.
            if(isInSelectedMode){
                (itemView.findViewById(R.id.chkSync) as MaterialCheckBox).isChecked=isSelected(position)
                (itemView.findViewById(R.id.chkSync) as MaterialCheckBox).visibility = View.VISIBLE
            }
            else{
                (itemView.findViewById(R.id.chkSync) as MaterialCheckBox).visibility = View.GONE
            }
            // A zero colour means none was assigned yet; the random colour is stored on the model
            // so the stripe keeps the same colour when the row is rebound.
            if(locationVO.bgColor==0){
                locationVO.bgColor=RandomColor().getColor()
            }
            itemView.findViewById<View>(R.id.viewVerticalLine).setBackgroundColor(locationVO.bgColor)
            // Parent lists never show the sub-location icon, and this check runs after the header
            // branch, so it can show the icon again on a header row.
            if(locationVO.isHasSubFolder && !isParent){
                (itemView.findViewById(R.id.ivHasSubLocation) as AppCompatImageView).visibility = View.VISIBLE
            }
            else{
                (itemView.findViewById(R.id.ivHasSubLocation) as AppCompatImageView).visibility = View.GONE
            }
            // With no tree detail, the attachment icon stays hidden.
            if(locationVO.pfLocationTreeDetail!=null) {
                if (locationVO.pfLocationTreeDetail.isFileUploaded) {
                    (itemView.findViewById(R.id.ivAttachment) as AppCompatImageView).visibility = View.VISIBLE
                }
                else{
                    (itemView.findViewById(R.id.ivAttachment) as AppCompatImageView).visibility = View.GONE
                }
            }
            else{
                (itemView.findViewById(R.id.ivAttachment) as AppCompatImageView).visibility = View.GONE
            }

            (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).visibility = View.VISIBLE
            // Three counts are summed; for example 2 + 3 + 4 = 9 shows "09", any total from 10 to
            // 99 shows as is, 0 shows "0", and anything above 99 uses a string resource.
            if(locationVO.inCompleteTask!=null)
            {
                var actualCount =locationVO.inCompleteTask.overdueTask+locationVO.inCompleteTask.withInWeekTask+locationVO.inCompleteTask.afterWeekTask
                if (actualCount > 99)
                {
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).text = mActivity?.resources?.getString(R.string.nine2_plus)
                }
                else if (actualCount in 1..9) {
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).text = "0$actualCount"
                } else {
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).text = "$actualCount"
                }
                // The badge tint follows the first non-zero count in the order overdue, within a
                // week, after a week; if all three are zero the badge is hidden.
                if(locationVO.inCompleteTask.overdueTask>0)
                {
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).background.setTint(ContextCompat.getColor(itemView.context,R.color.dot_red))
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))

                } else if(locationVO.inCompleteTask.withInWeekTask>0)
                {
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).background.setTint(ContextCompat.getColor(itemView.context,R.color.dot_amber))
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))

                } else if(locationVO.inCompleteTask.afterWeekTask>0)
                {
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).background.setTint(ContextCompat.getColor(itemView.context,R.color.dot_green))
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
                }
                else{
                    (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).visibility = View.GONE

                }
            }
            else{
                (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).text="0"
                (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).background.setTint(ContextCompat.getColor(itemView.context,R.color.dot_green))
                (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
                (itemView.findViewById(R.id.tvIncompleteActionCount) as TextView).visibility = View.GONE

            }
            // Header rows return here, so they never show the offline pin or the sync progress.
            if(itemView.tag=="HeaderLayout")
            {
                itemView.findViewById<AppCompatImageView>(R.id.ivOffline).visibility = View.GONE
                itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).visibility = View.GONE
                return

            }
            // Only "0", "1" and "2" show an indicator; any other status hides both the pin and the
            // donut, and so does a location not marked offline.
            if (locationVO.isMarkOffline) {
                when (locationVO.lastSyncStatus.lowercase()) {
                    "0" -> {
                        itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.ivOffline).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatImageView>(R.id.ivOffline).setImageResource(R.drawable.pushpingrey)
                    }
                    "1" -> {
                        itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.ivOffline).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatImageView>(R.id.ivOffline).setImageResource(R.drawable.pushpin_green)
                    }
                    "2" -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivOffline).visibility = View.GONE
                        itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).visibility = View.VISIBLE
                        // "2" is the status that setSelectionsToList assigns, so newly marked rows
                        // appear here with progress 0.
                        itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).progress = locationVO.syncProccess
                        itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).setAttributeResourceId(R.drawable.pushpinblue)
                    }
                    else -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivOffline).visibility = View.GONE
                        itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).visibility = View.GONE
                    }
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivOffline).visibility = View.GONE
                itemView.findViewById<SyncDonutProgress>(R.id.dpProcess).visibility = View.GONE
            }
        }
        private fun setBackGroundColor(view: View, color: Int) {
            val backgroundGradient = view.background as GradientDrawable
            backgroundGradient.setTint(color)
        }
    }
    /**
     * performFiltering runs on a worker thread and publishResults on the main thread, as
     * android.widget.Filter arranges.
     */
    inner class ItemFilter:Filter(){
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Each query scans the full locationList, not the current results, so narrowing or
            // widening a query needs no reset; an empty query matches every title.
            val filterString = constraint.toString().lowercase()
            val results = Filter.FilterResults()

            val list = locationList
            val count = list.size
            val nlist = java.util.ArrayList<FilesFolderListVO>()


            var filterableString : String
            for (i in 0..count - 1) {
                filterableString = list[i].folder_title
               if(filterableString.lowercase().contains(filterString,true))
               {
                   nlist.add(list.get(i))
               }
            }

            results.values = nlist
            results.count = nlist.size

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Replacing filteredData leaves the positions stored in mSelection pointing at rows of
            // the old list.
            filteredData = results.values as ArrayList<FilesFolderListVO>
            notifyDataSetChanged()
        }
    }

    /**
     * The item is appended to mSelectedItems without a duplicate check, so selecting the same
     * position twice adds it twice; any exception, such as a bad index, is printed and the mixed
     * check still runs.
     */
    fun setNewSelection(position: Int, value: Boolean): HashMap<String, Boolean?> {
        try {
            mSelection[position] = value
            mSelectedItems.add(filteredData.get(position))
            notifyItemChanged(position)
        }catch (ex:Exception){
            ex.printStackTrace();
        }
        return CheckMixedSelection()
    }
    /**
     * Removes one matching occurrence from mSelectedItems, using the model's equality.
     */
    fun removeSelection(position: Int): HashMap<String, Boolean?> {
        try {
            mSelection.remove(position)
            mSelectedItems.remove(filteredData.get(position))
            notifyItemChanged(position)
        }catch (ex:Exception){
            ex.printStackTrace();
        }
        return CheckMixedSelection()
    }
    /**
     * Replaces the map instead of clearing it, and leaves selection mode so that every row hides
     * its checkbox on the full refresh.
     */
    fun clearSelection() {
        try {
            mSelection = HashMap()
            isInSelectedMode = false;
            mSelectedItems.clear()
            notifyDataSetChanged()
        }catch (ex:Exception){
            ex.printStackTrace();
        }

    }

     /**
      * Relies on the flag set by the last CheckMixedSelection: false marks every selected title
      * offline, and true removes them.
      */
     fun passSelection(isSyncPlanOnly: Boolean = false) {
         try {
             // When the flag is null, !! throws here; the exception is printed, nothing is
             // changed, and the null check below skips the callback.
             if(!isCurrentMarkAsOffline!!){
                 setSelectionsToList(mSelectedItems)
             }else{
                 removeSelectionsToList(mSelectedItems)
             }
         } catch (ex:Exception){
             ex.printStackTrace();
         }
        // The listener gets the negated flag, so the second argument is true after items were
        // marked offline and false after removal.
        if(snaggingLocationItemClickListener!=null){
            if(isCurrentMarkAsOffline!=null){
                snaggingLocationItemClickListener?.onOfflineLocationsSelected(mSelectedItems,!isCurrentMarkAsOffline!!,isSyncPlanOnly)
            }

        }
    }

    /**
     * Titles are compared ignoring case, so every location sharing a selected title is unmarked
     * too; the check runs over every location for every selected item.
     */
    private fun removeSelectionsToList(mSelectedItems: java.util.ArrayList<FilesFolderListVO>) {
        for (i in 0 .. locationList.size -1){
            for(j in 0..mSelectedItems.size -1){
                if(locationList.get(i).folder_title.equals(mSelectedItems.get(j).folder_title,true)){
                    locationList.get(i).setIsMarkOffline(false);
                    locationList.get(i).syncProccess =0f
                }

            }
        }
        notifyDataSetChanged()
    }

    /**
     * The first selected item sets the baseline from isMarkOffline. Each item then counts as
     * offline only if it is marked and also removable, and any mismatch or a status of "2" stops
     * the check. For example, if A is marked and removable, its baseline is true and its own value
     * true, so it matches; if B is unmarked, its value is false and the selection is mixed. A
     * single marked item that cannot be removed is mixed by itself.
     */
    fun CheckMixedSelection(): HashMap<String, Boolean?> {
        // Reset on every call so the baseline comes only from the current selection; passSelection
        // depends on this value.
        isCurrentMarkAsOffline =null;
        val result = HashMap<String, Boolean?>()
        try {
            for(mFilesFolderListVO in mSelectedItems){
                if(isCurrentMarkAsOffline == null)
                {
                    isCurrentMarkAsOffline = mFilesFolderListVO.isMarkOffline
                }
                var mCurrentAsOffline = mFilesFolderListVO.isMarkOffline
                if (mCurrentAsOffline){
                    mCurrentAsOffline =mFilesFolderListVO.isCanRemoveOffline
                }
                // An item already at status "2" makes the selection mixed at once; the early
                // return adds no isRemoveFromOffline key.
                if(mFilesFolderListVO.lastSyncStatus.equals("2", ignoreCase = true)){
                    isMixedSelected =true;
                    result["isMixedSelected"] = isMixedSelected
                    return result
                }else if (isCurrentMarkAsOffline == mCurrentAsOffline) {
                    isMixedSelected =false
                } else {
                    isMixedSelected =true;
                    result["isMixedSelected"] = isMixedSelected
                    return result
                }
            }
            // Both keys are returned only when every item matched; an empty selection returns a
            // null isRemoveFromOffline.
            result["isMixedSelected"] = isMixedSelected
            result["isRemoveFromOffline"] = isCurrentMarkAsOffline

        }catch (ex:Exception){
            ex.printStackTrace();
        }
        return result
    }

    /**
     * Every location whose title matches, ignoring case, is marked offline and removable, with
     * status "2" and progress 0, which binData shows as an empty sync donut.
     */
    fun setSelectionsToList(mFilesFolderLists: java.util.ArrayList<FilesFolderListVO>) {
        for (i in 0 .. locationList.size -1){
            for(j in 0..mFilesFolderLists.size -1){
                if(locationList.get(i).folder_title.equals(mFilesFolderLists.get(j).folder_title,true)){
                    locationList.get(i).isCanRemoveOffline=true
                    locationList.get(i).setIsMarkOffline(true)
                    locationList.get(i).lastSyncStatus="2"
                    locationList.get(i).syncProccess =0f
                    mSelectionblue[i]=true
                }

            }
        }
        notifyDataSetChanged()
    }
    /**
     * Sets only the flag; the rows show their checkboxes only after the next bind or refresh.
     */
    fun setInSelectionMode() {
        isInSelectedMode=true
    }

    /**
     * Exposes the live list, which is the same object passed to onOfflineLocationsSelected.
     */
    val selectedItems: java.util.ArrayList<FilesFolderListVO>
        get() = mSelectedItems
    /**
     * Multiple choice needs an activity and a current connection, both checked on every click.
     */
    private fun isAllowMultipleChoice(): Boolean {
        if(mActivity==null)
        {
            return false
        }
        val mNetworkType =CommonUtilities.isConnectedTo(mActivity!!)

        // Only connection types 600 and 601 allow multiple choice
        val isAllowEditFile = if(mNetworkType==CommonUtilities.CONNECTED_MOBILE||mNetworkType== CommonUtilities.CONNECTED_WIFI){
            true
        }else
            false

        return isAllowEditFile
    }
    /**
     * All four callbacks receive the full locationList together with a position in the filtered
     * list, so a receiver must not use the position as an index into that list.
     */
    interface SnaggingLocationItemClickListener{
        fun onSnaggingLocationItemClick(filesFolderListVO:FilesFolderListVO, position: Int, isParent: Boolean, locationList:ArrayList<FilesFolderListVO>)
        fun onOfflineLocationsSelected(mFilesFolderListVOs: ArrayList<FilesFolderListVO>?, isRemoveFromOffline: Boolean, isSyncPlanOnly: Boolean)
        fun onSnaggingLocationItemLongClick(filesFolderListVO: FilesFolderListVO, position: Int, isParent: Boolean, locationList: ArrayList<FilesFolderListVO>)
        fun onItemCheckedStateChanged(filesFolderListVO:FilesFolderListVO,position: Int,isParent: Boolean,locationList: ArrayList<FilesFolderListVO>)
    }
}
