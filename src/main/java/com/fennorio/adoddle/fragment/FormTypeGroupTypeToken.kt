/*
 * Gson type token for reading a list of lists of form type groups.
 */
package com.fennorio.adoddle.fragment

import com.fennorio.adoddle.models.FormTypeGroupVO
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class FormTypeGroupTypeToken : TypeToken<ArrayList<ArrayList<FormTypeGroupVO>>>() {
}
