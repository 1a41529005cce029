/*
 * Gson type token capturing the SiteDashboardStatusButtonListVO type for deserialization.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.SiteDashboardStatusButtonListVO
import com.google.gson.reflect.TypeToken

internal class SiteDashboardStatusButtonListTypeToken :
    TypeToken<SiteDashboardStatusButtonListVO>()
