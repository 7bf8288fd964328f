/*
 * Feeds a flat list of lesson questions, reusing the child row layout of the lesson parse list
 * with its icon hidden, so only each LessonBean's question title shows. The list from the
 * constructor is held by reference and changed in place by addLessons and clearAll.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.LessonBean;

import java.util.List;

/**
 * 课程题目列表的适配器
 *
 */
public class LessonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<LessonBean> mLessonBeans;

    //构造方法
    public LessonAdapter(Context context, List<LessonBean> _lessonBeans) {
        mInflater = LayoutInflater.from(context);

        mLessonBeans = _lessonBeans;
    }

    /**
     * 添加子节点内容
     *
     * @param _childrens 新的数据，为空时清空列表
     */
    public void addLessons(List<LessonBean> _childrens) {
        // New lessons replace the old ones, and null or empty input empties the list instead of
        // keeping the previous lessons.
        if (_childrens != null && _childrens.size() > 0) {
            mLessonBeans.clear();
            mLessonBeans.addAll(_childrens);
        } else {
            mLessonBeans.clear();
        }
    }

    //清空所有数据方法
    public void clearAll() {
        if (mLessonBeans != null) {
            mLessonBeans.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mLessonBeans == null ? 0 : mLessonBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mLessonBeans == null ? null : mLessonBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every row uses the same layout, so any recycled view is reused as it is. The icon is
        // hidden again on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lesson_parse_list_child, null);
        }

        TextView mChildText = (TextView) convertView.findViewById(R.id.child_name);
        ImageView mGroupIcon = (ImageView) convertView.findViewById(R.id.child_icon);
        //隐藏掉图标
        mGroupIcon.setVisibility(View.GONE);

        mChildText.setText(mLessonBeans.get(position).getQuestion_title());

        return convertView;
    }

}
