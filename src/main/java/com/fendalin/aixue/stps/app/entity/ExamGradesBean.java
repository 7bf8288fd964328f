/*
 * Serializable record of one answer result: subject code, point code, question code and a right
 * marker, all stored as strings. It has an empty constructor and an all-field constructor.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 学生考试成绩
 * 
 */
public class ExamGradesBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String subjectcode;
	private String pointcode;
	private String questioncode;
	/**
	 * Held as a string, not a boolean, so whatever text the caller supplies is stored without
	 * interpretation.
	 */
	private String right;

	/**
	 * Leaves every field null so that setters can fill it afterwards.
	 */
	public ExamGradesBean() {

	}

	/**
	 * The arguments are assigned in the order subjectcode, pointcode, questioncode, right;
	 * swapping two strings compiles but stores them in the wrong fields.
	 */
	public ExamGradesBean(String subjectcode, String pointcode,
			String questioncode, String right) {
		this.subjectcode = subjectcode;
		this.pointcode = pointcode;
		this.questioncode = questioncode;
		this.right = right;
	}

	public String getSubjectcode() {
		return subjectcode;
	}

	public void setSubjectcode(String subjectcode) {
		this.subjectcode = subjectcode;
	}

	public String getPointcode() {
		return pointcode;
	}

	public void setPointcode(String pointcode) {
		this.pointcode = pointcode;
	}

	public String getQuestioncode() {
		return questioncode;
	}

	public void setQuestioncode(String questioncode) {
		this.questioncode = questioncode;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	@Override
	public String toString() {
		return "ExamGradesBean [subjectcode=" + subjectcode + ", pointcode="
				+ pointcode + ", questioncode=" + questioncode + ", right="
				+ right + "]";
	}

}
