/*
 * Grid adapter that exposes data as rows of columns items, with an optional footer row whose
 * presence and text come from state. getCount turns the item count into a row count and adds one
 * for footer states, getView returns a freshly inflated footer for the last position in those
 * states and otherwise defers to getRealView, which subclasses override. Every data change calls
 * notifyDataSetChanged, and the setFooterView methods act on the most recently inflated footer.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.EntityBase;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter 基类
 * 
 * @param <T>
 */
public class GridBaseAdapter<T extends EntityBase> extends BaseAdapter {
	/**
	 * EMPTY_ITEM, LOAD_MORE, NO_MORE and NETWORK_ERROR add one footer row; NO_DATA shows exactly
	 * one row; ONE_PAGE and any other value show data rows only.
	 */
	public final static int STATE_EMPTY_ITEM = 0;
	public final static int STATE_LOAD_MORE = 1;
	public final static int STATE_NO_MORE = 2;
	public final static int STATE_NO_DATA = 3;
	public final static int STATE_ONE_PAGE = 4;
	public final static int STATE_NETWORK_ERROR = 5;
	public final static int STATE_OTHER = 6;

	/**
	 * Starts with no footer until the caller sets another state.
	 */
	protected int state = STATE_ONE_PAGE;
	protected int mScreenWidth;
	protected ArrayList<T> mDatas = new ArrayList<T>();
	/**
	 * context
	 */
	protected Context mContext;

	/**
	 * layoutInflater
	 */
	private LayoutInflater mInflater;

	/**
	 * LinearLayout变量，此变量即为加载更多的view
	 */
	private LinearLayout mFooterView;

	protected int mLoadMoreText = R.string.prefresh_doing_end_refresh;
	protected int mLoadFinishText = R.string.loading_no_more_msg;
	protected int mLoadNoDateText = R.string.error_view_no_data_msg;

	/**
	 * Must be positive, since getDataSize divides by it.
	 */
	protected int columns = 2;
	public GridBaseAdapter(Context context ) {
		mContext =  context;
	}
	public GridBaseAdapter(Context context , int columns) {
		mContext =  context;
		this.columns = columns;
	}

	public void setScreenWidth(int width){
		mScreenWidth = width;
	}

	/**
	 * 设置状态
	 */
	public void setState(int state) 
	{
		this.state = state;
	}

	/**
	 * 取得状态
	 */
	public int getState() 
	{
		return state;
	}

	protected LayoutInflater getLayoutInflater(Context context) {
		if (mInflater == null) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		return mInflater;
	}
	
	public int getDataSize(){
		// Counts rows of columns items, rounding up. For example, with three columns 7 items give
		// 3 rows, 6 give 2, and 0 give 0.
		return this.mDatas.size()%columns == 0 ?this.mDatas.size()/columns : this.mDatas.size()/columns +1;
	}
	
	/**
	 * 取得条目数
	 */
	@Override
	public int getCount() {
		int status = getState();
		if(status==STATE_EMPTY_ITEM){
			// Example: 5 items in 2 columns under LOAD_MORE gives 3 rows plus the footer, 4
			// positions, the last being the footer.
			return getDataSize() + 1;
		}else if(status==STATE_LOAD_MORE){
			return getDataSize() + 1;
		}else if(status==STATE_NO_MORE){
			return getDataSize() + 1;
		}else if(status==STATE_NO_DATA){
			// No footer is drawn for NO_DATA, so this single row goes through getRealView with
			// position 0.
			return 1;
		}else if(status==STATE_ONE_PAGE){
			return getDataSize();
		}else if(status==STATE_NETWORK_ERROR){
			return getDataSize() + 1;
		}else{
			return getDataSize();
		}
	}

	@Override
	public T getItem(int position) 
	{
		// Indexes the flat item list by position and returns null past its end.
		return mDatas.size() > position ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	public void setData(ArrayList<T> data) {
		// Keeps the caller's list itself, so later add and remove calls change that list.
		mDatas = data;
		notifyDataSetChanged();
	}
	public ArrayList<T> getData(){
		// A null list set through setData is replaced with an empty one here.
		if(mDatas == null){
			mDatas = new ArrayList<T>();
		}
		return mDatas;
	}
	
	public void addData(List<T> data) {
		if (mDatas != null && data != null && !data.isEmpty()) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	public void addItem(T data) {
		if (mDatas != null) {
			mDatas.add(data);
		}
		notifyDataSetChanged();
	}
	
	public void addItem(int index,T data) {
		if (mDatas != null) {
			mDatas.add(index,data);
		}
		notifyDataSetChanged();
	}
	
	public void removeItem(Object data) {
		mDatas.remove(data);
		notifyDataSetChanged();
	}
	
	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	protected boolean loadMoreHasBg(){
		return true;
	}
	
	public void setLoadmoreText(int text){
		mLoadMoreText = text;
	}
	
	public void setLoadFinishText(int text){
		mLoadFinishText = text;
	}
	
	public void setNoDataText(int text){
		mLoadNoDateText = text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		// The footer is inflated anew on each call rather than reusing convertView, and
		// mFooterView always holds the latest one.
		if (position == getCount() - 1
				&& (getState() == STATE_LOAD_MORE
				|| getState() == STATE_NO_MORE
				|| this.state == STATE_EMPTY_ITEM
				|| getState() == STATE_NETWORK_ERROR)) {
			ViewGroup parentView = parent;
			mFooterView = (LinearLayout) LayoutInflater.from(
					parentView.getContext()).inflate(R.layout.plistview_footer,
					null);
			// Subclasses return false to show the footer without its background.
			if(!loadMoreHasBg()){
				mFooterView.setBackgroundDrawable(null);
			}
			ProgressBar progressBar = (ProgressBar) mFooterView
					.findViewById(R.id.pull_to_refresh_progress);

			TextView loadMore = (TextView) mFooterView
					.findViewById(R.id.load_more);

			switch (getState()) {
			case STATE_LOAD_MORE:
				// The no-argument overload passes fixed text, so mLoadMoreText appears only when a
				// blank string is passed to setFooterViewLoading.
				setFooterViewLoading();
				break;
			case STATE_NO_MORE:
				mFooterView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadMore.setVisibility(View.VISIBLE);
				loadMore.setText(mLoadFinishText);
				break;
			case STATE_NETWORK_ERROR:
				mFooterView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadMore.setVisibility(View.VISIBLE);

				// The error text depends on SystemInfo.isNetworkConnected at the moment the footer
				// is drawn.
				if(SystemInfo.isNetworkConnected()){					
					loadMore.setText("加载出错了");
				}else{
					loadMore.setText("没有可用的网络");
				}
				break;
			case STATE_EMPTY_ITEM:
				progressBar.setVisibility(View.GONE);
				mFooterView.setVisibility(View.VISIBLE);
				loadMore.setText(mLoadNoDateText);
				break;
			default:
				progressBar.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
				loadMore.setVisibility(View.GONE);
				break;
			}
			return mFooterView;
		}

		// A negative position is clamped to the first row before reaching getRealView.
		if(position <0){
			position = 0;
		}
		return getRealView(position, convertView, parent);
	}

	/**
	 * The base returns null; subclasses supply the row views.
	 */
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Null until getView has drawn a footer.
	 */
	public View getFooterView() {
		return mFooterView;
	}
	
	public void setFooterViewLoading(String loadData) {
		// Needs a footer already inflated by getView, because it works on mFooterView.
		ProgressBar progressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_refresh_progress);

		TextView loadMore = (TextView) mFooterView
				.findViewById(R.id.load_more);

		mFooterView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadMore.setVisibility(View.VISIBLE);
		// Falls back to mLoadMoreText when StringUtils.notBlank rejects loadData.
		if(!StringUtils.notBlank(loadData)){
			loadMore.setText(mLoadMoreText);
		}else{
			loadMore.setText(loadData);
		}
	}

	public void setFooterViewLoading() {
		setFooterViewLoading("加载中...");
	}


	public void setFooterViewText(String loadData) {
		ProgressBar progressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_refresh_progress);
		TextView loadMore = (TextView) mFooterView
				.findViewById(R.id.load_more);
		mFooterView.setVisibility(View.VISIBLE);
		// Shows the given text with the spinner hidden, for finished or error messages.
		progressBar.setVisibility(View.GONE);
		loadMore.setVisibility(View.VISIBLE);
		loadMore.setText(loadData);
	}
}
