/*
 * Pairs a fixed gadgetId with a gadgetName that callers may reassign after construction.
 */
package com.fennorio.adoddle.models

data class GadgetNameVO(
    val gadgetId: String,
    var gadgetName : String
)
