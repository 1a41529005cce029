/*
 * Holds one saved filter's values: ids for the filter, its originator, user and listing types, a
 * document count, creation date, flag booleans, plus a mutable selection flag and query list.
 * Equality compares every constructor field except the two mutable ones. The hash depends on the
 * class alone, so equal objects always share a hash even after isSelected or filterQueryVOs
 * change.
 */
package com.fennorio.adoddle.filter.pojo

import java.util.ArrayList

data class SavedFilterVO(
    val creationDate: String,
    val docCount: Int,
    val dueDateId: Int,
    val filterName: String,
    val generateURI: Boolean,
    val id: Int,
    val isAccessByDashboardShareOnly: Boolean,
    val isEditable: Boolean,
    val isFavorite: Boolean,
    val isMyAction: Boolean,
    val isRecent: Boolean,
    val isShared: Boolean,
    val isUnsavedFilter: Boolean,
    val listingTypeId: Int,
    val originatorId: Int,
    val originatorName: String,
    val subListingTypeId: Int,
    val userId: Int,
    var isSelected:Boolean,
    var filterQueryVOs: ArrayList<FilterQueryVOs>
) {
    // Equality ignores the mutable isSelected and filterQueryVOs
    override fun equals(other: Any?): Boolean {
        // Same reference returns at once without the field-by-field comparison.
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance. A null other gives a null class here and returns false.
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail once the class check above has passed.
        other as SavedFilterVO

        if (creationDate != other.creationDate) return false
        if (docCount != other.docCount) return false
        if (dueDateId != other.dueDateId) return false
        if (filterName != other.filterName) return false
        if (generateURI != other.generateURI) return false
        if (id != other.id) return false
        if (isAccessByDashboardShareOnly != other.isAccessByDashboardShareOnly) return false
        if (isEditable != other.isEditable) return false
        if (isFavorite != other.isFavorite) return false
        if (isMyAction != other.isMyAction) return false
        if (isRecent != other.isRecent) return false
        if (isShared != other.isShared) return false
        if (isUnsavedFilter != other.isUnsavedFilter) return false
        if (listingTypeId != other.listingTypeId) return false
        if (originatorId != other.originatorId) return false
        if (originatorName != other.originatorName) return false
        if (subListingTypeId != other.subListingTypeId) return false
        return userId == other.userId
    }

    /**
     * Returns one value for every instance. That keeps the equals contract whatever the mutable
     * fields hold, because no field feeds the hash.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
