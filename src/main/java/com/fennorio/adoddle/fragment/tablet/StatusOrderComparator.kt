package com.fennorio.adoddle.fragment.tablet

import com.fennorio.adoddle.models.StatusButtonListVO

// Sorts status buttons by ascending order, nulls first
class StatusOrderComparator<T> : Comparator<StatusButtonListVO> {
    /**
     * Equal orders return 0, so a stable sort keeps their input order.
     */
    override fun compare(o: StatusButtonListVO, p: StatusButtonListVO) = compareValues(o.order, p.order)
}
