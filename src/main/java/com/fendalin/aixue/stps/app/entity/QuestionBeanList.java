/*
 * Wraps a list of QuestionBean so it can be used as a ListEntity; parseObject builds a fresh
 * wrapper from a JSON array string through fastjson.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class QuestionBeanList implements ListEntity<QuestionBean>{
	private static final long serialVersionUID = 1L;
	private List<QuestionBean> mQuestionBeans = new ArrayList<QuestionBean>();
	@Override
	public List<QuestionBean> getList() {
		return mQuestionBeans;
	}
	public void setQuestionBeans(List<QuestionBean> questionBeans){
		this.mQuestionBeans = questionBeans;
	}
	public static QuestionBeanList parseObject(String json){
		QuestionBeanList ql = new QuestionBeanList();
		// The default empty list is replaced outright, so getList then returns exactly what
		// fastjson produced.
		ql.setQuestionBeans(JSON.parseArray(json,QuestionBean.class));
		return ql;
	}

}
