package com.fennorio.adoddle.models.dms;

/**
 * One drawing calibration, held in PFDrawingMgmtDataBean's calibration collection.
 */
public class PFCalibrationVO extends PFBaseVO {

	private static final long serialVersionUID = 1L;
}
