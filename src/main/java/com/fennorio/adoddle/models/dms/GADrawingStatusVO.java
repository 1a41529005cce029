package com.fennorio.adoddle.models.dms;

/**
 * Status count of a drawing location: a status (name, colours, count) as PFStatusVO holds it.
 */
public class GADrawingStatusVO extends PFStatusVO {
}
