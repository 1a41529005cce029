package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.dms.PFStatusVO;

/**
 * The style of a project's status (name, colours, font) as the status style list carries it.
 */
public class StatusStyleVO extends PFStatusVO {
}
