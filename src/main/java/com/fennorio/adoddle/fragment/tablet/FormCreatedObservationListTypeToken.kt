/*
 * Gson type token that keeps the ArrayList<PFObservationVO> element type at runtime.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.dms.PFObservationVO
import com.google.gson.reflect.TypeToken

class FormCreatedObservationListTypeToken : TypeToken<ArrayList<PFObservationVO>>()
