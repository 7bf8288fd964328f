/*
 * Shows a centered list picker backed by either a string array or a list of maps whose
 * "edition_name" value is displayed. Callers build it, call setAdapter, then setOnItemClick; with
 * a null listener the built-in one stores the tapped position in the adapter, copies that row's
 * name into the optional TextView given to the constructor, and dismisses. The selection lives in
 * the inner adapter, so getSelectItem and getItemName need setAdapter to have run first.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;

import java.util.ArrayList;
import java.util.Map;

public class ListDialog extends Dialog {

	private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();
	private ListView mListView;
	private ImageView mTitle;
	private TextView tv_title;
	/**
	 * Stays null until the first setAdapter call; getSelectItem and getItemName dereference it.
	 */
	public ListViewAdapter mAdapter = null;
	/**
	 * May be null; the default listener then only records the selection and dismisses.
	 */
	private TextView tv_curr_grade;
	private Context context;

	public ListDialog(Context context,TextView tv_curr_grade) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
		this.tv_curr_grade=tv_curr_grade;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_subject_version,null);
		this.setContentView(mView, params);

		// 设置window属性
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		// This CENTER replaces the CENTER_VERTICAL gravity set above, so the window ends up
		// centered both ways.
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setAttributes(mLayoutParams);
		
		mst.adjustView(this.findViewById(R.id.rl_dialog_selectversion));

		mListView = (ListView) this.findViewById(R.id.version_listview);

		mTitle = (ImageView) this.findViewById(R.id.dialog_title);
		tv_title = (TextView) this.findViewById(R.id.dialog_text_title);
	}

	@Override
	public void setTitle(int drawableID) {
		mTitle.setImageResource(drawableID);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
	/**
	 * Only the first call, from either overload, creates the adapter; later calls reattach the
	 * existing adapter and leave the passed data unused, so the list contents cannot be swapped
	 * this way.
	 */
	public void setAdapter(String[] strs){
		if(mAdapter==null){
			mAdapter = new ListViewAdapter(context, strs);
			mListView.setAdapter(mAdapter);
		}else{
			mListView.setAdapter(mAdapter);
		}
	}
	
	public void setAdapter(ArrayList<Map<String, String>> mLists){
		if(mAdapter==null){
			mAdapter = new ListViewAdapter(context, mLists);
			mListView.setAdapter(mAdapter);
		}else{
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * A null argument installs the built-in listener below; any other listener replaces it, and
	 * nothing then updates the selection unless that listener calls mAdapter.setSelectItem itself.
	 */
	public void setOnItemClick(AdapterView.OnItemClickListener itemClickListener) {
		if(itemClickListener != null){
			mListView.setOnItemClickListener(itemClickListener);
		}else{
			mListView.setOnItemClickListener(onItemClickListener);
		}
	}

	/**
	 * Dismisses whichever dialog is passed, which need not be this one.
	 */
	public void dismiss(Dialog dialog) {
		dialog.dismiss();
	}
	
	public int getSelectItem() {
		return mAdapter.getSelectItem();
	}
	
	public String getItemName() {
		return mAdapter.getItemName();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			mAdapter.setSelectItem(position);
			mAdapter.notifyDataSetChanged();
			if(tv_curr_grade!=null){
				tv_curr_grade.setText(mAdapter.getItemName());
			}
			dismiss(ListDialog.this);
		}
	};

	/**
	 * Holds one data source, chosen by the constructor used; every accessor checks strs first,
	 * then versionInfos, and reports an empty list when both are null.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int selectItem = -1;
		private String[] strs = null;
		private ArrayList<Map<String, String>> versionInfos = null;
		
		public ListViewAdapter(Context context,ArrayList<Map<String, String>> versionInfos) {
			mInflater = LayoutInflater.from(context);
			
			this.versionInfos = versionInfos;
		}

		public ListViewAdapter(Context context,String[] strs) {
			mInflater = LayoutInflater.from(context);
			
			this.strs = strs;
		}

		@Override
		public int getCount() {
			if(strs!=null){
				return strs.length;
			}else if(versionInfos!=null){
				return versionInfos.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(strs!=null){
				return strs[position];
			}else if(versionInfos!=null){
				return versionInfos.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getSelectItem() {
			return selectItem;
		}
		
		/**
		 * Reads the row at selectItem, so a valid setSelectItem call must come first; a map row
		 * yields its "edition_name" value, and with no data source a fixed default name is
		 * returned.
		 */
		public String getItemName() {
			if(strs!=null){
				return strs[selectItem];
			}else if(versionInfos!=null){
				return versionInfos.get(selectItem).get("edition_name");
			}
			return "人教版";
		}
		
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A recycled row is reused only when it carries a tag under the key for this same
			// position; otherwise a fresh row is inflated and its holder built.
			if(convertView!=null && convertView.getTag(R.id.dialog_title+position)!=null){
				holder=(ViewHolder)convertView.getTag(R.id.dialog_title+position);
			}else{
				convertView = mInflater.inflate(R.layout.item_dialog_grade,null);
				holder=new ViewHolder();
				holder.itemGrade=(TextView) convertView.findViewById(R.id.item_grade);
				convertView.setTag(Integer.valueOf(R.id.dialog_title+position));
			}
			if(strs!=null){
				holder.itemGrade.setText(strs[position]);
			}else if(versionInfos!=null){
				holder.itemGrade.setText(versionInfos.get(position).get("edition_name"));
			}
			return convertView;
		}
		
		protected class ViewHolder {
			private TextView itemGrade;
		}
	}

}
