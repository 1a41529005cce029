/*
 * Pairs a FilterDataVO with a mutable list of selected FilterData entries.
 */
package com.fennorio.adoddle.filter.pojo

data class FilterResultData(
    var selectedData :ArrayList<FilterData> = java.util.ArrayList<FilterData>(),
    var mFilterDataVO:FilterDataVO?
){

    /**
     * Starts with a new, empty selection list for the given VO.
     */
    constructor(data:FilterDataVO) : this(java.util.ArrayList<FilterData>(), data)
}
