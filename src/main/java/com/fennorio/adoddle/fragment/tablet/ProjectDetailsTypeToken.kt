package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.ProjectDetailsVO
import com.google.gson.reflect.TypeToken

/**
 * Type Token for ProjectDetailsVO.
 */
class ProjectDetailsTypeToken : TypeToken<ProjectDetailsVO>()
