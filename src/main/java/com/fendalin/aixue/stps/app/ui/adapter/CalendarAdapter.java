/*
 * Turns a year, a month and today's day into a grid of "day.month" strings that starts on a Sunday
 * and fills whole weeks, plus a label for each day of the month. buildDays fixes the geometry
 * (firstOffset, daysOfMonth, dayNumber, currentFlag) once, in the constructor. buildLabels is
 * rerun whenever the sign list changes: it first labels by date against today, then overwrites
 * each day that has a record. getView reads both to choose each cell's text and colour. Positions
 * in the grid run from 0 to getCount() - 1; the days of the month occupy firstOffset to
 * firstOffset + daysOfMonth - 1.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到日历适配器：一个月的日期网格，周日在第一列，月初和月末用上月、下月的日期补齐整周。
 * <p>
 * 网格本身不含星期标题（界面上另有一行），但 getStartPositon / getEndPosition 按带 7 格星期标题的
 * 位置给出本月第一天和最后一天，界面使用时减去 7。其余方法的 position 都是网格中的位置。
 * </p>
 * 本月每一天都有标签（getMap）："已签到"、今天未签 "签到"、以前未签 "补签"、以后的日子为空。
 */
public class CalendarAdapter extends BaseAdapter {

	/** 星期标题占的格数 */
	private static final int WEEK_HEADER = 7;

	public static final String LABEL_SIGNED = "已签到";
	public static final String LABEL_MAKEUP = "补签";
	public static final String LABEL_SIGN = "签到";

	/**
	 * Used only to inflate the cell layout.
	 */
	private Context context;
	/**
	 * Source of the system colours used in getView.
	 */
	private Resources res;

	private int showYear;
	private int showMonth;// 1-12
	private int today;// 今天是几号（显示的是本月）

	/** 本月 1 号前面的格数（上月补齐的天数） */
	private int firstOffset;
	private int daysOfMonth;
	/** 每一格的 "日.月"，例如 "5.3" 是 3 月 5 日 */
	private String[] dayNumber;

	/** 今天所在的格子，-1 表示不在本页 */
	public int currentFlag = -1;

	/** 本月各格的签到标签 */
	private Map<Integer, String> mLabels = new HashMap<Integer, String>();
	/** 签到记录：sign_day、day、is_makeup */
	private List<HashMap<String, String>> mSignList = new ArrayList<HashMap<String, String>>();

	/**
	 * @param month 1-12
	 * @param day   今天是几号
	 */
	public CalendarAdapter(Context context, Resources res, int year, int month, int day) {
		this.context = context;
		this.res = res;
		this.showYear = year;
		this.showMonth = month;
		this.today = day;
		buildDays();
		buildLabels();
	}

	/**
	 * Works out the cells: the days before the 1st come from the previous month, and the rest of
	 * the last week from the next one.
	 */
	private void buildDays() {
		Calendar cal = Calendar.getInstance();
		// Clears the fields, including the time of day, so that set() below gives exactly the 1st
		// of the month at midnight.
		cal.clear();
		cal.set(showYear, showMonth - 1, 1);
		// The column of the 1st with Sunday as 0. For example, a month starting on a Wednesday
		// gives DAY_OF_WEEK 4, so the offset is 4 - 1 = 3.
		firstOffset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Steps back from the 1st into the previous month, crossing the year if needed, so January
		// gets December's length and the month number 12.
		cal.add(Calendar.MONTH, -1);
		int lastDaysOfPrevMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int prevMonth = cal.get(Calendar.MONTH) + 1;
		// Wraps December to 1, so a December grid pads its last week with January days.
		int nextMonth = showMonth % 12 + 1;

		// Rounds the used cells up to whole weeks. For example, an offset of 3 and 30 days gives
		// (3 + 30 + 6) / 7 * 7 = 35 cells.
		int cells = (firstOffset + daysOfMonth + 6) / 7 * 7;
		dayNumber = new String[cells];
		for (int i = 0; i < cells; i++) {
			if (i < firstOffset) {
				// Counts back from the end of the previous month. With 31 days and an offset of 3,
				// cells 0..2 read 29, 30 and 31.
				dayNumber[i] = (lastDaysOfPrevMonth - firstOffset + 1 + i) + "." + prevMonth;
			} else if (i < firstOffset + daysOfMonth) {
				dayNumber[i] = (i - firstOffset + 1) + "." + showMonth;
			} else {
				// Numbers the padding after the month from 1. With an offset of 3 and 30 days,
				// cell 33 is day 1 of the next month.
				dayNumber[i] = (i - firstOffset - daysOfMonth + 1) + "." + nextMonth;
			}
		}
		// A today outside 1..daysOfMonth leaves no cell highlighted.
		currentFlag = (today >= 1 && today <= daysOfMonth) ? firstOffset + today - 1 : -1;
	}

	/**
	 * Labels every day of the month from the sign list; a record is matched by its "day".
	 */
	private void buildLabels() {
		// Dropping the old labels first keeps a removed record from staying as "signed".
		mLabels.clear();
		for (int day = 1; day <= daysOfMonth; day++) {
			String label;
			// When today is 0, every day gets an empty label. When today is past the month's end,
			// every day becomes a makeup day.
			if (day < today) {
				label = LABEL_MAKEUP;
			} else if (day == today) {
				label = LABEL_SIGN;
			} else {
				label = "";
			}
			mLabels.put(firstOffset + day - 1, label);
		}
		// Records take priority over the date-based labels. Duplicate days simply set the same
		// label twice.
		for (HashMap<String, String> map : mSignList) {
			int day = parseDay(map);
			// Records with a missing, blank-after-trim or non-numeric "day", or one outside the
			// month, are ignored.
			if (day >= 1 && day <= daysOfMonth) {
				mLabels.put(firstOffset + day - 1, LABEL_SIGNED);
			}
		}
	}

	private int parseDay(HashMap<String, String> map) {
		if (map == null || map.get("day") == null) {
			return -1;
		}
		try {
			return Integer.parseInt(map.get("day").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 设置本月的签到记录并刷新
	 */
	public void setSignList(List<HashMap<String, String>> list) {
		// The entries are copied into the adapter's own list, so later changes to the caller's
		// list do not show.
		mSignList.clear();
		if (list != null) {
			mSignList.addAll(list);
		}
		buildLabels();
		notifyDataSetChanged();
	}

	/**
	 * 添加一条签到记录（刷新由调用方做）
	 */
	public void addItem(HashMap<String, String> map) {
		mSignList.add(map);
		buildLabels();
	}

	/**
	 * 本月 1 号的位置（含 7 格星期标题）
	 */
	public int getStartPositon() {
		return firstOffset + WEEK_HEADER;
	}

	/**
	 * 本月最后一天的位置（含 7 格星期标题）
	 */
	public int getEndPosition() {
		return firstOffset + daysOfMonth - 1 + WEEK_HEADER;
	}

	/**
	 * 点击格子的日期，格式 "日.月"
	 */
	public String getDateByClickItem(int position) {
		// Positions here count without the week header; anything outside 0..getCount() - 1 throws.
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/**
	 * 本月各格的签到标签，key 为网格位置
	 */
	public Map<Integer, String> getMap() {
		// Returns the live map, which is rebuilt in place on every change to the sign list.
		return mLabels;
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar_day, parent, false);
			holder = new ViewHolder();
			holder.day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			holder.label = (TextView) convertView.findViewById(R.id.tv_calendar_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows only the part before the dot, the day of the month.
		holder.day.setText(dayNumber[position].split("\\.")[0]);
		boolean inMonth = position >= firstOffset && position < firstOffset + daysOfMonth;
		// Padding cells never carry a label, even though their positions are absent from the map
		// anyway.
		String label = inMonth ? mLabels.get(position) : null;
		holder.label.setText(label == null ? "" : label);

		// The order decides colour priority: padding is grey first, then signed is green even on
		// today, then today's unsigned cell is red, and the rest use the default colours.
		if (!inMonth) {
			// 上月、下月的日期
			holder.day.setTextColor(res.getColor(android.R.color.darker_gray));
			holder.label.setTextColor(res.getColor(android.R.color.darker_gray));
		} else if (LABEL_SIGNED.equals(label)) {
			holder.day.setTextColor(res.getColor(android.R.color.holo_green_dark));
			holder.label.setTextColor(res.getColor(android.R.color.holo_green_dark));
		} else if (position == currentFlag) {
			holder.day.setTextColor(res.getColor(android.R.color.holo_red_light));
			holder.label.setTextColor(res.getColor(android.R.color.holo_red_light));
		} else {
			holder.day.setTextColor(Color.parseColor("#333333"));
			holder.label.setTextColor(res.getColor(android.R.color.holo_orange_dark));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView day;
		TextView label;
	}
}
