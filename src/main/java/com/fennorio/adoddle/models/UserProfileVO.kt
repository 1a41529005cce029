/*
 * Carries a user's profile edits as read-only values, including current, new and confirmation
 * passwords; only the time zone list may be omitted, and it then defaults to null.
 */
package com.fennorio.adoddle.models

class UserProfileVO(
    val lastName: String,
    val curPassword: String,
    val jobTitle: String,
    val phoneId: Int,
    val languageId: String,
    val marketingPref: Boolean,
    val timeZone: String,
    val newPassword: String,
    val screenName: String,
    val phoneNo: String,
    val firstName: String,
    val emailAddress: String,
    val secondaryEmailAddress: String,
    val confirmPassword: String,
    val middleName: String,
    val jsonTimZones: List<TimeZoneDataVO>? = null
)
