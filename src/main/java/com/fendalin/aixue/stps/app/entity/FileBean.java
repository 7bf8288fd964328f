package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 文件Bean类
 * 
 */
public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileurl;

	private String localUrl;

	public FileBean() {

	}

	/**
	 * Sets only the remote URL. localUrl stays null until it is set.
	 */
	public FileBean(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getFileUrl() {
		return fileurl;
	}

	public void setFileUrl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	@Override
	public String toString() {
		return "FileBean [fileurl=" + fileurl + ", localUrl=" + localUrl + "]";
	}

}
