/*
 * Shows the school library as two lists: a category list, and a grid of book covers with four per
 * row. Loading goes through LibraryControl.getLibraryListData with a handler, and the result comes
 * back to updateUI as an UPDATE_LIBRARY_RESOURCE message carrying a LibraryList. resetDate splits
 * its books into rows, and its categories replace typeList. mMaps and typeList are the same
 * collections the two adapters read, so they are changed in place and then followed by
 * notifyDataSetChanged. Picking a category clears the grid and reloads with that category's code,
 * while the first load, refresh and retry pass a null code and highlight the first category.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.library;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.LibraryBean;
import com.fendalin.aixue.stps.app.entity.LibraryCategoryBean;
import com.fendalin.aixue.stps.app.entity.LibraryList;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc 图书馆主页
 */
public class LibraryActivity extends BaseActivity {

    private ImageView iv_title_left, iv_title_right;
    private ListView mListView, mListViewType;
    private LibraryAdapter mAdapter;
    private LibTypeAdapter mTypeAdapter;
    /**
     * Maps a row index to the up-to-four books of that row. LibraryAdapter holds this same
     * instance and clears and refills it, so the field must not be replaced by a new map.
     */
    private Map<Integer, List<LibraryBean>> mMaps = new HashMap<Integer, List<LibraryBean>>();
    /**
     * Holds the categories of the side list and is shared with LibTypeAdapter. updateUI replaces
     * its contents only when a reply carries at least one category.
     */
    private List<LibraryCategoryBean> typeList = new ArrayList<LibraryCategoryBean>();
    private LoadView mLoadView;
    private LinearLayout ll_library;
    private ImageView iv_top_arrows;
    private ImageView iv_bottom_arrows;
    /**
     * This is the message what value that updateUI handles, and any other what is ignored.
     */
    public static final int UPDATE_LIBRARY_RESOURCE = 0x65;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_library_main;
    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_library), true);
        iv_title_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_actionbar_right);
        iv_title_right.setImageResource(R.drawable.title_refresh_nor);
        ll_library = (LinearLayout) findViewById(R.id.linearLayout_library);
        mListView = (ListView) findViewById(R.id.listview_desc);
        mAdapter = new LibraryAdapter(this, mMaps);
        mListView.setAdapter(mAdapter);
        mListViewType = (ListView) findViewById(R.id.listView_type);
        mTypeAdapter = new LibTypeAdapter(this, typeList);
        mListViewType.setAdapter(mTypeAdapter);
        iv_top_arrows = (ImageView) findViewById(R.id.imageView_top_arrows);
        iv_bottom_arrows = (ImageView) findViewById(R.id.imageView_bottom_arrows);
        mLoadView = (LoadView) findViewById(R.id.error_layout);
        // The loading state covers the content until updateUI hides it. Clicking the layout
        // retries the load with a null code and moves the highlight back to the first category.
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTypeAdapter.setPosition(0);
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                LibraryControl.getLibraryListData(LibraryActivity.this, null, handler);
            }
        });
    }

    @Override
    public void setListener() {
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        iv_top_arrows.setOnClickListener(this);
        iv_bottom_arrows.setOnClickListener(this);
        mListViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The order matters: the highlight moves first, then the grid is emptied so covers
                // from the previous category do not show during loading, and only then is the
                // request sent with this category's code.
                mTypeAdapter.setPosition(position);
                mAdapter.clear();
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                LibraryControl.getLibraryListData(LibraryActivity.this, typeList.get(position).getCategory_code(), handler);
            }
        });
        mListViewType.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Value 0 is AbsListView.SCROLL_STATE_IDLE, so the arrows change only after
                // scrolling stops. At the last item the top arrow is lit and the bottom one faded,
                // and at the first item it is the reverse. When the whole list fits, both tests
                // pass and the second wins, so the top arrow ends faded and the bottom one lit.
                if (i == 0) {
                    if (mListViewType.getLastVisiblePosition() == mListViewType.getCount() - 1) {
                        iv_top_arrows.setImageResource(R.drawable.library_arrows_top_normal);
                        iv_bottom_arrows.setImageResource(R.drawable.library_arrows_bottom_transparent);
                    }
                    if (mListViewType.getFirstVisiblePosition() == 0) {
                        iv_top_arrows.setImageResource(R.drawable.library_arrows_top_transparent);
                        iv_bottom_arrows.setImageResource(R.drawable.library_arrows_bottom_normal);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void initData() {
        LibraryControl.getLibraryListData(LibraryActivity.this, null, handler);
    }

    @Override
    public void initRes() {
    }

    @Override
    public void onClick(View view) {
        // Refresh does the same as the retry click. The arrow buttons jump the category list to
        // its first or last entry and set the arrows the way the scroll listener would at that
        // end.
        switch (view.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.iv_actionbar_right:
                mTypeAdapter.setPosition(0);
                mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                LibraryControl.getLibraryListData(LibraryActivity.this, null, handler);
                break;
            case R.id.imageView_top_arrows:
                mListViewType.setSelection(0);
                iv_top_arrows.setImageResource(R.drawable.library_arrows_top_transparent);
                iv_bottom_arrows.setImageResource(R.drawable.library_arrows_bottom_normal);
                break;
            case R.id.imageView_bottom_arrows:
                mListViewType.setSelection(mListViewType.getCount() - 1);
                iv_top_arrows.setImageResource(R.drawable.library_arrows_top_normal);
                iv_bottom_arrows.setImageResource(R.drawable.library_arrows_bottom_transparent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        // Records the opening of this screen in the user-operation history, keyed by this class.
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    protected void updateUI(Message msg) {
        switch (msg.what) {
            case UPDATE_LIBRARY_RESOURCE:
                // The loading layout is hidden for any reply, and a null LibraryList then swaps
                // the content for the no-data state.
                mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                LibraryList libraryList = (LibraryList) msg.obj;
                if (libraryList != null) {
                    ll_library.setVisibility(View.VISIBLE);
                    // An empty or missing book list leaves the previous grid in place and only
                    // shows a tip.
                    if (libraryList.getLibraryBeans() != null && libraryList.getLibraryBeans().size() > 0) {
                        resetDate(libraryList.getLibraryBeans());
                    } else {
                        T.showTips(this, R.drawable.tips_failure, "暂无数据！");
                    }

                    if (libraryList.getCategoryBeans() != null && libraryList.getCategoryBeans().size() > 0) {
                        typeList.clear();
                        typeList.addAll(libraryList.getCategoryBeans());
                        mTypeAdapter.notifyDataSetChanged();
                    }
                } else {
                    ll_library.setVisibility(View.GONE);
                    mLoadView.setErrorType(LoadView.NODATA);
                }
                break;
        }
    }

    // Splits the books into rows of four, keyed by row index
    private void resetDate(List<LibraryBean> list) {
        // The row count is one more than the number of whole fours. 10 books give 10/4+1 = 3 rows
        // holding books 0-3, 4-7 and 8-9, while 8 books also give 3 rows, with the last one empty.
        // The inner loop also stops at the first null entry, so later books in that row are left
        // out.
        int totalPage = (list.size() / 4) + 1;
        Map<Integer, List<LibraryBean>> mFilterMaps = new HashMap<Integer, List<LibraryBean>>();
        for (int j = 0; j < totalPage; j++) {
            List<LibraryBean> childList = new ArrayList<LibraryBean>();
            for (int k = j * 4; k < j * 4 + 4 && k < list.size() && list.get(k) != null; k++) {
                childList.add(list.get(k));
            }
            mFilterMaps.put(j, childList);
        }
        // addAll replaces the adapter's map contents. totalPage is at least 1, so this map is
        // never empty and the replacement always happens.
        mAdapter.addAll(mFilterMaps);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Adapter for the book grid: each list row is one entry of the shared map and draws up to four
     * covers.
     */
    public class LibraryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Map<Integer, List<LibraryBean>> mHashMap;
        private Imageloader mImageloader;

        public LibraryAdapter(Context context, Map<Integer, List<LibraryBean>> mHashMap) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.mHashMap = mHashMap;
            mImageloader = Imageloader.getInstance(context);
        }

        private Context context;

        /**
         * A null or empty map is ignored, which leaves the current rows as they are.
         */
        public void addAll(Map<Integer, List<LibraryBean>> mHashMap) {
            if (mHashMap != null && mHashMap.size() > 0) {
                this.mHashMap.clear();
                this.mHashMap.putAll(mHashMap);
            }
        }

        /**
         * Empties the shared map and redraws at once, so the grid shows no rows until new data
         * arrives.
         */
        public void clear() {
            mHashMap.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (mHashMap == null ? 0 : mHashMap.size());
        }

        @Override
        public Object getItem(int i) {
            return (mHashMap == null ? null : mHashMap.get(i).size());
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled view is reused only when it carries a holder under a row-specific tag
            // key; otherwise a new row layout is inflated and its views are looked up.
            if (convertView != null && (holder = (ViewHolder) convertView.getTag(2131165576 + i)) != null) {
                return bindDate(holder, i, convertView);
            }

            convertView = mInflater.inflate(R.layout.item_library_layout, null);
            holder = new ViewHolder();
            holder.mIvTop = (ImageView) convertView.findViewById(R.id.iv_top_bg);
            holder.mImages = (LinearLayout) convertView.findViewById(R.id.ll_images);
            holder.imageView01 = (ImageView) convertView.findViewById(R.id.image01);
            holder.imageView02 = (ImageView) convertView.findViewById(R.id.image02);
            holder.imageView03 = (ImageView) convertView.findViewById(R.id.image03);
            holder.imageView04 = (ImageView) convertView.findViewById(R.id.image04);
            return bindDate(holder, i, convertView);
        }

        /**
         * Only row 0 shows the top decoration image. Each book j from 0 to 3 gets its cover loaded
         * from its URL through Imageloader, or the book01 drawable when that URL is blank. Each
         * cover also gets a click listener that holds the whole row list.
         */
        private View bindDate(ViewHolder holder, int i, View convertView) {
            List<LibraryBean> childList = mHashMap.get(i);
            if (i == 0) {
                holder.mIvTop.setVisibility(View.VISIBLE);
            } else {
                holder.mIvTop.setVisibility(View.GONE);
            }
            int size = childList.size();
            if (size > 0) {
                holder.mImages.setVisibility(View.VISIBLE);
                for (int j = 0; j < size; j++) {
                    if (j == 0) {
                        holder.imageView01.setVisibility(View.VISIBLE);
                        if (StringUtils.notBlank(childList.get(j).getBook_img_url())) {
                            mImageloader.DisplayImage(childList.get(j).getBook_img_url(), holder.imageView01);
                        }else{
                            holder.imageView01.setImageResource(R.drawable.book01);
                        }
                        holder.imageView01.setOnClickListener(new IOnClickListener(childList));
                    } else if (j == 1) {
                        holder.imageView02.setVisibility(View.VISIBLE);
                        if (StringUtils.notBlank(childList.get(j).getBook_img_url())) {
                            mImageloader.DisplayImage(childList.get(j).getBook_img_url(), holder.imageView02);
                        }else{
                            holder.imageView02.setImageResource(R.drawable.book01);
                        }
                        holder.imageView02.setOnClickListener(new IOnClickListener(childList));
                    } else if (j == 2) {
                        holder.imageView03.setVisibility(View.VISIBLE);
                        if (StringUtils.notBlank(childList.get(j).getBook_img_url())) {
                            mImageloader.DisplayImage(childList.get(j).getBook_img_url(), holder.imageView03);
                        }else{
                            holder.imageView03.setImageResource(R.drawable.book01);
                        }
                        holder.imageView03.setOnClickListener(new IOnClickListener(childList));
                    } else if (j == 3) {
                        holder.imageView04.setVisibility(View.VISIBLE);
                        if (StringUtils.notBlank(childList.get(j).getBook_img_url())) {
                            mImageloader.DisplayImage(childList.get(j).getBook_img_url(), holder.imageView04);
                        }else{
                            holder.imageView04.setImageResource(R.drawable.book01);
                        }
                        holder.imageView04.setOnClickListener(new IOnClickListener(childList));
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView mIvTop;
            private LinearLayout mImages;
            private ImageView imageView01, imageView02, imageView03, imageView04;
        }

        /**
         * Every cover in a row gets a listener that holds that row's list. The clicked view's id
         * picks the index, with image01 to image04 mapping to 0 to 3. That book's resource code,
         * HTML URL, id and title then go to LibraryControl.lookLibraryResource with the adapter's
         * context.
         */
        protected class IOnClickListener implements View.OnClickListener {
            protected List<LibraryBean> list = null;

            public IOnClickListener(List<LibraryBean> bookList) {
                this.list = bookList;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.image01:
                        LibraryControl.lookLibraryResource(context, list.get(0).getResource_code(), list.get(0)
                                .getBook_html_url(), list.get(0).getId(), list.get(0).getBook_title());
                        break;
                    case R.id.image02:
                        LibraryControl.lookLibraryResource(context, list.get(1).getResource_code(), list.get(1)
                                .getBook_html_url(), list.get(1).getId(), list.get(1).getBook_title());
                        break;
                    case R.id.image03:
                        LibraryControl.lookLibraryResource(context, list.get(2).getResource_code(), list.get(2)
                                .getBook_html_url(), list.get(2).getId(), list.get(2).getBook_title());
                        break;
                    case R.id.image04:
                        LibraryControl.lookLibraryResource(context, list.get(3).getResource_code(), list.get(3)
                                .getBook_html_url(), list.get(3).getId(), list.get(3).getBook_title());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adapter for the category list: onClickPosition marks the highlighted row, and setPosition
     * redraws the list so only that row gets the selected backgrounds.
     */
    public class LibTypeAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<LibraryCategoryBean> mTypeBeans;
        private int onClickPosition = 0;

        public LibTypeAdapter(Context context, List<LibraryCategoryBean> typeBeans) {
            this.mTypeBeans = typeBeans;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (mTypeBeans == null ? 0 : mTypeBeans.size());
        }

        @Override
        public Object getItem(int i) {
            return (mTypeBeans == null ? null : mTypeBeans.get(i));
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setPosition(int onClickPosition_) {
            this.onClickPosition = onClickPosition_;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuse depends on a holder stored under a row-specific tag key; without one, the row
            // layout is inflated and a new holder looks up its views.
            if (convertView != null && (holder = (ViewHolder) convertView.getTag(2131165285 + i)) != null) {
                return bindData(i, convertView, holder);
            }
            convertView = mInflater.inflate(R.layout.item_library_category, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(Integer.valueOf(2131165285 + i));
            return bindData(i, convertView, holder);
        }

        private class ViewHolder {
            private RelativeLayout relativew_item_bg_01, relativew_item_bg_02, relativew_item_bg_03, relativew_item_bg_04;
            private TextView tv_show_category;

            public ViewHolder(View convertView) {
                relativew_item_bg_01 = (RelativeLayout) convertView.findViewById(R.id.relativew_item_bg_01);
                relativew_item_bg_02 = (RelativeLayout) convertView.findViewById(R.id.relativew_item_bg_02);
                relativew_item_bg_03 = (RelativeLayout) convertView.findViewById(R.id.relativew_item_bg_03);
                relativew_item_bg_04 = (RelativeLayout) convertView.findViewById(R.id.relativew_item_bg_04);
                tv_show_category = (TextView) convertView.findViewById(R.id.tv_show_category);
            }
        }

        /**
         * The selected row sets backgrounds 01, 02 and 04 and clears 03, while other rows clear 01
         * and set 02, 03 and 04. View.setBackground exists only from API level 16, so older
         * devices clear the background with setBackgroundDrawable.
         */
        private View bindData(int i, View convertView, ViewHolder holder) {
            LibraryCategoryBean categoryBean = mTypeBeans.get(i);
            if (i == onClickPosition) {
                holder.relativew_item_bg_01.setBackgroundResource(R.drawable.library_category_bg_01);
                holder.relativew_item_bg_02.setBackgroundResource(R.drawable.library_category_bg_02);
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.relativew_item_bg_03.setBackground(null);
                } else {
                    holder.relativew_item_bg_03.setBackgroundDrawable(null);
                }
                holder.relativew_item_bg_04.setBackgroundResource(R.drawable.library_category_bg_04);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.relativew_item_bg_01.setBackground(null);
                } else {
                    holder.relativew_item_bg_01.setBackgroundDrawable(null);
                }
                holder.relativew_item_bg_02.setBackgroundResource(R.drawable.library_category_bg_02);
                holder.relativew_item_bg_03.setBackgroundResource(R.drawable.library_category_bg_03);
                holder.relativew_item_bg_04.setBackgroundResource(R.drawable.library_category_bg_04);
            }
            holder.tv_show_category.setText(categoryBean.getCategory_name());
            return convertView;
        }
    }
}
