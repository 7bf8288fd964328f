/*
 * Carries one synchronized-classroom item as three text values: a question title, a question
 * number and an aid. Extending EntityBase lets LessonList use it as the element type of a
 * ListEntity.
 */
package com.fendalin.aixue.stps.app.entity;

/**
 * 同步课堂实像Bean
 * 
 */
public class LessonBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String question_title;
	private String question_no;
	private String aid;

	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public String getQuestion_no() {
		return question_no;
	}

	public void setQuestion_no(String question_no) {
		this.question_no = question_no;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	@Override
	public String toString() {
		// Prints all three fields, for logging.
		return "LessonBean [question_title=" + question_title
				+ ", question_no=" + question_no + ", aid=" + aid + "]";
	}

}
