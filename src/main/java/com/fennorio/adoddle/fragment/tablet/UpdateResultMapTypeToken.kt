/*
 * Gson type token that captures HashMap<String, Boolean> for generic map conversion.
 */
package com.fennorio.adoddle.fragment.tablet

import com.google.gson.reflect.TypeToken

class UpdateResultMapTypeToken : TypeToken<HashMap<String, Boolean>>()
