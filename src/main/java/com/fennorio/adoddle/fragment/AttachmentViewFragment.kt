package com.fennorio.adoddle.fragment

/**
 * Bundle argument keys. They are file-private, so only code in this file can read them.
 */
private const val ARG_PARAM1 = "attachmentVo"
private const val ARG_PARAM2 = "projectId"
