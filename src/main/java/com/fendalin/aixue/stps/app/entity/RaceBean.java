/*
 * Carries one contest as the server describes it: its state, title, image, content, participant
 * count and code, plus three time windows for the event itself, the review phase and sign-up.
 * Every field is a String, including the dates and the people count, so any ordering or comparison
 * of times must be done by callers after parsing. It extends EntityBase and adds only plain
 * getters and setters, no logic.
 */
package com.fendalin.aixue.stps.app.entity;

/** 大赛实体类*/
public class RaceBean extends EntityBase{
	private static final long serialVersionUID = 1L;
	/** 活动状态*/
	private String activity_state;
	/** 活动标题*/
	private String activity_title;
	/** 活动图片 images*/
	private String images;
	/** 活动开始时间*/
	private String start_time;
	/** 活动结束时间 end_time*/
	private String end_time;
	/** 活动评审开始时间*/
	private String review_start_time;
	/** 活动评审结束时间*/
	private String review_end_time;
	/** 活动报名开始时间*/
	private String issue_start_time;
	/** 活动报名结束时间*/
	private String issue_end_time;
	/** 活动内容*/
	private String activity_content;
	/** 活动人数 people_num*/
	private String people_num;
	/** 活动编号*/
	private String activity_code;
	
	public String getActivity_state() {
		return activity_state;
	}
	public void setActivity_state(String activity_state) {
		this.activity_state = activity_state;
	}
	
	public String getIssue_end_time() {
		return issue_end_time;
	}
	public void setIssue_end_time(String issue_end_time) {
		this.issue_end_time = issue_end_time;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getIssue_start_time() {
		return issue_start_time;
	}
	public void setIssue_start_time(String issue_start_time) {
		this.issue_start_time = issue_start_time;
	}
	/**
	 * Returned exactly as received; the class never checks that a start precedes its end or how
	 * the three windows relate.
	 */
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getReview_start_time() {
		return review_start_time;
	}
	public void setReview_start_time(String review_start_time) {
		this.review_start_time = review_start_time;
	}
	public String getReview_end_time() {
		return review_end_time;
	}
	public void setReview_end_time(String review_end_time) {
		this.review_end_time = review_end_time;
	}
	public String getActivity_content() {
		return activity_content;
	}
	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}
	public String getPeople_num() {
		return people_num;
	}
	/**
	 * Takes the count as text, so no number format is checked; a non-numeric value is stored
	 * unchanged.
	 */
	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}
	public String getActivity_code() {
		return activity_code;
	}
	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}
	/**
	 * Lists only the fields declared here, in declaration order, and does not call super.toString,
	 * so anything held by EntityBase is left out.
	 */
	@Override
	public String toString() {
		return "RaceBean [activity_state=" + activity_state
				+ ", activity_title=" + activity_title + ", images=" + images
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", review_start_time=" + review_start_time
				+ ", review_end_time=" + review_end_time
				+ ", issue_start_time=" + issue_start_time
				+ ", issue_end_time=" + issue_end_time
				+ ", activity_content=" + activity_content + ", people_num="
				+ people_num + ", activity_code=" + activity_code + "]";
	}
	

	
}
