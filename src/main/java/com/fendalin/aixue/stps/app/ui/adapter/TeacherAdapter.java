/*
 * Feeds a list view with teacher rows taken from a list of string maps. getView obtains a row view
 * and a ViewHolder that holds the row's avatar and two text views. bindData then fills them from
 * the map at that position: "nickname" and "profession" go into the text views, and the avatar is
 * one of two built-in drawables chosen by position.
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

import java.util.HashMap;
import java.util.List;

public class TeacherAdapter extends BaseAdapter {
    /**
     * Each map is expected to carry "nickname" and "profession" keys; getCount and getItem treat a
     * null list as empty.
     */
    private List<HashMap<String, String>> teachersBeans;
    private LayoutInflater mInflater;
    private Context context;

    public TeacherAdapter(Context context, List<HashMap<String, String>> teachersBeans) {
        this.context = context;
        this.teachersBeans = teachersBeans;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never calls getView.
        return null == teachersBeans ? 0 : teachersBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null == teachersBeans ? null : teachersBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        //标记键为固定值加上位置
        if ((convertView != null && convertView.getTag(2131165285 + position) != null)) {
            holder = (ViewHolder) convertView.getTag(2131165285 + position);
        } else {
            //通过LayoutInflater加载我们的布局资源文件
            convertView = mInflater.inflate(R.layout.item_online_teacher_layout, null);
            // The holder looks up its child views once, right after inflation.
            holder = new ViewHolder(convertView);
            convertView.setTag(2131165285 + position);
        }

        //对ViewHolder中的视图重新分配数据

        return bindData(position, convertView, holder);

    }

    private View bindData(int position, View convertView, ViewHolder holder) {
        // Reads the list without a null check; getView is only reached when getCount is above
        // zero.
        HashMap<String, String> stringStringHashMap = teachersBeans.get(position);

        // Positions divisible by 2 or 3 get the boy drawable: 0, 2, 3, 4 and 6 get it, while 1, 5
        // and 7 get the girl drawable.
        if (position % 2 == 0 || position % 3 == 0) {
            holder.iv_user_face.setImageResource(R.drawable.default_user_face_boy);
        } else {
            holder.iv_user_face.setImageResource(R.drawable.default_user_face_girl);
        }

        holder.tv_teacher_name.setText(stringStringHashMap.get("nickname"));
        holder.tv_status_info.setText(stringStringHashMap.get("profession"));
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_user_face;
        private TextView tv_status_info;
        private TextView tv_teacher_name;

        public ViewHolder(View v) {

            iv_user_face = (ImageView) v.findViewById(R.id.iv_user_face);
            // tv_status_info is bound to tv_show_state and receives the "profession" value.
            tv_status_info = (TextView) v.findViewById(R.id.tv_show_state);
            tv_teacher_name = (TextView) v.findViewById(R.id.tv_show_name);

        }
    }
}
