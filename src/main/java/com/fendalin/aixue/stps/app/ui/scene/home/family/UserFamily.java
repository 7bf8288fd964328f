/*
 * Shows the current user's family members in a grid loaded from the server, with one trailing
 * blank entry that opens the add-family screen. findViewId binds FamilyGridAdapter to mFamilyBeans
 * and puts the LoadView into its loading state. initData then calls loaderData, whose callbacks
 * use those views, so findViewId must already have run. A successful load refills the list in
 * place and shows the grid; a failure hides the grid behind the error layout. The refresh icon, a
 * tap on the error layout and a 201 result from the add screen all repeat the same load.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.family;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FamilyBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.adapter.FamilyGridAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import java.util.ArrayList;
import java.util.List;

public class UserFamily extends BaseActivity {

    private ImageView iv_title_right;
    private GridView mGridView;
    /**
     * The list handed to the grid adapter, refilled in place by loaderData. After any successful
     * load its last element is a blank FamilyBean that serves as the add cell: 3 members from the
     * server give size 4, with the add cell at position 3.
     */
    private List<FamilyBean> mFamilyBeans = new ArrayList<FamilyBean>();
    private FamilyGridAdapter mAdapter;
    private LoadView mLoadView;
    private ImageView iv_title_left;
    /**
     * 家人item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The last position is the blank add cell. Request code 101 is the one
            // onActivityResult checks before it reloads.
            if (position == mFamilyBeans.size() - 1) {
                Intent intent = new Intent(UserFamily.this,
                        AddFamilyActivity.class);
                startActivityForResult(intent, 101);
            } else {
                // Every earlier position is a real member from the server, passed to the chat
                // screen under the key "fuser".
                Intent intent = new Intent(UserFamily.this, ChatActivity.class);
                // FamilyBean is Serializable through BeanBase, so this picks the Serializable
                // overload of putExtra.
                intent.putExtra("fuser", mFamilyBeans.get(position));
                startActivity(intent);
            }
        }
    };

    @Override
    public void initRes() {

    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_user_family));

        iv_title_left = (ImageView)this.findViewById(R.id.iv_actionbar_left);
        iv_title_right = (ImageView) this.findViewById(R.id.iv_actionbar_right);//刷新
        iv_title_right.setImageResource(R.drawable.title_refresh_nor);

        mGridView = (GridView) this.findViewById(R.id.family_gridview);

        mAdapter = new FamilyGridAdapter(this, mFamilyBeans);

        mGridView.setAdapter(mAdapter);

        mLoadView = (LoadView) this.findViewById(R.id.error_layout);
        // Starts in the loading state because initData sends the request at once; loaderData later
        // switches it to hidden or to error.
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                loaderData(appContext.getUserBean().getUguid());

            }
        });

    }

    @Override
    public void setListener() {
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);

        mGridView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void updateUI(Message msg) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_family;
    }

    @Override
    public void initData() {
        loaderData(appContext.getUserBean().getUguid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                this.finish();
                break;
            case R.id.iv_actionbar_right://刷新
                // The grid stays hidden until the reload succeeds. On failure it stays hidden
                // under the error layout.
                mGridView.setVisibility(View.GONE);
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                loaderData(appContext.getUserBean().getUguid());
                break;
            default:
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 201 result from the add screen started with code 101 triggers a reload; any other
        // result leaves the list unchanged.
        if (requestCode == 101 && resultCode == 201) {
            loaderData(appContext.getUserBean().getUguid());
        }
    }

    /**
     * Fetches the family list for uguid and rebuilds mFamilyBeans from the JSON array in the
     * response. Each callback sets the LoadView state and the grid visibility as a pair, so only
     * one of them is shown.
     */
    private void loaderData(String uguid) {
        ApiClient.httpGetFamilyList(uguid, new HttpHandler(this,
                new HttpCallBack() {
                    @Override
                    public void requestSuccess(String response) {
                        mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                        mGridView.setVisibility(View.VISIBLE);
                        // Cleared before parsing so that a reload replaces the old entries.
                        // Without this they would be appended, along with a second add cell.
                        mFamilyBeans.clear();

                        L.d(getClass(), "数据：" + response);

                        List<FamilyBean> familyBeans = JSON.parseArray(response, FamilyBean.class);
                        if(familyBeans != null && familyBeans.size() > 0) {
                            mFamilyBeans.addAll(familyBeans);
                            // Appended after the members so that the add cell comes last, which
                            // matches the size - 1 check in the click listener.
                            mFamilyBeans.add(new FamilyBean());//最后一个为添加图片，显示用
                            mAdapter.notifyDataSetChanged();
                        } else {
                            L.d(getClass(), "暂无数据！");

                            // A null or empty parse still leaves one blank entry, so the grid
                            // shows just the add cell and the first member can be added.
                            mFamilyBeans.clear();
                            mFamilyBeans.add(new FamilyBean());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void requestFailure(String error) {

                        // The list is left as it was; the error layout takes over and a click on
                        // it retries.
                        mLoadView.setErrorType(LoadView.NETWORK_ERROR);
                        mGridView.setVisibility(View.GONE);
                    }
                }));
    }

}
