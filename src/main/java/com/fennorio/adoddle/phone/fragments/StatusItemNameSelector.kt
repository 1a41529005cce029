/*
 * Function object that returns a status button's statusName, for use wherever a label lambda is
 * expected.
 */
package com.fennorio.adoddle.phone.fragments

import com.fennorio.adoddle.models.StatusButtonListVO

object StatusItemNameSelector : (StatusButtonListVO) -> CharSequence {
    override fun invoke(item: StatusButtonListVO): CharSequence = item.statusName
}
