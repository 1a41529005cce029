/*
 * Gson type token that keeps List<PFStatusVO> as the element type when deserializing.
 */
package com.fennorio.adoddle.phone.fragments

import com.fennorio.adoddle.models.dms.PFStatusVO
import com.google.gson.reflect.TypeToken

class PFStatusListToken : TypeToken<List<PFStatusVO>>()
