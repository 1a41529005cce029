/*
 * Gson type token that keeps ArrayList<FilesFolderListVO> as the element type when deserializing.
 */
package com.fennorio.adoddle.phone.fragments

import com.fennorio.adoddle.models.FilesFolderListVO
import com.google.gson.reflect.TypeToken

class LocationFilesListToken : TypeToken<ArrayList<FilesFolderListVO>>()
