/*
 * Wraps a list of ArticleCategoryBean parsed directly from a top-level JSON array, in the same way
 * AnswerBeanList does.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类列表对象
 *
 */
public class ArticleCategoryList implements ListEntity<ArticleCategoryBean> {

    private static final long serialVersionUID = 1L;

    /**
     * Empty by default, and replaced wholesale by setArticleCategoryList.
     */
    private List<ArticleCategoryBean> categoryBeans = new ArrayList<ArticleCategoryBean>();

    public List<ArticleCategoryBean> getList() {
        return categoryBeans;
    }

    public void setArticleCategoryList(List<ArticleCategoryBean> list) {
        this.categoryBeans = list;
    }

    /**
     * Unlike ArticleBeanList, there is no outer object and no catch here, so any parse error
     * reaches the caller.
     */
    public static ArticleCategoryList parseObject(String json) {
        ArticleCategoryList articleCategoryList = new ArticleCategoryList();
        articleCategoryList.setArticleCategoryList(JSON.parseArray(json, ArticleCategoryBean.class));
        return articleCategoryList;
    }


}
