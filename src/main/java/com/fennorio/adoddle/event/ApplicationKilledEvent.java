/*
 * Holds one LoginVO reference, given at construction and replaceable later; the getter returns
 * that same object.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.LoginVO;

public class ApplicationKilledEvent {

	
	private LoginVO mLoginVO;

	public ApplicationKilledEvent(LoginVO mLoginVO) {
		this.mLoginVO = mLoginVO;
	}

	public LoginVO getLoginVO() {
		return mLoginVO;
	}

	public void setLoginVO(LoginVO mLoginVO) {
		this.mLoginVO = mLoginVO;
	}
	
}
