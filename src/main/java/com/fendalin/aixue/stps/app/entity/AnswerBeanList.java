/*
 * Wraps a list of AnswerBean parsed from a JSON array. parseObject builds a new wrapper and fills
 * it in one step, and getList exposes that same list.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表对象
 *
 */
public class AnswerBeanList implements ListEntity<AnswerBean> {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so getList never returns null until setAnswerBeans stores a
     * different value.
     */
    private List<AnswerBean> mAnswerBeans = new ArrayList<AnswerBean>();

    /**
     * Returns the live list, so a caller's changes to it change this wrapper's contents.
     */
    public List<AnswerBean> getList() {
        return mAnswerBeans;
    }

    public void setAnswerBeans(List<AnswerBean> list) {
        this.mAnswerBeans = list;

    }

    /**
     * Expects the whole text to be a JSON array of answer objects, not an object that wraps one.
     */
    public static AnswerBeanList parseObject(String json) {
        AnswerBeanList answerBeanList = new AnswerBeanList();
        answerBeanList.setAnswerBeans(JSON.parseArray(json, AnswerBean.class));
        return answerBeanList;
    }
}
