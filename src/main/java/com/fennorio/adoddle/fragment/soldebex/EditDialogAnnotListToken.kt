/*
 * Gson type token that keeps the List<String> element type for deserialization.
 */
package com.fennorio.adoddle.fragment.soldebex

import com.google.gson.reflect.TypeToken

class EditDialogAnnotListToken : TypeToken<List<String>>()
