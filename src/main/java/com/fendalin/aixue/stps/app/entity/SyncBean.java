/*
 * Holds the string attributes of one synchronised textbook resource, with a getter and setter per
 * field and a toString for logging.
 */
package com.fendalin.aixue.stps.app.entity;

public class SyncBean {
	/**
	 * Every field is a String and stays null until its setter runs.
	 */
	private String id;
	private String edition_code;//版本
	private String title;//名称
	private String grade_code;//年级
	private String lesson_code;//册编号
	private String volume;//册名称
	private String subject_code;//学科
	private String resource_code;//资源编号
	
	
	
	/**
	 * Accessor names keep the underscores of the fields, so bean-style property names derived from
	 * them, such as edition_code, match the field names.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEdition_code() {
		return edition_code;
	}
	public void setEdition_code(String edition_code) {
		this.edition_code = edition_code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGrade_code() {
		return grade_code;
	}
	public void setGrade_code(String grade_code) {
		this.grade_code = grade_code;
	}
	public String getLesson_code() {
		return lesson_code;
	}
	public void setLesson_code(String lesson_code) {
		this.lesson_code = lesson_code;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getSubject_code() {
		return subject_code;
	}
	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}
	public String getResource_code() {
		return resource_code;
	}
	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}
	
	/**
	 * Lists all eight fields in declaration order; string concatenation prints an unset field as
	 * null.
	 */
	@Override
	public String toString() {
		return "SyncBean [id=" + id + ", edition_code=" + edition_code
				+ ", title=" + title + ", grade_code=" + grade_code
				+ ", lesson_code=" + lesson_code + ", volume=" + volume
				+ ", subject_code=" + subject_code + ", resource_code="
				+ resource_code + "]";
	}
	
	
	
	
	
	
	

}
