/*
 * Gson type token that keeps ArrayList<ObservationVO> as the element type when deserializing.
 */
package com.fennorio.adoddle.phone.fragments

import com.fennorio.adoddle.models.dms.ObservationVO
import com.google.gson.reflect.TypeToken

class ObservationListToken : TypeToken<ArrayList<ObservationVO>>()
