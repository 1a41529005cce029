/*
 * Bundles a RequestVO with the NativeChangeListener that issued it and two loading flags. The
 * class only stores these values and acts on none of them.
 */
package com.fennorio.adoddle.models.dms;

import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;

public class TaskHelperVO {
	
	private RequestVO req;
	private NativeChangeListener callingObject;
	private boolean isLoadingRequired;
	/**
	 * Cancelable defaults to true, while isLoadingRequired stays false until setIsLoadingRequired
	 * is called.
	 */
	private boolean isLoadingCancelable = true;
	
    public RequestVO getReq() {
		return req;
	}
	
	public boolean isLoadingCancelable() {
		return isLoadingCancelable;
	}

	public void setLoadingCancelable(boolean isLoadingCancelable) {
		this.isLoadingCancelable = isLoadingCancelable;
	}

	public void setReq(RequestVO req) {
		this.req = req;
	}
	
	public NativeChangeListener getCallingObject() {
		return callingObject;
	}
	public void setCallingObject(NativeChangeListener nativeChangeListener) {
		this.callingObject = nativeChangeListener;
	}
	public boolean isLoadingRequired() {
		return isLoadingRequired;
	}
	public void setIsLoadingRequired(boolean isLoadingRequired) {
		this.isLoadingRequired = isLoadingRequired;
	}
	
}
