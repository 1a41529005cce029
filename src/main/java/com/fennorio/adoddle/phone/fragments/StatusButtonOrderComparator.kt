/*
 * Sorts status buttons in ascending order of their order value as an Int, so 2 comes before 10.
 */
package com.fennorio.adoddle.phone.fragments

import com.fennorio.adoddle.models.StatusButtonListVO

class StatusButtonOrderComparator : Comparator<StatusButtonListVO> {
    override fun compare(o1: StatusButtonListVO, o2: StatusButtonListVO): Int = compareValues(o1.order.toInt(), o2.order.toInt())
}
