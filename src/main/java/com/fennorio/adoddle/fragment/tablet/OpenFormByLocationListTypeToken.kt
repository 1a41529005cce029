/*
 * Gson type token capturing ArrayList<OpenFormByLocationVO> for deserializing generic lists.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.OpenFormByLocationVO
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class OpenFormByLocationListTypeToken : TypeToken<ArrayList<OpenFormByLocationVO>>()
