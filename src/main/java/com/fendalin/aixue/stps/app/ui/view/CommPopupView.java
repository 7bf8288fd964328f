/*
 * Popup window that offers ActionItem choices in either a ListView or a GridView, chosen by the
 * style passed to the constructor. The constructor inflates the given layout, which needs a view
 * with the id that matches the style. initUI then attaches a click handler that dismisses the
 * popup and forwards the clicked item and its position to the registered listener. addAction and
 * cleanAction change the items and mark the content dirty. show rebuilds the adapter only when the
 * content is dirty, then drops the popup below the anchor. A separate TextView can be attached to
 * display a version string.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.ui.adapter.PopupAdapter;
import com.fendalin.aixue.stps.app.utils.Utils;

import java.util.ArrayList;

/**
 * <p>
 * 文件描述：
 * 公用pop框
 * </p>
 */
public class CommPopupView extends PopupWindow {

    /**
     * 列表弹窗的间隔
     */
    protected final int LIST_PADDING = 10;
    /**
     * 实例化一个矩形
     */
    private Rect mRect = new Rect();
    /**
     * 坐标的位置（x、y）
     */
    private final int[] mLocation = new int[2];
    /**
     * 屏幕的宽度和高度
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * 判断是否需要添加或更新列表子类项
     */
    private boolean mIsDirty;
    /**
     * 位置不在中心
     */
    private int popupGravity = 0;
    /**
     * 弹窗子类项列表
     */
    private ListView mListView;
    /**
     * Only the view that matches the current style is looked up; the other stays null.
     */
    private GridView mGridView;
    /**
     * 声明弹窗子类项列表
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private Context mContext;

    /**
     * 单击事件的监听器
     */
    private OnItemOnClickListener mItemOnClickListener;

    private TextView version_code;
    /**
     * Selects which of the two views initUI and populateActions use; any value other than the two
     * constants wires up neither view.
     */
    private int currPopupStyle = LIST_POPUP_WINDOWN;


    public final static int LIST_POPUP_WINDOWN = 1; //列表样式
    public final static int GRID_POPUP_WINDOWN = 2;  //分格样式

    /**
     * 设置按钮的点击事件
     */
    public interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int position);
    }

    public CommPopupView(Context context, int layout, int style) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout, style);
    }

    public CommPopupView(Context context, int width, int height, int layout, int popupStyle) {

        super(context);
        this.mContext = context;
        this.currPopupStyle = popupStyle;

        // Focusable and outside-touchable settings let a tap outside the popup or the back key
        // dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);

        setWidth(width);
        setHeight(height);
        // PopupWindow needs a non-null background on older platform versions before outside
        // touches dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        // Inflating without a parent drops the root's XML layout params, so the width and height
        // set above size the window.
        setContentView(LayoutInflater.from(mContext).inflate(layout, null));

        initUI();
    }


    private void initUI() {
        if (currPopupStyle == LIST_POPUP_WINDOWN) {
            mListView = (ListView) getContentView().findViewById(R.id.listview);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dismiss();
                    if (mItemOnClickListener != null) {
                        // Position indexes mActionItems, the list handed to the adapter in
                        // populateActions.
                        mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
        } else if (currPopupStyle == GRID_POPUP_WINDOWN) {
            mGridView = (GridView) getContentView().findViewById(R.id.gridview);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    dismiss();
                    if (mItemOnClickListener != null) {
                        mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
        }
    }

    public void show(View anchor) {
        // 得到这个View在屏幕中的坐标。
        anchor.getLocationOnScreen(mLocation);
        // Records the anchor's screen bounds; for example, a 200x80 px anchor at (40, 300) gives
        // left 40, top 300, right 240 and bottom 380.
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());

        // The adapter is rebuilt only after addAction or cleanAction changed the items, so items
        // added while the popup is open appear at the next show.
        if (mIsDirty) {
            populateActions();
        }
        // Places the popup below the anchor, aligned to its bottom-left corner.
        showAsDropDown(anchor);
    }

    /**
     * 根据mAcitonItems中的值，往ListView或GridView中添加对应的内容
     */
    private void populateActions() {
        // Cleared first, so later show calls reuse this adapter until the items change again.
        mIsDirty = false;
        if (currPopupStyle == LIST_POPUP_WINDOWN) {
            mListView.setAdapter(new PopupAdapter(mContext, mActionItems));
        } else if (currPopupStyle == GRID_POPUP_WINDOWN) {
            mGridView.setAdapter(new PopupAdapter(mContext, mActionItems));
        }

    }

    /**
     * 当主动new一个对象时，调用这个类，添加下拉列表中的内容
     *
     * @param action
     */
    public void addAction(ActionItem action) {
        // Null items are ignored and leave the dirty flag unchanged.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清空弹窗子类项
     */
    public void cleanAction() {
        // Clearing an already empty list does not mark the content dirty.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据位置得到选项的值
     *
     * @param position
     * @return
     */
    public ActionItem getAction(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 设置弹窗项事件的监听器
     *
     * @param listener
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    /**
     * 设置当前的version的版本号
     *
     * @param versionTextView
     */
    public void setTextView(TextView versionTextView) {
        this.version_code = versionTextView;
    }

    public TextView getTextView() {
        return this.version_code;
    }

    public void showVersion(String version) {
        // Does nothing until setTextView has supplied a view.
        if (this.version_code != null)
            this.version_code.setText(version);
    }
}
