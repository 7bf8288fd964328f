/*
 * A plain holder for one sign-in quiz question: the text, the option texts, the correct option
 * letter, its score and the explanation.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 签到答题Bean: a question with its options, the right option letter, its score and the
 * explanation.
 */
public class RobotBean {

	/** 题目内容 */
	private String question_content;
	/** 选项 */
	private List<String> answers;
	/** 正确答案 (选项字母) */
	private String question_answer;
	/** 题目分值 */
	private int question_score;
	/** 答案解析 */
	private String question_analysis;

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public List<String> getAnswers() {
		return answers;
	}

	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}

	/**
	 * Holds a letter rather than an index. Matching a chosen option therefore means turning its
	 * position into a letter; with options lettered from A, position 0 gives "A" and position 2
	 * gives "C".
	 */
	public String getQuestion_answer() {
		return question_answer;
	}

	public void setQuestion_answer(String question_answer) {
		this.question_answer = question_answer;
	}

	/**
	 * An int, unlike the other fields, so a missing score reads as 0 rather than null.
	 */
	public int getQuestion_score() {
		return question_score;
	}

	public void setQuestion_score(int question_score) {
		this.question_score = question_score;
	}

	public String getQuestion_analysis() {
		return question_analysis;
	}

	public void setQuestion_analysis(String question_analysis) {
		this.question_analysis = question_analysis;
	}

}
