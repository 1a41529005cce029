/*
 * Event pairing an applied filter string with a filter option, both nullable.
 */
package com.fennorio.adoddle.event

import com.fennorio.adoddle.fragment.CommonFileBaseFragment

class FileFilterSelectEvent (val appliedStr: String?, val selFilterOption: CommonFileBaseFragment.FiltersOptionMenu?)
