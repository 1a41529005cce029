/*
 * Gson type token that captures ArrayList<ObservationVO> so list elements keep their type.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.dms.ObservationVO
import com.google.gson.reflect.TypeToken

class UpdateListObservationsTypeToken : TypeToken<ArrayList<ObservationVO>>()
