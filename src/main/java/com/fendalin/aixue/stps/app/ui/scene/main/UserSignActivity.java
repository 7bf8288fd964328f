/*
 * Shows a one-month sign-in calendar. Today's year, month and day are read once from the system
 * date. findViewId builds the CalendarAdapter for that month, and it must run before initData,
 * which fills the adapter with the server's sign records and counts the makeup days. Tapping a
 * cell either signs today or, for users with vipvalue of zero or more, makes up a past day, at
 * most three times. Each success is appended to the adapter without reloading.
 */
package com.fendalin.aixue.stps.app.ui.scene.main;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.CalendarAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.LoadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSignActivity extends BaseActivity implements View.OnClickListener{
	
	// 布局
	private GridView gridView = null;// 日历网格
	private LoadView mLoadView = null;// 加载信息布局
	private TextView tv_user_sign_hint; // 提示信息

	// 变量
    private String currentDate = "";// 当前系统时间
    /**
     * Today's date parts come from currentDate. The pattern "yyyy-M-d" has no leading zeros, so
     * splitting on "-" gives three plain integers.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
	/**
	 * makeup_num is raised once for each makeup record in a loaded list and once for each makeup
	 * that succeeds here; the click handler refuses a makeup once it reaches 3.
	 */
	private int makeup_num = 0; // 补签次数
	
	private CalendarAdapter mAdapter;
	
	/**
	 * The date is taken when the activity object is built, not when it is shown; findViewId
	 * re-parses the same string, so both give the same values.
	 */
	public UserSignActivity(){
		Date date = new Date();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d");
        currentDate = sDateFormat.format(date);  //new Date()为获取当前系统时间
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_sign;
    }

	@Override
	public void initRes() {
	}

	@Override
	public void findViewId() {
		 View weekdaysLayout = findViewById(R.id.relativeLayout_weekday);
	        mst.adjustView(weekdaysLayout, true);
		tv_user_sign_hint = (TextView) findViewById(R.id.tv_user_sign_hint); // 签到规则

		mLoadView = (LoadView) findViewById(R.id.error_layout);// 加载信息布局
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				getUserSignList();
			}
		});
		
		 gridView = (GridView) findViewById(R.id.gridview);  //日历网格
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            	// A tap is handled only when position >= startPosition - 7 and position <=
	            	// endPosition - 7. With startPosition 10 and endPosition 45, positions 3
	            	// through 38 pass.
	            	int startPositon = mAdapter.getStartPositon();
	            	int endPosition = mAdapter.getEndPosition() - 7;
	            	if ((startPositon <= position + 7) && (position <= endPosition )){  
	                    // The part of the adapter's date text before the first "." is the day
	                    // number; the dot is escaped because split takes a regex.
	                    String scheduleDay = mAdapter.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历 
	                    String scheduleYear = mAdapter.getShowYear();
	                    String scheduleMonth = mAdapter.getShowMonth();
	                    
                        // Only the day number is compared with today's day_c.
                        if (Integer.valueOf(scheduleDay) > day_c) {
                        	T.showLongTips(UserSignActivity.this, R.drawable.tips_error,
                                    "还没到那天哟！");
                        } else {
                            // currentFlag is the adapter's cell for today, -1 when none. Tapping
                            // it signs today unless the cell already reads "已签到".
                            if (mAdapter.currentFlag != -1 && position == mAdapter.currentFlag) {
                                if (mAdapter.getMap().get(position).equals("已签到")) {
                                	T.showLongTips(UserSignActivity.this, R.drawable.tips_error,
                                            "已经签到啦！");
                                } else {
                                	// The sign date uses year_c with the adapter's shown month and
                                	// the tapped day.
                                	userSignHandle(year_c+"-"+scheduleMonth+"-"+scheduleDay, scheduleDay);
                                }
                            } else {
                            	// Other past cells act only when vipvalue >= 0: "补签" cells are
                            	// made up while makeup_num < 3, "已签到" gives a tip, and any other
                            	// label does nothing.
                            	if (appContext.getUserBean().getVipvalue() >= 0) { // 是否VIP用户
                                    if (mAdapter.getMap().get(position).equals("补签")) {
                                    	if (makeup_num >= 3) { // 最多补签三次
                                    		T.showLongTips(UserSignActivity.this, R.drawable.tips_error,
                                                    "一个月只能补签三次！");
                                        } else {
                                        	userSignHandle(year_c+"-"+scheduleMonth+"-"+scheduleDay, scheduleDay);
                                        }
                                    } else if (mAdapter.getMap().get(position).equals("已签到")) {
                                    	T.showLongTips(UserSignActivity.this, R.drawable.tips_error,
                                                "已经签到啦！");
                                    }
                                } else {
                                	T.showLongTips(UserSignActivity.this, R.drawable.tips_error,
                                            "只有VIP会员才可以补签!");
                                }
                            }
                        }
	            	}
	            }  
	        }); 

        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        mAdapter = new CalendarAdapter(this, getResources(), year_c, month_c,  
                day_c);  
        gridView.setAdapter(mAdapter);
        
        // Reads the help text from AppInfoBean parameters, so getAppInfo must have filled
        // AppContext before this screen opens.
        tv_user_sign_hint.setText(appContext.getAppInfoBean().getParameterStringValue("DAILY_SGIN_HELP"));
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_btn_close).setOnClickListener(UserSignActivity.this);
	}

	@Override
	public void initData() {
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		getUserSignList();
	}
	
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_btn_close:
            UserSignActivity.this.finish();
            break;
        }
    }
    
    /** 获取签到页日历信息 **/
	private void getUserSignList(){
		
		// When offline, the error layout is shown and no request is sent; tapping that layout sets
		// the loading state and calls this method again.
		if(SystemInfo.isNetworkConnected()){
			ApiClient.httpGetUserSignList(appContext.getUserBean().getUguid(),
					new HttpHandler(this, new HttpCallBack(){

				/* 执行成功 */
				@Override
				public void requestSuccess(String result) {
					mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
					List<HashMap<String,String>> ListUserSignCurMonth = new ArrayList<HashMap<String,String>>();
					try{
						JSONArray mUserSignCurMonth = new JSONArray(result);
						for (int i = 0; i < mUserSignCurMonth.length(); i++) {
							// is_makeup is stored as a string but read with getBoolean, which
							// accepts a JSON boolean or the strings "true"/"false".
							JSONObject object = mUserSignCurMonth.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("sign_day", object.getString("sign_day"));
							map.put("day", object.getString("day"));
							map.put("is_makeup", object.getString("is_makeup"));
							if (object.getBoolean("is_makeup")) {
								makeup_num += 1;
							}
							ListUserSignCurMonth.add(map);
						}	
						// The list is handed over only if every entry parsed. A failure part way
						// leaves the adapter unchanged, but any makeups counted before the failure
						// stay in makeup_num.
						mAdapter.setSignList(ListUserSignCurMonth);
						} catch (JSONException e) {
						e.printStackTrace();
					}
				}
   
				/* 执行失败 */
				@Override
				public void requestFailure(String errorMsg) {
					// Failure hides the loader and shows a tip; the adapter keeps its earlier
					// state.
					mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
					T.showTips(UserSignActivity.this, R.drawable.tips_failure, "请求失败！");
				}
				
			}));
			
		}else{
			mLoadView.setErrorType(LoadView.NETWORK_ERROR);	
		}
		
	}
	
	/**签到以及补签**/
	private void userSignHandle(final String sign_day,final String day){
		// The same request serves both signing today and making up a day; the server decides, and
		// the local record is only built after success.
		if(SystemInfo.isNetworkConnected()){
			ApiClient.httpUserSign(appContext.getUserBean().getUguid(), sign_day,
					new HttpHandler(this, new HttpCallBack(){

				@Override
				public void requestSuccess(String result) {
					T.showToast(UserSignActivity.this, "签到成功！");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sign_day", sign_day);
					map.put("day", day);
					
					// The label depends on the signed date. A sign for today is recorded as a
					// normal sign; any other day is a makeup and raises makeup_num.
					if (Integer.parseInt(day) == day_c
							&& Integer.parseInt(sign_day.split("-")[1]) == month_c) {
						map.put("is_makeup", "false"); // 签到
	                } else {
	                	makeup_num += 1;
						map.put("is_makeup", "true"); // 补签
	                }
					
					// The new record goes straight into the adapter, and notifyDataSetChanged
					// redraws the grid without another list request.
					mAdapter.addItem(map);
					mAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void requestFailure(String errorMsg) {
					T.showToast(UserSignActivity.this, "签到失败！");
					
				}
			}));
			
		}else{
            // When offline, only a tip is shown; no request is sent and nothing changes locally.
            T.showTips(this, R.drawable.tips_failure, getString(R.string.network_not_connected));	
		}
	}

	@Override
	protected void updateUI(Message msg) {

	}

	@Override
	protected void addAppUserOperation() {

	}
}
