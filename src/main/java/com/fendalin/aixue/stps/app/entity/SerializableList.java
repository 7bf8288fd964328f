/*
 * Bundles two lists of ExamTopicBean, all topics and error topics, in one Serializable object. The
 * one-argument constructor sets only topicBeans, leaving errorTopics null until its setter runs;
 * after the no-argument constructor both are null.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;
import java.util.List;

public class SerializableList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ExamTopicBean> topicBeans;
	private List<ExamTopicBean> errorTopics;
	public SerializableList() {
	}
	public SerializableList(List<ExamTopicBean> topicBeans) {
		this.topicBeans = topicBeans;
	}
	public List<ExamTopicBean> getTopicBeans() {
		return topicBeans;
	}
	public void setTopicBeans(List<ExamTopicBean> topicBeans) {
		this.topicBeans = topicBeans;
	}
	public List<ExamTopicBean> getErrorTopics() {
		return errorTopics;
	}
	public void setErrorTopics(List<ExamTopicBean> errorTopics) {
		this.errorTopics = errorTopics;
	}
	
	
}
