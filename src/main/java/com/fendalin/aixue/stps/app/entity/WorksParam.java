/*
 * Request bean for an activity entry. It inherits the mail fields and the uguid from UserMailInfo
 * and adds the activity code, text, image list and recording, so one JSON object carries
 * everything the register call needs.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 参加活动上传作品的参数: sent as JSON (Des3) to activity/register. images and record first hold
 * local file paths; after the upload they are replaced by the keys in the object store. The
 * getters give the JSON keys, so each field has one.
 */
public class WorksParam extends UserMailInfo {

	private static final long serialVersionUID = 1L;

	/** 活动编号 */
	private String activity_code;
	/** 作品内容 */
	private String works_content;
	/** 作品图片 */
	private List<String> images;
	/** 作品录音 */
	private String record;

	public String getActivity_code() {
		return activity_code;
	}

	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}

	public String getWorks_content() {
		return works_content;
	}

	public void setWorks_content(String works_content) {
		this.works_content = works_content;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * The list is kept as given, not copied, so replacing its entries with store keys after the
	 * upload changes this bean too.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

}
