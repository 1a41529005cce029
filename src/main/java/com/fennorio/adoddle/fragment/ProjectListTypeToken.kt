/*
 * Gson type token for reading the first page of project details.
 */
package com.fennorio.adoddle.fragment

import com.fennorio.adoddle.models.ProjectDetailsVO
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ProjectListTypeToken : TypeToken<ArrayList<ProjectDetailsVO>>() {
}
