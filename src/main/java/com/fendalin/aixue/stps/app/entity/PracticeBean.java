/*
 * A plain holder for one practice question, with its option texts and a score for each option.
 */
package com.fendalin.aixue.stps.app.entity;

import java.util.List;

/**
 * 练习题Bean: a question with its options and, for each option, the score it gives.
 */
public class PracticeBean {

	/** 题目内容 */
	private String question_content;
	/** 选项 */
	private List<String> answers;
	/** 每个选项的得分 */
	private List<String> scores;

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
	 * scores lines up with answers by index: scores.get(i) is the score of answers.get(i). Both
	 * lists must therefore have the same length and order.
	 */
	public List<String> getScores() {
		return scores;
	}

	public void setScores(List<String> scores) {
		this.scores = scores;
	}

}
