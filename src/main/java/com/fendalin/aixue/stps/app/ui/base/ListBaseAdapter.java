/*
 * Backs an adapter view with a list of EntityBase items, plus one footer row in the loading,
 * finished, empty-item and network-error states. setState picks the state, getCount adds the
 * footer row for those states, and getView draws the footer at the last position. getView passes
 * every other position to getRealView, which subclasses override. The footer built last is kept in
 * mFooterView for setFooterViewLoading and setFooterViewText, which therefore need getView to have
 * built it first. Each data change ends with notifyDataSetChanged.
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

public class ListBaseAdapter<T extends EntityBase> extends
        BaseAdapter {

    public static final int STATE_EMPTY_ITEM = 0;
    /**
     * 正在加载中...
     */
    public static final int STATE_LOAD_MORE = 1;
    /**
     * 已经加载完全部数据
     */
    public static final int STATE_NO_MORE = 2;
    /**
     * 没有数据
     */
    public static final int STATE_NO_DATA = 3;
    /**
     * 一个页面展示完
     */
    public static final int STATE_ONE_PAGE = 4;
    /**
     * 网络错误
     */
    public static final int STATE_NETWORK_ERROR = 5;
    /**
     * 其他类型错误
     */
    public static final int STATE_OTHER = 6;
    /**
     * With the default STATE_ONE_PAGE, the adapter shows exactly the data and no footer until
     * setState changes it.
     */
    protected int state = STATE_ONE_PAGE;

    protected ArrayList<T> mDatas = new ArrayList();
    protected Context mContext;

    protected int mScreenWidth;

    /**
     * This field and the next two are string resource ids that the footer passes to
     * TextView.setText(int).
     */
    protected int mLoadMoreText;

    protected int mLoadFinishText;

    protected int mLoadNoDateText;

    /**
     * Holds the footer most recently inflated by getView; null before the first one.
     */
    private LinearLayout mFooterView;
    private LayoutInflater mInflater;
    /**
     * A shared marker set as the plain tag of every footer; getView compares it by identity to
     * recognise a recycled footer.
     */
    private static final Object FOOTER_TAG = new Object();

    public ListBaseAdapter(Context context) {
        this.mContext = context;
        mLoadMoreText = R.string.prefresh_doing_end_refresh;
        mLoadFinishText = R.string.loading_no_more_msg;
        mLoadNoDateText = R.string.error_view_no_data_msg;
    }

    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Lazily creates and caches the inflater, so only the first context passed in is used.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null)
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return mInflater;
    }

    public int getDataSize() {
        return mDatas.size();
    }

    @Override
    public int getCount() {
        // 需要显示底部提示项的状态多算一项
        int count = 0;
        // With 5 items, the four footer states give 6 rows, the last one being the footer.
        // STATE_ONE_PAGE, STATE_OTHER or any unknown value give 5, and STATE_NO_DATA always gives
        // 1.
        switch (getState()) {
            case STATE_EMPTY_ITEM:
                count = getDataSize() + 1;
				break;
			case STATE_LOAD_MORE:
				count = getDataSize() + 1;
				break;
			case STATE_NO_MORE:
				count = getDataSize() + 1;
				break;
			case STATE_NETWORK_ERROR:
				count = getDataSize() + 1;
				break;
			// getView does not treat this lone row as a footer, so it is drawn by getRealView at
			// position 0.
			case STATE_NO_DATA:
				count = 1;
				break;
			case STATE_ONE_PAGE:
				count = getDataSize();
				break;
			default:
				count = getDataSize();
		}
		return count;
	}

	@Override
	public T getItem(int position) {
        // Returns null at or beyond the data size, which covers the footer position.
        if (mDatas.size() > position)
            return mDatas.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * item view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The footer is built only at the last position and only in the four states that add a row
        // to getCount.
        if (position == getCount() - 1
                && ((getState() == STATE_LOAD_MORE || getState() == STATE_NO_MORE)
                || state == STATE_EMPTY_ITEM || getState() == STATE_NETWORK_ERROR)) {
            // Inflates a new footer on each call, ignoring convertView, and overwrites
            // mFooterView.
            mFooterView = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.plistview_footer, null);
            mFooterView.setTag(FOOTER_TAG);
            // Subclasses returning false from loadMoreHasBg get a footer without background.
            if (loadMoreHasBg() == false) {
                mFooterView.setBackgroundDrawable(null);
            }
            ProgressBar loadMore_pb = (ProgressBar) mFooterView
                    .findViewById(R.id.pull_to_refresh_progress);
            TextView loadMore_tv = (TextView) mFooterView
                    .findViewById(R.id.load_more);
            switch (getState()) {
                case STATE_EMPTY_ITEM:
                    loadMore_pb.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.VISIBLE);
                    loadMore_tv.setText(mLoadNoDateText);
                    break;
                case STATE_LOAD_MORE:
                    // The no-argument form supplies non-blank text, so the spinner and that text
                    // are shown.
                    setFooterViewLoading();
                    break;
                case STATE_NO_MORE:
                    mFooterView.setVisibility(View.VISIBLE);
                    loadMore_pb.setVisibility(View.GONE);
                    loadMore_tv.setVisibility(View.VISIBLE);
                    loadMore_tv.setText(mLoadFinishText);
                    break;
                case STATE_NETWORK_ERROR:
                    mFooterView.setVisibility(View.VISIBLE);
                    loadMore_pb.setVisibility(View.GONE);
                    loadMore_tv.setVisibility(View.VISIBLE);
                    // Picks the text from SystemInfo.isNetworkConnected: with a connection it
                    // reports a load error, without one it reports no available network.
                    if (SystemInfo.isNetworkConnected()) {
                        loadMore_tv.setText("加载出错了");
                    } else {
                        loadMore_tv.setText("没有可用的网络");
                    }
                    break;
                default:
                    loadMore_pb.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.GONE);
                    loadMore_tv.setVisibility(View.GONE);
            }
            return mFooterView;
        }

        // Only this exact marker object matches, so item rows carrying their own tags are kept,
        // while a recycled footer is discarded and getRealView never gets a footer layout to
        // reuse.
        if (convertView != null && convertView.getTag() == FOOTER_TAG) {
            convertView = null;
        }
        // A negative position is clamped to 0 before it reaches the subclass.
        View view = getRealView(position >= 0 ? position : 0, convertView,
                parent);
        
        return view;
    }

    /**
     * Subclasses override this to build an item row; the base version returns null.
     */
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 点击加载更多是否有背景色，默认有
     */
    protected boolean loadMoreHasBg() {
        return true;
    }

    /**
     * Stores the caller's list itself rather than a copy of its contents.
     */
    public void setData(ArrayList<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Turns a null list into a new empty one so callers always get a list.
     */
    public ArrayList<T> getData() {
        if (mDatas == null)
            mDatas = new ArrayList<T>();
        return mDatas;
    }

    /**
     * Skips null or empty input, but still notifies.
     */
    public void addData(List<T> data) {
        if (null != mDatas && null != data && !data.isEmpty())
            mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void addItem(T data) {
        if (mDatas != null) {
            mDatas.add(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(int location, T data) {
        if (mDatas != null) {
            mDatas.add(location, data);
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

    public void setLoadmoreText(int loadMoreText) {
        this.mLoadMoreText = loadMoreText;
    }

    public void setLoadFinishText(int loadFinishText) {
        this.mLoadFinishText = loadFinishText;
    }

    public void setNoDataText(int noDataText) {
        this.mLoadNoDateText = noDataText;
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Requires mFooterView from an earlier getView. It shows the spinner and falls back to
     * mLoadMoreText when StringUtils.notBlank rejects loadingInfo.
     */
    public void setFooterViewLoading(String loadingInfo) {
        ProgressBar loadMore_pb = (ProgressBar) mFooterView
                .findViewById(R.id.pull_to_refresh_progress);
        TextView loadMore_tv = (TextView) mFooterView
                .findViewById(R.id.load_more);
        mFooterView.setVisibility(View.VISIBLE);
        loadMore_pb.setVisibility(View.VISIBLE);
        loadMore_tv.setVisibility(View.VISIBLE);
        if (!StringUtils.notBlank(loadingInfo)) {
            loadMore_tv.setText(mLoadMoreText);
        } else {
            loadMore_tv.setText(loadingInfo);
        }
    }

    public void setFooterViewLoading() {
        setFooterViewLoading("加载中...");
    }

    /**
     * Has the same precondition; shows only the text, with the spinner hidden.
     */
    public void setFooterViewText(String text) {
        ProgressBar loadMore_pb = (ProgressBar) mFooterView
                .findViewById(R.id.pull_to_refresh_progress);
        TextView loadMore_tv = (TextView) mFooterView
                .findViewById(R.id.load_more);
        mFooterView.setVisibility(View.VISIBLE);
        loadMore_pb.setVisibility(View.GONE);
        loadMore_tv.setVisibility(View.VISIBLE);
        loadMore_tv.setText(text);
    }

}
