/*
 * Gson type token that keeps ArrayList<ProjectDetailsVO> as the element type when deserializing.
 */
package com.fennorio.adoddle.phone.fragments

import com.fennorio.adoddle.models.ProjectDetailsVO
import com.google.gson.reflect.TypeToken

class NextProjectDetailsListToken : TypeToken<ArrayList<ProjectDetailsVO>>()
