/*
 * Serializable holder for exam score figures: per-subject totals and per-subject right counts for
 * Chinese, math and English, two record counters, and a ranking list of RankUserInfo. It exposes
 * them through paired accessors and a toString.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的考试成绩
 *
 */
public class EkaoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All counters are primitive ints, so unset values read as 0 rather than null.
     */
    private int total_chinese;
    private int total_math;
    private int total_english;
    /**
     * Each subject has a separate right-count field; nothing here computes one count from another
     * or checks that a right count stays within its total.
     */
    private int total_chinese_right;
    private int total_math_right;
    private int total_english_right;
    /**
     * record_right and record are separate counters stored as given, with no relation enforced
     * between them.
     */
    private int record_right;
    private int record;
    /**
     * Stays null until setRanking is called, and toString then prints "null".
     */
    private List<RankUserInfo> ranking;

    public int getTotal_chinese() {
        return total_chinese;
    }

    public void setTotal_chinese(int total_chinese) {
        this.total_chinese = total_chinese;
    }

    public int getTotal_math() {
        return total_math;
    }

    public void setTotal_math(int total_math) {
        this.total_math = total_math;
    }

    public int getTotal_english() {
        return total_english;
    }

    public void setTotal_english(int total_english) {
        this.total_english = total_english;
    }

    public int getTotal_chinese_right() {
        return total_chinese_right;
    }

    public void setTotal_chinese_right(int total_chinese_right) {
        this.total_chinese_right = total_chinese_right;
    }

    public int getTotal_math_right() {
        return total_math_right;
    }

    public void setTotal_math_right(int total_math_right) {
        this.total_math_right = total_math_right;
    }

    public int getTotal_english_right() {
        return total_english_right;
    }

    public void setTotal_english_right(int total_english_right) {
        this.total_english_right = total_english_right;
    }

    public int getRecord_right() {
        return record_right;
    }

    public void setRecord_right(int record_right) {
        this.record_right = record_right;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<RankUserInfo> getRanking() {
        return ranking;
    }

    public void setRanking(List<RankUserInfo> ranking) {
        this.ranking = ranking;
    }

    @Override
    public String toString() {
        return "EkaoBean [total_chinese=" + total_chinese + ", total_math="
                + total_math + ", total_english=" + total_english
                + ", total_chinese_right=" + total_chinese_right
                + ", total_math_right=" + total_math_right
                + ", total_english_right=" + total_english_right
                + ", record_right=" + record_right + ", record=" + record
                + ", ranking=" + ranking + "]";
    }
}
