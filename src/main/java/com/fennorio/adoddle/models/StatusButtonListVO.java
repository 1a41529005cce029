package com.fennorio.adoddle.models;

/**
 * One status button of the snagging statistics: a status name, colour, order and count, as the
 * status chart's entries carry them.
 */
public class StatusButtonListVO extends FormByStatusVO.StatusColorBean {
}
