/*
 * Gson type token for reading JSON objects into HashMap<String, Boolean>.
 */
package com.fennorio.adoddle.phone.fragments

import com.google.gson.reflect.TypeToken

class ResultBooleanMapToken : TypeToken<HashMap<String, Boolean>>()
