/*
 * Gson type token that captures ArrayList<FilesFolderListVO> so list elements keep their type.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.FilesFolderListVO
import com.google.gson.reflect.TypeToken

class UpdateFilesFolderListTypeToken : TypeToken<ArrayList<FilesFolderListVO>>()
