/*
 * RecyclerView adapter for a searchable multi-choice list of FilterData. fullList is the
 * unfiltered source, filteredList is what is shown and selectedList holds the picked items. The
 * lists share item objects, so flipping isSelected on one item shows in every list that holds it.
 * A row tap flips the item, updates selectedList and tells the listener. filterText narrows the
 * shown list, updateData replaces it and re-marks selected ids, and removeSelection clears one id
 * everywhere.
 */
package com.fennorio.adoddle.filter.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.interfaces.Multi_choice_adapter_listener
import com.fennorio.adoddle.filter.pojo.FilterData

class Multi_select_item_Adapter(context: Activity, val list : List<FilterData>, var multi_choice_adapter_listener: Multi_choice_adapter_listener?)
: RecyclerView.Adapter<Multi_select_item_Adapter.ViewHolder>(){
    var fullList = ArrayList<FilterData>()
    var filteredList = ArrayList<FilterData>()
    var selectedList = ArrayList<FilterData>()

    /**
     * Items already flagged selected in the given list start out in selectedList.
     */
    init {
        fullList.addAll(list)
        filteredList.addAll(list)
        for(i in filteredList){
            if(i.isSelected){
                selectedList.add(i)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.multi_choice_item_row, parent, false);
        return ViewHolder(v)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(filteredList[position])
         holder.cbSelected.isChecked = filteredList[position].isSelected
         holder.itemView.setOnClickListener {
             filteredList[position].isSelected = !filteredList[position].isSelected
             // The lambda has no receiver, so this is the adapter, the same monitor the
             // @Synchronized methods lock.
             synchronized(this){
                 if(!filteredList[position].isSelected){
                     // position of the first selected entry with the same id and value, -1 if none
                     var index=-1
                     var i=0
                     for(data in selectedList){
                         // Deselecting matches on both id and value, while updateData and
                         // removeSelection match on id alone.
                         if(data.id== filteredList[position].id && data.value==filteredList[position].value){
                             index=i
                             break
                         }
                         i++
                     }

                     if(index!=-1){
                         selectedList.removeAt(index)
                     }
                 }else{
                     selectedList.add(filteredList[position])
                 }

                 multi_choice_adapter_listener?.onItemSelected(filteredList[position])
                 notifyDataSetChanged()
             }

         }


    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvItemName = itemView.findViewById(R.id.tvItemName) as TextView
       val cbSelected = itemView.findViewById(R.id.cbSelect) as CheckBox

        fun bindItems( mFilterData: FilterData){

            tvItemName.setText(mFilterData.value)
        }
    }

     /**
      * Case-insensitive substring search over fullList using default-locale lowercasing. An empty
      * string shows every item.
      */
     fun filterText(s: String) {
         filteredList.clear()

         for(data in fullList){

            if( data.value.toLowerCase().contains(s.toLowerCase())){
                filteredList.add(data)
            }

        }
        notifyDataSetChanged()

    }

    /**
     * Returns the live list, not a copy, so callers see later taps.
     */
    fun getSelectedData(): ArrayList<FilterData> {
        return selectedList
    }

    fun getDateSize(): Int {
        return filteredList.size
    }

    /**
     * New items whose id matches any selected entry are flagged selected before they are shown.
     * fullList stays unchanged, so a later filterText searches the original items again.
     */
    @Synchronized
    fun updateData(data: List<FilterData>) {

        for(selected in selectedList){
            for(item in data){
                if(item.id == selected.id){
                    item.isSelected = true
                }
            }
        }
         filteredList.clear()
         filteredList.addAll(data)
         notifyDataSetChanged()
    }

   @Synchronized
    fun removeSelection(filterData: FilterData) {

       var i = selectedList.iterator()
       while(i.hasNext()){
           var fd = i.next();
           if(fd.id == filterData.id){
               i.remove()
           }
       }

        // The + builds a new list, so both lists are scanned. An item held by both is cleared
        // twice, which does no harm.
        for(data1 in fullList + filteredList){
            if(data1.id == filterData.id){
                data1.isSelected = false
            }
        }

        notifyDataSetChanged()
    }

}
