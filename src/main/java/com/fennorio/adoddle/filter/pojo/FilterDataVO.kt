package com.fennorio.adoddle.filter.pojo

data class FilterDataVO(
    var isBlankSearchAllowed: Boolean=false,
    var popupTo: FilterPopupTo?=null,
    var fieldName: String="",
    var optionalValues: String="",
    var dataType: String="",
    var listingTypeId: Int=0,
    var indexField: String="",
    var returnIndexFields: String="",
    var generateURI: Boolean=false,
    var solrCollections: String="",
    var id: Int= 0,
    var operatorsId: String="",
    var labelName: String="",
    var subListingTypeId: Int=0,
    var operatorId: Int=0,
    var isCustomAttribute: Boolean=false,
    var languageKey: String="",
) {
    // Copy that also duplicates the popup settings instead of sharing them
    fun copy(): FilterDataVO {
        // A null popupTo stays null in the copy.
        // Every other field is a primitive or immutable String, so only
        // popupTo needs its own copy.
        return FilterDataVO(isBlankSearchAllowed, popupTo?.copy(), fieldName, optionalValues, dataType,
            listingTypeId, indexField, returnIndexFields, generateURI, solrCollections, id, operatorsId, labelName,
            subListingTypeId, operatorId, isCustomAttribute, languageKey)
    }
}
