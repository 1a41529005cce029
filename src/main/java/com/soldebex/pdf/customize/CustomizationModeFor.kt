/*
 * Three customization modes, each built with an integer that the enum does not keep.
 */
package com.soldebex.pdf.customize

enum class CustomizationModeFor(activityName: Int) {
    APP_TAB(4),
    DEFECT_TAB(3),
    FILE_TAB(2)
}
