/*
 * Lists user works with an avatar, nickname and optional vote count, and lets a tap on the count
 * send a vote. Row data are string maps with the keys "faceurl", "nickname", "activity_praise" and
 * "works_code". Each bind attaches a MyOnClickListener that captures the row's position and works
 * code. On a successful vote, it increments "activity_praise" in the shared list and posts to
 * uiHandler, which refreshes the list two seconds later. isShowVote, fixed at construction, hides
 * the count view when false.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WorksAdapter extends BaseAdapter {

    private List<Map<String, String>> works;
    private LayoutInflater mInflater;
    private Context context;
    private Imageloader mImageloader;

    /**
     * The default true is always overwritten by the constructor argument.
     */
    private boolean isShowVote = true;

    public WorksAdapter(Context context, List<Map<String, String>> works, boolean isShowVote) {
        this.context = context;
        this.works = works;
        mInflater = LayoutInflater.from(context);
        mImageloader = Imageloader.getInstance(context);
        this.isShowVote = isShowVote;
    }


    @Override
    public int getCount() {
        return null == works ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return null == works ? null : works.get(position);
    }

    /**
     * Null or empty input leaves the current data untouched; otherwise the caller's list is
     * replaced in place and the view refreshed.
     */
    public void addAll(List<Map<String, String>> itemBeanList) {
        if (null != itemBeanList && itemBeanList.size() > 0) {
            works.clear();
            works.addAll(itemBeanList);
            //刷新
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        //标记键为固定值加上位置
        if ((convertView != null && convertView.getTag(2131165576 + position) != null)) {
            holder = (ViewHolder) convertView.getTag(2131165576 + position);
        } else {
            //通过LayoutInflater加载我们的布局资源文件
            convertView = mInflater.inflate(R.layout.item_activity_user_works, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2131165576 + position);
        }

        //对ViewHolder中的视图重新分配数据

        return bindData(position, convertView, holder);

    }

    private View bindData(int position, View convertView, ViewHolder holder) {
        Map<String, String> stringStringHashMap = works.get(position);


        // The remote avatar is used only when the URL ends in ".jpg" or ".png", compared
        // case-sensitively. Otherwise a built-in drawable alternates by parity: even positions get
        // the boy face, odd positions the girl face.
        if (StringUtils.notBlank(stringStringHashMap.get("faceurl")) && (stringStringHashMap.get("faceurl").endsWith(".jpg") || stringStringHashMap.get("faceurl").endsWith(".png"))) {
            mImageloader.DisplayImage(stringStringHashMap.get("faceurl"), holder.iv_user_face);
        } else {
            if (position % 2 == 0) {
                holder.iv_user_face.setImageResource(R.drawable.default_user_face_boy);
            } else {
                holder.iv_user_face.setImageResource(R.drawable.default_user_face_girl);
            }
        }
        holder.tv_user_name.setText(stringStringHashMap.get("nickname"));
        if (isShowVote) {
            holder.textview_praise_num.setText(stringStringHashMap.get("activity_praise"));
            // A new listener is made on each bind, so it carries the position and works code of
            // the row it was last bound to.
            holder.textview_praise_num.setOnClickListener(new MyOnClickListener(position));
        } else {
            holder.textview_praise_num.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_user_face;
        private TextView tv_user_name;
        private TextView textview_praise_num;

        public ViewHolder(View v) {
            iv_user_face = (ImageView) v.findViewById(R.id.iv_user_face);
            tv_user_name = (TextView) v.findViewById(R.id.tv_nick_name);
            textview_praise_num = (TextView) v.findViewById(R.id.textview_praise_num);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so that
     * thread must have one.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message messages) {
            // Any message, whatever its content, triggers a full refresh.
            notifyDataSetChanged();
        }
    };

    private class MyOnClickListener implements View.OnClickListener {
        String works_code = null;
        int position = 0;

        public MyOnClickListener(int position) {
            // works_code is read once when the listener is built, so it matches the row's data at
            // bind time.
            works_code = works.get(position).get("works_code");
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // A signed-in user is a precondition here, because getUserBean() is used directly.
            ApiClient.httpUserPariseWorks(AppContext.getInstance().getUserBean().getUguid(), works_code, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // The body is Des3-decoded before being parsed as JSON into ServerData,
                        // and it is decoded a second time just for this log line.
                        L.d(getClass(), "点赞：" + Des3.decode(new String(bytes)));
                        ServerData serverData = JSON.parseObject(Des3.decode(new String(bytes)), ServerData.class);
                        // Status true with code 200 counts as success. Code 400 shows a failure
                        // tip, and 404 tells the user they have already voted. Any other code
                        // shows nothing.
                        if (serverData.isStatus() && serverData.getCode() == 200) {//投票成功
                            T.showTips(context, R.drawable.tips_success, "投票成功！");
                            // For example, a count of "7" becomes "8". A non-numeric value throws
                            // NumberFormatException, which the catch below prints after the
                            // success tip is already shown.
                            int praiseInt = Integer.valueOf(works.get(position).get("activity_praise"));
                            works.get(position).put("activity_praise", String.valueOf(praiseInt + 1));
                            // The refresh runs after a 2000 ms delay rather than at once.
                            uiHandler.sendEmptyMessageDelayed(0, 2000);
                        } else if (serverData.getCode() == 400) {
                            T.showTips(context, R.drawable.tips_failure, "投票失败！");
                        } else if (serverData.getCode() == 404) {//已经投了
                            T.showTips(context, R.drawable.tips_failure, "小朋友，你已经投过票啦！");
                        }
                    } catch (Exception e) {
                        // Failures in decoding, parsing or counting are only printed, with no tip
                        // shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A transport failure shows the same tip as a code 400 response.
                    T.showTips(context, R.drawable.tips_failure, "投票失败！");
                }
            });
        }
    }
}
