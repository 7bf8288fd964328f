/*
 * Wraps a list of LessonBean that fastjson parses, and exposes it through ListEntity.getList.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步课堂实像列表实体Bean
 * 
 */
public class LessonList implements ListEntity<LessonBean> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so getList has a list to return before parse or setLessonBeans runs.
	 */
	private List<LessonBean> lessonBeans = new ArrayList<LessonBean>();

	@Override
	public List<LessonBean> getList() {
		return lessonBeans;
	}

	public void setLessonBeans(List<LessonBean> lessonBeans) {
		this.lessonBeans = lessonBeans;
	}

	public static LessonList parse(String json) {
		LessonList lessonList = new LessonList();
		// The whole input must be a bare JSON array of lesson objects, and nothing is caught here.
		lessonList.setLessonBeans(JSON.parseArray(json, LessonBean.class));
		return lessonList;
	}

}
