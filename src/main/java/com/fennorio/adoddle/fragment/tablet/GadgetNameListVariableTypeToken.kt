package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.GadgetNameVO
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * Type token for GadgetNamevo list of instances.
 */
internal class GadgetNameListVariableTypeToken : TypeToken<ArrayList<GadgetNameVO>>()
