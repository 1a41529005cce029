/*
 * Gson type token for reading one appended page of project details.
 */
package com.fennorio.adoddle.fragment

import com.fennorio.adoddle.models.ProjectDetailsVO
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class NextProjectListTypeToken : TypeToken<ArrayList<ProjectDetailsVO>>() {
}
