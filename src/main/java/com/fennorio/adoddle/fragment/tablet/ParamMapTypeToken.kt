package com.fennorio.adoddle.fragment.tablet

import com.google.gson.reflect.TypeToken

import java.util.HashMap

/**
 * Type token for parameters map.
 */
internal class ParamMapTypeToken : TypeToken<HashMap<String, Any?>>()
