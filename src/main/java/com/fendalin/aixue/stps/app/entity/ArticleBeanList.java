/*
 * Wraps a list of ArticleBean parsed from a JSON object whose "list" field holds the article
 * array. Malformed input is reported by parseObject returning null.
 */
package com.fendalin.aixue.stps.app.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表对象
 *
 */
public class ArticleBeanList implements ListEntity<ArticleBean> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list. setArticleList swaps in whatever list it is given.
     */
    private List<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

    public List<ArticleBean> getList() {
        return articleBeans;
    }

    public void setArticleList(List<ArticleBean> list) {
        this.articleBeans = list;
    }

    /**
     * The org.json JSONObject reads the outer object, and fastjson parses the "list" value, taken
     * as a string, into beans. Both malformed text and a missing "list" key raise JSONException,
     * which is printed; the method then returns null, so callers must check for null.
     */
    public static ArticleBeanList parseObject(String json) {
        try {
            ArticleBeanList articleBeanList = new ArticleBeanList();
            JSONObject jsonObject = new JSONObject(json);
            articleBeanList.setArticleList(JSON.parseArray(jsonObject.getString("list"), ArticleBean.class));
            return articleBeanList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }
}
