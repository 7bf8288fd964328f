/*
 * A horizontal strip of category tabs. setTabsTitles rebuilds one TextView tab per map inside a
 * LinearLayout held by the scroll view. Clicking a tab runs selectTab and then passes the whole
 * list and the position to the listener. updateTabStyles recolours the tab texts, and onDraw
 * paints the dividers and the indicator straight onto the strip, using the tabs' positions.
 * selectedPosition is the only selection state, and it is reset to 0 whenever titles are set.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 横向滑动的分类标签栏：每个分类一个文字标签（取 category_name），选中的标签换色并在下方画指示条，
 * 标签之间画分隔线。点击标签时通知 SelectTabsListenter。
 */
public class PagerSlidingTabStrip_ extends HorizontalScrollView {

	/**
	 * 标签点击回调
	 */
	public interface SelectTabsListenter {
		/**
		 * @param data     setTabsTitles 传入的分类列表
		 * @param position 被点击标签的位置
		 */
		void selectTabsEvent(ArrayList<Map<String, String>> data, int position);
	}

	/** The key of the tab title in each category map. */
	private static final String TITLE_KEY = "category_name";

	/**
	 * The scroll view's only child, since HorizontalScrollView allows just one.
	 */
	private LinearLayout tabsContainer;
	/**
	 * Kept so a click can hand the very list given to setTabsTitles back to the listener.
	 */
	private ArrayList<Map<String, String>> tabsData;
	private SelectTabsListenter selectTabsListenter;
	/**
	 * An index into tabsContainer's children. It is not range-checked: getChildAt returns null for
	 * a position with no tab, and selectTab and onDraw then skip it.
	 */
	private int selectedPosition = 0;

	private int textColor = Color.parseColor("#666666");
	/**
	 * Starts equal to textColor, so the selected tab looks like the others until
	 * setSelectedTextColorResource is called.
	 */
	private int selectedTextColor = Color.parseColor("#666666");
	private int indicatorColor = Color.parseColor("#666666");
	private int dividerColor = Color.parseColor("#1A000000");

	private int indicatorHeight;
	private int dividerWidth;
	private int dividerPadding;
	private int tabPadding;
	private float tabTextSize;

	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	public PagerSlidingTabStrip_(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip_(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the container to the strip's width when the tabs are narrower
		// than the strip. setWillNotDraw(false) ensures onDraw runs, because onDraw paints the
		// dividers and the indicator.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dip(3);
		dividerWidth = dip(1);
		dividerPadding = dip(12);
		tabPadding = dip(20);
		// Converted from 16sp to pixels once here, then applied in addTab with COMPLEX_UNIT_PX so
		// it is not converted a second time.
		tabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		// Dividers are drawn as lines, so the stroke width is the divider width.
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	/**
	 * 设置标签：每个 Map 的 category_name 作为标题，默认选中第一个。
	 */
	public void setTabsTitles(ArrayList<Map<String, String>> data) {
		this.tabsData = data;
		// The selection is reset before the rebuild, so the old index never points at a tab from
		// the new list.
		this.selectedPosition = 0;
		tabsContainer.removeAllViews();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				Map<String, String> map = data.get(i);
				// A null map gives an empty title. A map without category_name gives null, which
				// TextView also shows as empty.
				addTab(i, map == null ? "" : map.get(TITLE_KEY));
			}
		}
		updateTabStyles();
		// Returns to the start, because the old scroll offset need not fit the new tabs.
		scrollTo(0, 0);
	}

	/**
	 * position is captured by the click listener. It matches the child index because tabs are
	 * inserted in order 0 to n-1 after removeAllViews.
	 */
	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab is recoloured and scrolling starts before the listener runs.
				selectTab(position);
				if (selectTabsListenter != null) {
					selectTabsListenter.selectTabsEvent(tabsData, position);
				}
			}
		});
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void selectTab(int position) {
		selectedPosition = position;
		updateTabStyles();
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Keeps the chosen tab in the middle of the strip where the strip can scroll.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			// Every child comes from addTab, so this check passes for all of them. Only the text
			// colour distinguishes the selected tab.
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		// Nothing is drawn in the layout editor's preview or when there are no tabs.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 分隔线
		dividerPaint.setColor(dividerColor);
		// Draws one line at the right edge of every tab but the last, so 4 tabs get 3 dividers.
		// Tab coordinates are used directly because the container sits at the strip's origin and
		// the canvas already follows the scroll.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}

		// 选中标签下方的指示条
		View currentTab = tabsContainer.getChildAt(selectedPosition);
		if (currentTab != null) {
			rectPaint.setColor(indicatorColor);
			// The indicator spans the selected tab's full width along the bottom edge and is
			// indicatorHeight tall.
			canvas.drawRect(currentTab.getLeft(), height - indicatorHeight, currentTab.getRight(), height, rectPaint);
		}
	}

	/**
	 * 设置标签点击监听
	 */
	public void setSelectTabsEvent(SelectTabsListenter listenter) {
		this.selectTabsListenter = listenter;
	}

	public void setTextColorResource(int resId) {
		// The text colours are re-applied at once, whereas the indicator and divider setters only
		// need a redraw.
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		this.selectedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
