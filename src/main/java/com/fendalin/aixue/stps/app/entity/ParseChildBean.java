/*
 * A Serializable name and code pair for one lesson in a chapter list.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 小节子项Bean: one lesson under a chapter (ParseGroupBean). lesson_code is the key for the
 * lesson's answers.
 */
public class ParseChildBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	/** 课时名字 */
	private String lesson_name;
	/** 课时编码 */
	private String lesson_code;

	public String getLesson_name() {
		return lesson_name;
	}

	public void setLesson_name(String lesson_name) {
		this.lesson_name = lesson_name;
	}

	/**
	 * Returned unchanged. A null code leaves the lesson with nothing to look its answers up by.
	 */
	public String getLesson_code() {
		return lesson_code;
	}

	public void setLesson_code(String lesson_code) {
		this.lesson_code = lesson_code;
	}

}
