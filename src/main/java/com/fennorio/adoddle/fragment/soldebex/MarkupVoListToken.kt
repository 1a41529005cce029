/*
 * Gson type token that lets Gson deserialize JSON into a List of MarkupVO.
 */
package com.fennorio.adoddle.fragment.soldebex

import com.fennorio.adoddle.models.MarkupVO
import com.google.gson.reflect.TypeToken

class MarkupVoListToken : TypeToken<List<MarkupVO>>()
