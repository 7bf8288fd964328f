/*
 * Carries one user submission for an activity: its user and work identifiers, text content,
 * attached images and optional recording data.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

public class WorksBean {
	private String uguid;//---用户唯一
	private String works_code;//---作品编号
	private String works_content;//---作品内容
	/**
	 * Attached files as FileBean entries; this starts null rather than empty until setImages is
	 * called.
	 */
	private List<FileBean> images;
	private String activity_code;//---活动编号
	private String record;//录音数据（录音的时候用）

	
	public String getUguid() {
		return uguid;
	}
	public void setUguid(String uguid) {
		this.uguid = uguid;
	}
	public String getWorks_code() {
		return works_code;
	}
	public void setWorks_code(String works_code) {
		this.works_code = works_code;
	}
	public String getWorks_content() {
		return works_content;
	}
	public void setWorks_content(String works_content) {
		this.works_content = works_content;
	}
	
	/**
	 * Returns the stored list object itself, so changes made through it alter this bean.
	 */
	public List<FileBean> getImages() {
		return images;
	}
	public void setImages(List<FileBean> images) {
		this.images = images;
	}
	
	public String getActivity_code() {
		return activity_code;
	}
	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}
	
	public String getRecord() {
		return record;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	
	
	/**
	 * The images list is printed through the list's own toString, which prints each FileBean in
	 * turn.
	 */
	@Override
	public String toString() {
		return "WorksBean [uguid=" + uguid + ", works_code=" + works_code
				+ ", works_content=" + works_content + ", images=" + images
				+ ", activity_code=" + activity_code + ", record=" + record
				+ "]";
	}
	
	
	
	
	
	

}
