/*
 * Holds one filter condition as a mutable record: the field and operator, how it joins other
 * conditions and in what sequence, the index fields and collections to search, the label, the
 * value options and several flags.
 */
package com.fennorio.adoddle.filter.pojo

/**
 * Every property defaults to null except popupTo, which gets its own new FilterPopupTo per
 * instance.
 */
data class FilterQueryVOs(
    var id: Int? = null,
    var filterId: Int? = null,
    var fieldName: String? = null,
    var operatorId: Int? = null,
    var logicalOperator: String? = null,
    var sequenceId: Int? = null,
    var returnIndexFields: String? = null,
    var dataType: String? = null,
    var solrCollections: String? = null,
    var labelName: String? = null,
    var optionalValues: String? = null,
    var popupTo: FilterPopupTo? = FilterPopupTo(),
    var indexField: String? = null,
    var isCustomAttribute: Boolean? = null,
    var inputDataTypeId: Int? = null,
    var isBlankSearchAllowed: Boolean? = null,
    var primaryCollections: String? = null,
    var supportDashboardWidget: Boolean? = null,
    var languageKey: String? = null,
    var isMultipleAttributeWithSameName: Boolean? = null,
    var digitSeparatorEnabled: Boolean? = null,
    var generateURI: Boolean? = null
)
