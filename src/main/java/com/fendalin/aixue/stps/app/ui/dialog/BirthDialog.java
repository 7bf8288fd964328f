/*
 * Lets the user pick a date on three cycling wheels for day, month and year, and writes it into a
 * caller-supplied TextView as year-month-day through setBirthDay. The constructor parses the
 * initial date string, or 2007-01-01 when it is blank, to fill the month and year lists and the
 * current-selection fields. The end-fling listener maps each wheel's position back to a TextInfo
 * and updates mCurDate, the 0-based mCurMonth or mCurYear. It rebuilds the day list when the month
 * changes, or when the year changes while February is shown. Confirm and cancel clicks go to the
 * DialogInterface listeners given to setButton, with indices 0 and 1.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.ui.view.TosGallery;
import com.fendalin.aixue.stps.app.ui.view.WheelView;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.fendalin.aixue.stps.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthDialog extends Dialog implements View.OnClickListener {
	/**
	 * These lists back the wheel adapters directly. A wheel position indexes the matching list,
	 * and TextInfo.mIndex carries the real value.
	 */
	ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
	ArrayList<TextInfo> mYears = new ArrayList<TextInfo>();
	ArrayList<TextInfo> mDates = new ArrayList<TextInfo>();

	TextView mSelDateTxt = null;
	WheelView mDateWheel = null;
	WheelView mMonthWheel = null;
	WheelView mYearWheel = null;

	WheelTextAdapter mDateAdapter = null;
	WheelTextAdapter mMonthAdapter = null;
	WheelTextAdapter mYearAdapter = null;
	/**
	 * mCurDate is 1-based, mCurMonth is 0-based (January is 0) and mCurYear is the full year.
	 * setBirthDay formats these three fields.
	 */
	int mCurDate = 0;
	int mCurMonth = 0;
	int mCurYear = 0;

	private static final String[] MONTH_NAME = { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "10", "11", "12", };

	/**
	 * February's 28 here is replaced in prepareDayData by 28 or 29 depending on the year.
	 */
	private static final int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31,
			31, 30, 31, 30, 31 };

	private Context mContext;
	private Button mBtnSure;
	private Button mBtnCancel;
	private TextView tvBirth;
	private String birthday;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;
	private MultiScreenTool mst = MultiScreenTool.singleTonHolizontal();

    /**
     * pBirthday is the view that setBirthDay writes to. The birthday string seeds the wheels and
     * must be in year-month-day form split by dashes.
     */
    public BirthDialog(Context ctx, TextView pBirthday, String birthday) {
		super(ctx, R.style.Theme_Light_FullScreenDialogAct);
		mContext = ctx;
		this.tvBirth = pBirthday;
		this.birthday = birthday;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_birthday_layout, null);
		setContentView(view, params);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		initViews();
		initEvents();

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {

		// The dialog's root layout is passed to mst before the wheels are looked up.
		mst.adjustView(findViewById(R.id.ll_dialog_birthday));

		View v = findViewById(R.id.dialog_birth_day);
		mDateWheel = (WheelView) v;
		v = findViewById(R.id.dialog_birth_month);
		mMonthWheel = (WheelView) v;
		v = findViewById(R.id.dialog_birth_year);
		mYearWheel = (WheelView) v;

		mBtnSure = (Button) findViewById(R.id.dialog_btn_button1);
		mBtnCancel = (Button) findViewById(R.id.dialog_btn_button2);

		mDateWheel.setOnEndFlingListener(mListener);
		mMonthWheel.setOnEndFlingListener(mListener);
		mYearWheel.setOnEndFlingListener(mListener);
		// With scroll cycle on, each wheel wraps around, so scrolling past the last item returns
		// to the first.
		mDateWheel.setScrollCycle(true);
		mMonthWheel.setScrollCycle(true);
		mYearWheel.setScrollCycle(true);

		mDateWheel.setSoundEffectsEnabled(true);
		mMonthWheel.setSoundEffectsEnabled(true);
		mYearWheel.setSoundEffectsEnabled(true);

		mDateAdapter = new WheelTextAdapter(mContext);
		mMonthAdapter = new WheelTextAdapter(mContext);
		mYearAdapter = new WheelTextAdapter(mContext);

		mDateWheel.setAdapter(mDateAdapter);
		mMonthWheel.setAdapter(mMonthAdapter);
		mYearWheel.setAdapter(mYearAdapter);

		// A blank or null birthday falls back to a fixed default so prepareData always gets three
		// numeric fields.
		if (StringUtils.notBlank(birthday)) {
			prepareData(birthday);
		} else {
			prepareData("2007-01-01");
		}
	}

	private void initEvents() {
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

	}

	/**
	 * Example: mCurYear 2010, mCurMonth 2 and mCurDate 5 give "2010-03-05". The month is shifted
	 * back to 1-based and zero-padded.
	 */
	public void setBirthDay() {
		String birthday = String.format("%d-%02d-%02d", mCurYear,
				mCurMonth + 1, mCurDate);
		tvBirth.setText(birthday);
	}


	/**
	 * Either listener may be null, in which case onClick ignores that button.
	 */
	public void setButton(DialogInterface.OnClickListener onclickListener1,
			DialogInterface.OnClickListener onclickListener2) {
		this.mOnClickListener1 = onclickListener1;
		this.mOnClickListener2 = onclickListener2;
	}

	private void setDate(int date) {
		if (date != mCurDate) {
			mCurDate = date;
		}
	}

	private void setYear(int year) {
		if (year != mCurYear) {
			mCurYear = year;
			// February's length depends on the year, so its day list is rebuilt.
			if (1 == mCurMonth) {
				prepareDayData(mCurYear, mCurMonth, mCurDate);
			}
		}
	}

	private void setMonth(int month) {
		if (month != mCurMonth) {
			mCurMonth = month;

			// The new day list marks today's day of the month as selected. The wheel position
			// itself follows mCurDate, after prepareDayData clamps it to the new month.
			int cur_day = Calendar.getInstance().get(Calendar.DATE);
			prepareDayData(mCurYear, month, cur_day);
		}
	}

	/**
	 * This runs once from initViews, so mMonths and mYears start empty. A string without three
	 * numeric dash-separated parts makes the parsing below throw.
	 */
	private void prepareData(String strdate) {
		String[] date = strdate.split("-");

		Calendar cal = Calendar.getInstance();

		int year = Integer.valueOf(date[0]);
		// The stored month is made 0-based so it can index MONTH_NAME and DAYS_PER_MONTH directly.
		// For example, "03" becomes 2.
		int month = Integer.valueOf(date[1]) - 1;
		int day = Integer.valueOf(date[2]);

		int year_max = cal.get(Calendar.YEAR);
		// The year wheel spans 2000 through the current calendar year, so a year's list position
		// is year minus 2000.
		int year_min = 2000;

		mCurDate = day;
		mCurMonth = month;
		mCurYear = year;

		for (int index = 0; index < MONTH_NAME.length; ++index) {
			mMonths.add(new TextInfo(index, MONTH_NAME[index],
					index == month ? true : false));
		}

		for (int index = year_min; index <= year_max; ++index) {
			mYears.add(new TextInfo(index, String.valueOf(index),
					index == year ? true : false));
		}

		((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths);
		((WheelTextAdapter) mYearWheel.getAdapter()).setData(mYears);

		// day
		prepareDayData(year, month, day);
		mMonthWheel.setSelection(mCurMonth);
		// Example: year 2007 selects position 7. The day wheel uses mCurDate minus 1 because days
		// start at 1.
		mYearWheel.setSelection(mCurYear - year_min);
		mDateWheel.setSelection(mCurDate - 1);
	}

	private boolean isLeapYear(int year) {
		boolean leap = false;
		// Example: 2008 is a leap year (divisible by 4, not by 100), 1900 is not, and 2000 is
		// (divisible by 400).
		if (((0 == year % 4) && (0 != year % 100)) || (0 == year % 400)) {
			leap = true;
		}

		return leap;
	}

	private void prepareDayData(int year, int month, int date) {
		mDates.clear();
		// month is 0-based here. For February (1), the table value is replaced by 29 or 28.
		int dayNum = DAYS_PER_MONTH[month];
		if (1 == month) {
			dayNum = isLeapYear(year) ? 29 : 28;
		}
		// This clamps the current day so the selection stays inside the new list. For example, a
		// current day of 31 moving to April (month 3) becomes 30.
		if (mCurDate > dayNum) {
			mCurDate = dayNum;
		}

		for (int index = 1; index <= dayNum; ++index) {
			mDates.add(new TextInfo(index, String.valueOf(index),
					 index == date ? true : false));
		}

		((WheelTextAdapter) mDateWheel.getAdapter()).setData(mDates);
		// The wheel's selection comes from the clamped mCurDate, not from the date argument, which
		// only sets each item's selected flag.
		mDateWheel.setSelection(mCurDate - 1);
	}

	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery g) {
			TextInfo info = null;
			// The position indexes the list behind the wheel that stopped, and the item's mIndex
			// gives the actual day, month or year value.
			int position = g.getSelectedItemPosition();
			if (g == mDateWheel) {
				info = mDates.get(position);
				setDate(info.mIndex);
			}

			else if (g == mMonthWheel) {
				info = mMonths.get(position);
				setMonth(info.mIndex);
			}

			else if (g == mYearWheel) {
				info = mYears.get(position);
				setYear(info.mIndex);
			}
		}
	};

	/**
	 * mIndex is the value the item stands for (day, 0-based month or full year), and mText is what
	 * the wheel shows.
	 */
	protected class TextInfo {
		public TextInfo(int index, String text, boolean isSel) {
			mIndex = index;
			mText = text;
			mIsSelected = isSel;
			if (mIsSelected) {
				mColor = Color.BLUE;
			}
		}

		public String mText;
		public int mIndex;
		public boolean mIsSelected = false;
		public int mColor = Color.BLUE;
	}

	protected class WheelTextAdapter extends BaseAdapter {

		ArrayList<TextInfo> mData = null;
		int mWidth = -1;
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;
			// The default 50 is treated as dp and converted to pixels once, here.
			mHeight = Utils.dpToPixel(mContext,
					mHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public void setItemSize(int w, int h) {
			mWidth = w;
			mHeight = Utils.dpToPixel(
					mContext, h);
		}

		@Override
		public int getCount() {
			// Before setData is called, the adapter reports zero items.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered. Each new row keeps a
			// ViewHolder in its tag so later calls skip the findViewById lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wheel_level_item, null);
				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.weather_level_text);
				convertView.setTag(holder);
			}

			// Only the item text is applied to the row; mColor and mIsSelected are not used here.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextInfo info = mData.get(position);
			holder.textView.setText(info.mText);
			return convertView;
		}

		public class ViewHolder {
			private TextView textView;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_btn_button1:
			if (null != mOnClickListener1) {
				// Confirm reports index 0 and cancel reports 1. The dialog does not write the date
				// or dismiss itself, so the listener has to call setBirthDay and dismiss as
				// needed.
				mOnClickListener1.onClick(this, 0);
			}
			break;
		case R.id.dialog_btn_button2:
			if (null != mOnClickListener2) {
				mOnClickListener2.onClick(this, 1);
			}
			break;
		default:
			break;
		}

	}
}
