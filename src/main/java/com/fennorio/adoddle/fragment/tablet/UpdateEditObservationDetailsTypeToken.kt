/*
 * Gson type token that keeps the ArrayList<PFObservationDetailsVO> element type for generic list
 * conversion.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.dms.PFObservationDetailsVO
import com.google.gson.reflect.TypeToken

class UpdateEditObservationDetailsTypeToken : TypeToken<ArrayList<PFObservationDetailsVO>>()
