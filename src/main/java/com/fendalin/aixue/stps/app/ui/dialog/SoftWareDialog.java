/*
 * Shows a centered, cancelable dialog with a grid of software entries fetched from the server;
 * tapping an entry either opens the installed app or passes the entry on to a download prompt. The
 * constructor inflates the layout and then runs initUI, initEvent and initData in that order, so
 * the views exist before listeners are attached and before the asynchronous request fills mLists.
 * On success each JSON object becomes a map of strings, the progress bar is hidden, and
 * SoftWareAdapter draws an icon and name for each entry from the same list the click handler reads
 * by position.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 下载安装软件弹出框
 */
public class SoftWareDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private GridView mGridView;
	private ProgressBar mProgressBar;
	/**
	 * Shared by the request callback, which appends to it, and by the click handler and adapter,
	 * which read it by grid position; the adapter is given this same list reference.
	 */
	private List<Map<String, String>> mLists=new ArrayList<Map<String, String>>();
	private SoftWareAdapter mAdapter=null;
	private ImageView iv_close_dialog;
	private MultiScreenTool mst=MultiScreenTool.singleTonHolizontal();

	public SoftWareDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loader_software, null);
		this.setContentView(view, l);
		// Lets the back key close the dialog, as well as the close icon and a successful item tap.
		this.setCancelable(true);
		initUI(view);
		initEvent();
		initData();
	}
	/**
	 * @description 屏幕适配
	 *
	 */
	private void initUI(View view){
		// Uses the dialog's own findViewById, which works only because setContentView has already
		// run in the constructor.
		mst.adjustView(findViewById(R.id.rl_dialog_loadsoftware),true);
		mGridView=(GridView)view.findViewById(R.id.gridview_software);
		mProgressBar=(ProgressBar)view.findViewById(R.id.load_progress);
		iv_close_dialog=(ImageView)view.findViewById(R.id.iv_close_dialog);
	}
	/**
	 * @description 监听事件
	 *
	 */
	private void initEvent(){
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Guards against taps arriving before any entry has been loaded.
				if(mLists!=null && mLists.size()>0){
					Map<String, String> mMap= mLists.get(position);  
					if(mMap!=null){
						// An entry with a blank download_url shows an error tip and leaves the
						// dialog open; with a non-blank URL the dialog is dismissed after either
						// branch below.
						if(StringUtils.notBlank(mMap.get("download_url"))){
							// If package_name is installed, the app is opened via spikMainView at
							// skip_page; otherwise warnNotFound receives the hint text, download
							// URL, apk name and display name.
							if(SystemInfo.isAppInstalled(mMap.get("package_name"))){
								UIDataHelper.spikMainView(mContext,mMap.get("package_name"),mMap.get("skip_page"));
							}else{
								UIDataHelper.warnNotFound(mContext,mMap.get("load_hint_content"),mMap.get("download_url"),mMap.get("apk_name"),mMap.get("soft_name"));
							}
							dismiss();
						}else{
							T.showTips(mContext, R.drawable.tips_error, "下载地址出错啦！");
						}
					}
				}
			}
		});
		
		iv_close_dialog.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * @description 初始化数据
	 *
	 */
	private void initData(){
		// The list request is keyed by the current user's uguid, so a user bean must already be
		// set in AppContext before this dialog is built.
		ApiClient.httpGetSoftwareList(AppContext.getInstance().getUserBean().getUguid(), new HttpHandler(mContext, new HttpCallBack(){
			@Override
			public void requestSuccess(String response) {
				try {
					JSONArray mReponse=new JSONArray(response);
					for(int i=0;i<mReponse.length();i++){
						JSONObject mObject=mReponse.optJSONObject(i);
						Map<String, String> Map=new HashMap<String, String>();
						// getString throws JSONException on a missing key, which ends the loop at
						// that entry; entries already added stay in mLists, but the catch skips
						// the adapter setup, so the progress bar stays visible and no tip is
						// shown.
						Map.put("soft_name", mObject.getString("soft_name"));
						Map.put("package_name", mObject.getString("package_name"));
						Map.put("ico_url", mObject.getString("ico_url"));
						Map.put("download_url", mObject.getString("download_url"));
						Map.put("sys_code", mObject.getString("sys_code"));
						Map.put("sys_name", mObject.getString("sys_name"));
						Map.put("skip_page", mObject.getString("skip_page"));
						Map.put("apk_name", mObject.getString("apk_name"));
						Map.put("load_hint_content", mObject.getString("load_hint_content"));
						mLists.add(Map);
					}
					// An empty array leaves the progress bar showing and shows the same tip as a
					// failed request.
					if(mLists!=null && mLists.size()>0){
						mProgressBar.setVisibility(View.GONE);
						mAdapter=new SoftWareAdapter(mContext,mLists);
						mGridView.setAdapter(mAdapter);
					}else{
						T.showTips(mContext, R.drawable.tips_error, "获取软件列表错误！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void requestFailure(String error) {
				T.showTips(mContext, R.drawable.tips_error, "获取软件列表错误！");
			}
		}));
	}

	/**
	 * Clicks are handled by the anonymous listeners set in initEvent; this interface method does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}
	/**
	 * Grid adapter over the list of entry maps; each row shows the entry's icon and soft_name.
	 */
	protected class SoftWareAdapter extends BaseAdapter {
		private List<Map<String, String>> mListMaps=null;
		private Context context;
		private Imageloader mImageloader;

		public SoftWareAdapter(Context context,
				List<Map<String, String>> mListMaps) {
			this.context = context;
			this.mListMaps = mListMaps;
			mImageloader = Imageloader.getInstance(context);
		}
		@Override
		public int getCount() {
			// A null list is treated as zero rows.
			return mListMaps == null ? 0 : mListMaps.size();
		}
		@Override
		public Object getItem(int position) {
			return mListMaps == null ? null : mListMaps.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is reused only when convertView carries a tag under the key R.id.main +
			// position; otherwise a new row is inflated and a ViewHolder is built around it.
			if (convertView != null && convertView.getTag(R.id.main + position) != null) {
				holder = (ViewHolder) convertView.getTag(R.id.main + position);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_software_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(R.id.main + position);
			}
			if(StringUtils.notBlank(mListMaps.get(position).get("ico_url")) && mListMaps.get(position).get("ico_url").startsWith("http://")){
				mImageloader.DisplayImage(mListMaps.get(position).get("ico_url"),holder.app_icon);
			}else{
				holder.app_icon.setImageResource(R.drawable.app_icon);
			}
			holder.app_name.setText(mListMaps.get(position).get("soft_name"));
			return convertView;
		}
		protected class ViewHolder {
			private ImageView app_icon;
			private TextView app_name;

			public ViewHolder(View view) {
				app_icon = (ImageView) view.findViewById(R.id.app_icon);
				app_name = (TextView) view.findViewById(R.id.app_name);
			}
		}
	}
}
