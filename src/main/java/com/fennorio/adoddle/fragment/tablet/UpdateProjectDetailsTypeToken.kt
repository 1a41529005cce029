/*
 * Gson type token that keeps the ArrayList<ProjectDetailsVO> element type at runtime.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.ProjectDetailsVO
import com.google.gson.reflect.TypeToken

class UpdateProjectDetailsTypeToken : TypeToken<ArrayList<ProjectDetailsVO>>()
