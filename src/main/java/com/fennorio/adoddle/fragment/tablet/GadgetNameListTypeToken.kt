package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.GadgetNameVO
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * Type token for GadgetNameVO list of instance.
 */
internal class GadgetNameListTypeToken : TypeToken<ArrayList<GadgetNameVO>>()
