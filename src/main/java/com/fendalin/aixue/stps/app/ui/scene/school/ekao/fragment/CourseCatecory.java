/*
 * Shows the category grid for one subject. onCreateView reads "subject_code" from the arguments,
 * then calls initView, initEvent and initData in that order, because initData uses the grid and
 * the load view set up by the first two. The request runs only when online. Success fills a
 * TopicsTypeAdapter when the list is non-empty, and both success and failure hide the loading
 * layout. Tapping the load view or the right action button clears the grid and requests again; the
 * left button finishes the activity.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.EkaoCatecoryBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.ui.adapter.TopicsTypeAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseFragment;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import java.util.List;

/**
 * 選塡課程種類
 */
public class CourseCatecory extends BaseFragment {
	private View mainView;
	private GridView gv_topics_type;
	private TopicsTypeAdapter mAdapter;
	/**
	 * This default is always replaced in onCreateView by the "subject_code" argument, which is
	 * null if that key is missing.
	 */
	private String subjectCode = "10000";
	private LoadView mLoadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = View.inflate(activity, R.layout.fragment_ekao_course_catecory, null);
		
		subjectCode = getArguments().getString("subject_code");

		initView();
		initEvent();
		initData();
		return mainView;
	}

	@Override
	protected void initView() {
		super.initView();
		gv_topics_type = (GridView) mainView.findViewById(R.id.gridview_topics_type);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mainView.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		mainView.findViewById(R.id.iv_actionbar_right).setOnClickListener(this);
		
		mLoadView = (LoadView) mainView.findViewById(R.id.loadview);
		// The loading state is set before initData runs, so the spinner shows while the first
		// request is in flight.
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshCatecory();
			}
			
		});
	}
	
	private void initData() {
		if(SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetCampCategory(subjectCode, new HttpHandler(getActivity(), new HttpCallBack() {
				
				@Override
				public void requestSuccess(String result) {
					List<EkaoCatecoryBean> categoryList = JSON.parseArray(result, EkaoCatecoryBean.class);
					// A null or empty list leaves the previous adapter, or none, in place, but the
					// loading layout is still hidden.
					if(categoryList!=null && categoryList.size()>0) {
						mAdapter = new TopicsTypeAdapter(activity, categoryList);
						gv_topics_type.setAdapter(mAdapter);
					}
					mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
				}
				
				@Override
				public void requestFailure(String result) {
					mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
				}
			}));
		}else {
			// When offline, the network-error layout is shown, and tapping it calls
			// refreshCatecory to retry.
			mLoadView.setErrorType(LoadView.NETWORK_ERROR);
		}
	}
	
	/** 刷新课程种类 */
	private void refreshCatecory() {
		// Old categories are cleared first, so a retry does not show stale entries while loading.
		if(mAdapter != null) {
			mAdapter.clear();
		}
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		initData();
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_actionbar_left:
			activity.finish();
			break;
		case R.id.iv_actionbar_right:
			refreshCatecory();
			break;
		default:
			break;
		}
	}
}
