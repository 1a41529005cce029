/*
 * Gson type token that captures HashMap<String, String> for generic map conversion.
 */
package com.fennorio.adoddle.fragment.tablet

import com.google.gson.reflect.TypeToken

class ZipFileMapTypeToken : TypeToken<HashMap<String, String>>()
