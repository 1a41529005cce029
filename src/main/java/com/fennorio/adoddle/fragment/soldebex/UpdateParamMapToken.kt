/*
 * Gson type token for deserializing JSON objects into HashMap<String, Any>.
 */
package com.fennorio.adoddle.fragment.soldebex

import com.google.gson.reflect.TypeToken

class UpdateParamMapToken : TypeToken<HashMap<String, Any>>()
