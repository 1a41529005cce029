/*
 * Gson type token that captures List<PFStatusVO>, an interface type, not ArrayList.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.dms.PFStatusVO
import com.google.gson.reflect.TypeToken

class UpdateListStatusTypeToken : TypeToken<List<PFStatusVO>>()
