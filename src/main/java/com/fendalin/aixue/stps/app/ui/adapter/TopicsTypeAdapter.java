/*
 * Shows exam practice categories in a list and turns a tap on a row's background image into
 * opening a practice page. bindData fills in the name, total and cover image, then attaches a
 * click listener that picks a target. A list URL opens WebViewActivity under the "url" extra;
 * otherwise an item URL goes to EKaoHelper.showEKaoWebView under "request_url"; if neither is set,
 * a tip is shown. Free categories open at once, while others open only after
 * ApiClient.httpCheckVipUser reports success for the signed-in user. Each opened URL gets a "v"
 * query parameter holding the JSON built by getReqeustExercise.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.EkaoCatecoryBean;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoHelper;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicsTypeAdapter extends BaseAdapter {

    /**
     * getCount and getItem read this list without a null check, so the constructor must receive a
     * non-null list.
     */
    private List<EkaoCatecoryBean> catecoryBeans;
    private Context context;
    private Imageloader mImageloader;

    public TopicsTypeAdapter(Context context, List<EkaoCatecoryBean> catecoryBeans) {
        this.context = context;
        this.catecoryBeans = catecoryBeans;
        // The image loader is taken once per adapter from the shared instance.
        mImageloader = Imageloader.getInstance(context);
    }

    @Override
    public int getCount() {
        return catecoryBeans.size();
    }

    @Override
    public EkaoCatecoryBean getItem(int position) {
        return catecoryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        // Empties the caller's list in place, then notifies so the list view redraws with no rows.
        if (null != catecoryBeans && catecoryBeans.size() > 0)
            catecoryBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //标记键为固定值加上位置
        if (convertView != null && convertView.getTag(2131165285 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2131165285 + position);
            return bindData(position, convertView, holder);
        } else {
            // The inflater is fetched from the context on each inflation instead of being kept in
            // a field.
            LayoutInflater mInflater = LayoutInflater.from(context);
            //通过LayoutInflater加载我们的布局资源文件
            convertView = mInflater.inflate(R.layout.item_ekao_topics_layout, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(2131165285 + position);

            //对ViewHolder中的视图重新分配数据
            return bindData(position, convertView, holder);
        }
    }

    private View bindData(final int position, View convertView, ViewHolder holder) {
        final EkaoCatecoryBean catecoryBean = catecoryBeans.get(position);
        holder.tv_catecory_name.setText(catecoryBean.getCategory_name());
        holder.tv_catecory_total.setText(catecoryBean.getTotal());
        // A blank cover URL skips the loader, so the thumbnail keeps whatever it already shows.
        if (StringUtils.notBlank(catecoryBean.getCover_img()))
            mImageloader.DisplayImage(catecoryBean.getCover_img(), holder.iv_catecory_thum);
        // The listener captures the bean for this position; each bind replaces the previous
        // listener on the view.
        holder.iv_ekap_catecory_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list URL takes precedence over the item URL when both are set.
                if (StringUtils.notBlank(catecoryBean.getList_interface_url())) {
                    if (catecoryBean.isIs_free()) {
                        Bundle bundle = new Bundle();
                        // A list URL L becomes L + "?v=" + the request map as JSON. With no
                        // signed-in user, getReqeustExercise returns null, and the JSON of null is
                        // appended instead.
                        String url = catecoryBean.getList_interface_url() + "?v=" +
                                JSON.toJSONString(getReqeustExercise(catecoryBean));
                        bundle.putString("url", url);
                        bundle.putString("title", "易考练习");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (null != AppContext.getInstance().getUserBean()) {
                        // The page opens only in requestSuccess, and how HttpHandler decides
                        // success is defined there. requestFailure is empty, so a failed check
                        // shows nothing from this adapter.
                        ApiClient.httpCheckVipUser(AppContext.getInstance().getUserBean().getUguid(), new HttpHandler(context, new HttpCallBack() {
                            @Override
                            public void requestSuccess(String message) {

                                Bundle bundle = new Bundle();
                                String url = catecoryBean.getList_interface_url() + "?v=" +
                                        JSON.toJSONString(getReqeustExercise(catecoryBean));
                                bundle.putString("url", url);
                                bundle.putString("title", "易考练习");
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                            @Override
                            public void requestFailure(String s) {

                            }
                        }));
                    }
                } else {
                    // On the item URL path, the page opens through EKaoHelper and the URL travels
                    // under "request_url" rather than "url".
                    if (StringUtils.notBlank(catecoryBean.getItem_interface_url())) {
                        if (catecoryBean.isIs_free()) {
                            Bundle bundle = new Bundle();
                            String url = catecoryBean.getItem_interface_url() + "?v=" +
                                    JSON.toJSONString(getReqeustExercise(catecoryBean));
                            bundle.putString("request_url", url);
                            bundle.putString("title", "易考练习");
                            EKaoHelper.showEKaoWebView(context, bundle);
                        } else if (null != AppContext.getInstance().getUserBean()) {
                            ApiClient.httpCheckVipUser(AppContext.getInstance().getUserBean().getUguid(), new HttpHandler(context, new HttpCallBack() {
                                @Override
                                public void requestSuccess(String message) {
                                    Bundle bundle = new Bundle();
                                    String url = catecoryBean.getItem_interface_url() + "?v=" +
                                            JSON.toJSONString(getReqeustExercise(catecoryBean));
                                    bundle.putString("request_url", url);
                                    bundle.putString("title", "易考练习");
                                    EKaoHelper.showEKaoWebView(context, bundle);
                                }

                                @Override
                                public void requestFailure(String s) {

                                }
                            }));
                        }
                    } else {
                        // When neither URL is set, the user gets an error tip saying the category
                        // is not yet open.
                        T.showTips(context, R.drawable.tips_error, "未开通，敬请期待！");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * (subjectcode：学科编码，resource_type：资源类型，gradecode：年级编码,pointcode：知识点编码(为空)
     */
    private Map<String, String> getReqeustExercise(EkaoCatecoryBean catecoryBean) {
        // Returns null when no user is signed in; otherwise it returns a map of five category and
        // user fields plus a null pointcode.
        Map<String, String> paramsMap = new HashMap<String, String>();
        UserBean userBean = AppContext.getInstance().getUserBean();
        if (null != userBean) {
            // uguid is read again through AppContext rather than from the local userBean; both
            // come from the same getter.
            paramsMap.put("uguid", AppContext.getInstance().getUserBean().getUguid());
            paramsMap.put("subjectcode", catecoryBean.getSubject_code());
            paramsMap.put("resource_type", catecoryBean.getResource_type());
            paramsMap.put("gradecode", String.valueOf(userBean.getGcode()));
            // pointcode is stored as null, matching the doc comment's "empty"; HashMap accepts
            // null values.
            paramsMap.put("pointcode", null);
            // is_free is sent as the text "true" or "false".
            paramsMap.put("is_free", String.valueOf(catecoryBean.isIs_free()));
            return paramsMap;
        }
        return null;
    }

    protected class ViewHolder {
        private ImageView iv_ekap_catecory_bg;
        private ImageView iv_catecory_thum;
        private TextView tv_catecory_name;
        private TextView tv_catecory_total;

        public ViewHolder(View v) {
            // iv_ekap_catecory_bg is the view whose click starts the practice flow in bindData.
            iv_ekap_catecory_bg = (ImageView) v.findViewById(R.id.iv_ekap_catecory_bg);
            iv_catecory_thum = (ImageView) v.findViewById(R.id.ekao_recyclingimageview_thumbnail);
            tv_catecory_name = (TextView) v.findViewById(R.id.tv_ekao_catecory_name);
            tv_catecory_total = (TextView) v.findViewById(R.id.tv_ekao_catecory_total);
        }
    }
}
