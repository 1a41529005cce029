/*
 * Wraps a single FilesFolderCombineVO, given at construction and replaceable through its setter.
 * The getter returns the same object passed in, so changes to it are shared with whoever created
 * it.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.FilesFolderCombineVO;

public class FilesFolderListEvent {

	private FilesFolderCombineVO filesFolderCombineVO;

	public FilesFolderListEvent(FilesFolderCombineVO filesFolderCombineVO) {
		this.filesFolderCombineVO = filesFolderCombineVO;
	}

	public FilesFolderCombineVO getFilesFolderCombineVO() {
		return filesFolderCombineVO;
	}

	public void setFilesFolderCombineVO(FilesFolderCombineVO filesFolderCombineVO) {
		this.filesFolderCombineVO = filesFolderCombineVO;
	}
}
