/*
 * Serializable language entry whose mutable isSelected flag defaults to false and counts in equals
 * and hashCode.
 */
package com.fennorio.adoddle.models

import java.io.Serializable

data class LanguageDataVO(
    val displayCountry: String,
    val languageId: String,
    val displayLanguage: String,
    var isSelected: Boolean = false
) : Serializable
