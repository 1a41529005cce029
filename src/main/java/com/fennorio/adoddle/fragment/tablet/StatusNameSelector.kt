/*
 * Function object that maps a status button to its statusName, so it can be passed wherever a
 * selector lambda is expected.
 */
package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.StatusButtonListVO

object StatusNameSelector : (StatusButtonListVO) -> CharSequence {
    override fun invoke(it: StatusButtonListVO): CharSequence = it.statusName
}
