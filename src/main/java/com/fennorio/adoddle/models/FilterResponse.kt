/*
 * Declares an empty class, so instances hold no data and compare by identity.
 */
package com.fennorio.adoddle.models

class FilterResponse(

)
