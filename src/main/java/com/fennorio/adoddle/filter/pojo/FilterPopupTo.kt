package com.fennorio.adoddle.filter.pojo

data class FilterPopupTo(
    var isSortRequired: Boolean = false,
    var recordBatchSize: Int = 0,
    var data: List<FilterData>? = null,
    var generateURI: Boolean = false,
    var totalDocs: Int = 0,
) {
    /**
     * Builds a new data list from each element's copy(); a null list stays null.
     */
    fun copy(): FilterPopupTo {
        return FilterPopupTo(isSortRequired, recordBatchSize,
            data?.map {
                // Map each FilterData in the data list to its copy
                it.copy()
            },
            generateURI, totalDocs)
    }
}
