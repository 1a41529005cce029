/*
 * Gson type token that captures ArrayList<StatusButtonListVO> so list elements keep their type.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.StatusButtonListVO
import com.google.gson.reflect.TypeToken

class UpdateStatusButtonListTypeToken : TypeToken<ArrayList<StatusButtonListVO>>()
