/*
 * Activity that runs a two-page user form in one of two modes taken from the "handle_state" intent
 * extra: "entrance" for first registration and "editinfo" for editing an existing profile. initRes
 * must set the mode and seed the textbook codes, sex and grade from the AppContext UserBean before
 * findViewId and initData, since both branch on that mode. onClick moves between the pages,
 * collects choices from popups into fields, and on submit validates and calls UserEntranceControl.
 * The result comes back through the activity's handler into updateUI, which either finishes the
 * screen or returns to page one.
 */
package com.fendalin.aixue.stps.app.ui.user.userentrance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 注册
 *
 */
public class UserEntrance extends BaseActivity implements View.OnClickListener{

	private ImageView iv_title_back;// 返回
	private ImageView iv_register_title;//标题标记
	/**
	 * Page one holds phone, nickname, passwords, textbook versions and grade; page two holds
	 * personal details. The code keeps exactly one of the two visible.
	 */
	private LinearLayout register_view01;
	private EditText edit_phone;
	private TextView tv_switch_account;//切换账号
	private EditText edit_nick;
	private EditText edit_psw_01;
	private EditText edit_psw_02;
	private ImageView iv_register_next;// 下一步
	
	private TextView tv_chinese_code;
	private TextView tv_math_code;
	private TextView tv_english_code;
	
	/**
	 * Rebuilt on every version click, so it always holds the list for the subject clicked last.
	 */
	private CommPopupView mVersionFilter;
	
	private LinearLayout register_view02;
	private EditText edit_name;// 姓名
	private ImageView iv_sex_boy;// 男
	private ImageView iv_sex_girl;// 女
	private TextView tv_birthday;// 出生年月
	private EditText edit_height;//身高
	private EditText edit_weight;//体重
	private EditText edit_school;// 学校
	private EditText edit_email;// 邮箱
	private EditText edit_address;// 地址
	private ImageView iv_sure_02;
	private TextView tv_user_grade;// 年级

	/**
	 * Built once on the first grade click and reused after that.
	 */
	private CommPopupView mSelectGrade = null;
	/* 教材版本编码*/
	private String ch_version = "0101";
	/**
	 * The textbook-version fields start with fallback codes, are overwritten from the UserBean in
	 * initRes and then by popup picks, and are sent as chinese_code, math_code and english_code.
	 */
	private String mh_version = "0102";
	private String eh_version = "0103";
	/* 性别 */
	private int sex = 0;
	/* 年级编码 */
	private String grade_code = "1";
	/**存储当前处理状态的变量*/
	private String mCurrHandleState = "entrance";
	
	//保存用户信息
	public static final int SAVE_USER_INFO_ID = 101;
	//注册失败
	public static final int REGISTER_ERROR_ID = 102;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_user_register;
	}

	@Override
	public void initRes() {
		
		//获取上一个界面传过来的状态，确认此界面处理的命令
		mCurrHandleState = getIntent().getStringExtra("handle_state") == null ? mCurrHandleState : getIntent().getStringExtra("handle_state");
		
		//从App全局常量中取出UserBean对象，获取教材版本、性别和年级
		ch_version = appContext.getUserBean().getChinese_code() == null ? "0101" : appContext.getUserBean().getChinese_code();
		mh_version = appContext.getUserBean().getMath_code() == null ? "0102" : appContext.getUserBean().getMath_code();
		eh_version = appContext.getUserBean().getEnglish_code() == null ? "0103" : appContext.getUserBean().getEnglish_code();
		sex = appContext.getUserBean().getSex();
		// Gcode is kept as a string because it goes straight into the "gcode" request parameter
		// and is replaced by the grade popup's item parameter.
		grade_code = String.valueOf(appContext.getUserBean().getGcode());
		
	}

	@Override
	public void findViewId() {
		mst.adjustView(findViewById(R.id.rl_user_register),true);
		iv_title_back = (ImageView) findViewById(R.id.iv_register_back);
		//注册标题
		iv_register_title = (ImageView) findViewById(R.id.iv_register_title);
		
		// 用户注册信息第一页面--基本信息--手机号、用户昵称、账号密码和教材版本信息
		register_view01 = (LinearLayout) findViewById(R.id.user_register_view01);
		tv_switch_account = (TextView) register_view01.findViewById(R.id.tv_switch_account);
		edit_phone = (EditText) register_view01.findViewById(R.id.edit_user_phone);
		edit_nick = (EditText) register_view01.findViewById(R.id.edit_user_nick);
		edit_psw_01 = (EditText) register_view01.findViewById(R.id.edit_user_psw01);
		edit_psw_02 = (EditText) register_view01.findViewById(R.id.edit_user_psw02);
		// Only entrance mode shows the underlined switch-account link; editinfo hides it.
		if(mCurrHandleState.equalsIgnoreCase("entrance")){//准备入学
			tv_switch_account.setVisibility(View.VISIBLE);
			tv_switch_account.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_switch_account.setText(R.string.tv_switch_account);
			//设入学标题
			iv_register_title.setImageResource(R.drawable.user_entrance_title);
			
		}else if(mCurrHandleState.equalsIgnoreCase("editinfo")){//修改资料
			
			// In editinfo mode the password fields are locked with a masked placeholder; the
			// editinfo submit path never reads them, so the placeholder is not sent.
			edit_psw_01.setFocusable(false);
			edit_psw_02.setFocusable(false);
			edit_psw_01.setText("********");
			edit_psw_02.setText("********");
			edit_psw_01.setTextColor(getResources().getColor(R.color.gray));
			edit_psw_02.setTextColor(getResources().getColor(R.color.gray));
			
			iv_register_title.setImageResource(R.drawable.user_editinfo_title);
			
			/**隐藏切换账号的文字*/
			tv_switch_account.setVisibility(View.GONE);
		}
		
		tv_chinese_code = (TextView) register_view01.findViewById(R.id.tv_chinese_version);
		tv_math_code = (TextView) register_view01.findViewById(R.id.tv_math_version);
		tv_english_code = (TextView) register_view01.findViewById(R.id.tv_english_version);
		
		iv_register_next = (ImageView) register_view01.findViewById(R.id.iv_register_next);
		tv_user_grade = (TextView) register_view01.findViewById(R.id.tv_user_grade);

		
		// 用户注册信息第二页面--个人信息
		register_view02 = (LinearLayout) findViewById(R.id.user_register_view02);
		edit_name = (EditText) register_view02.findViewById(R.id.edit_user_name);
		iv_sex_boy = (ImageView) register_view02.findViewById(R.id.iv_sex_boy);
		// Boy is shown selected at first to match sex 0; initData redraws both images from the
		// stored sex in editinfo mode.
		iv_sex_boy.setImageResource(R.drawable.user_sex_boy_pressed);
		iv_sex_girl = (ImageView) register_view02.findViewById(R.id.iv_sex_girl);
		iv_sex_girl.setImageResource(R.drawable.user_sex_girl_normal);
		tv_birthday = (TextView) register_view02.findViewById(R.id.tv_user_birthday);
		edit_height = (EditText)register_view02.findViewById(R.id.edit_user_height);
		edit_weight = (EditText)register_view02.findViewById(R.id.edit_user_weight);
		edit_school = (EditText) register_view02.findViewById(R.id.edit_user_school);
		edit_email = (EditText) register_view02.findViewById(R.id.edit_user_email);
		edit_address = (EditText) register_view02.findViewById(R.id.edit_user_address);
		iv_sure_02 = (ImageView) register_view02.findViewById(R.id.iv_register_sure02);



		
	}

	@Override
	public void setListener() {
		
		iv_title_back.setOnClickListener(this);
		iv_register_next.setOnClickListener(this);
		tv_chinese_code.setOnClickListener(this);
		tv_math_code.setOnClickListener(this);
		tv_english_code.setOnClickListener(this);
		tv_user_grade.setOnClickListener(this);
		iv_sex_boy.setOnClickListener(this);
		iv_sex_girl.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		iv_sure_02.setOnClickListener(this);
		tv_switch_account.setOnClickListener(this);
		register_view02.findViewById(R.id.btn_up).setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		
		// Only editinfo pre-fills the form, and it does so only when the AppContext holds a
		// UserBean.
		if(mCurrHandleState.equalsIgnoreCase("editinfo")){
			
			//从App全局常量中取出UserBean对象，然后显示在界面上
			UserBean mTemp = appContext.getUserBean();
			
			if(mTemp != null){
				
				edit_phone.setText(mTemp.getUphone());
				// A stored phone number is locked and greyed so it can't be changed; an empty one
				// stays editable.
				if(StringUtils.notBlank(mTemp.getUphone())){
					edit_phone.setFocusable(false);
					edit_phone.setTextColor(getResources().getColor(R.color.gray));
				}else{
					edit_phone.setFocusable(true);
				}
				
				edit_nick.setText(mTemp.getNickname());
				
				// Version labels are looked up from stored codes with the subject code that
				// initVersionFilter uses for the same subject's popup.
				tv_chinese_code.setText( AppContext.getInstance().getAppInfoBean().
						getEditionName(mTemp.getChinese_code(), "10000"));
				tv_math_code.setText(AppContext.getInstance().getAppInfoBean().
						getEditionName(mTemp.getMath_code(), "20000"));
				tv_english_code.setText(AppContext.getInstance().getAppInfoBean().
						getEditionName(mTemp.getEnglish_code(), "30000"));
				tv_user_grade.setText(StringUtils.getUserGrade(mTemp.getGcode()));
				
				// Optional fields are filled only when non-blank, so empty stored values leave the
				// layout's own text in place.
				if(StringUtils.notBlank(mTemp.getUname())){
					edit_name.setText(mTemp.getUname());
				}

				/*性别：0:男生 1:女生*/
				if(mTemp.getSex() == 0){
					iv_sex_boy.setImageResource(R.drawable.user_sex_boy_pressed);
					iv_sex_girl.setImageResource(R.drawable.user_sex_girl_normal);
				}else if(mTemp.getSex() == 1){
					iv_sex_girl.setImageResource(R.drawable.user_sex_girl_pressed);
					iv_sex_boy.setImageResource(R.drawable.user_sex_boy_normal);
				}
				
				if(StringUtils.notBlank(mTemp.getBirthday())){
					tv_birthday.setText(mTemp.getBirthday());
				}
				if(StringUtils.notBlank(mTemp.getHeight())){
					edit_height.setText(mTemp.getHeight());
				}
				if(StringUtils.notBlank(mTemp.getWeight())){
					edit_weight.setText(mTemp.getWeight());
				}
				if(StringUtils.notBlank(mTemp.getSchool())){
					edit_school.setText(mTemp.getSchool());
				}
				if(StringUtils.notBlank(mTemp.getUemail())){
					edit_email.setText(mTemp.getUemail());
				}
				if(StringUtils.notBlank(mTemp.getAddr())){
					edit_address.setText(mTemp.getAddr());
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_register_back:
			// isShown also takes parent visibility into account; back on page one closes the
			// screen, while back on page two returns to page one.
			if (register_view01.isShown()&&!register_view02.isShown()) {
				/* 销毁当前组件，退出当前的应用注册界面，返回之前的界面 */
				finish();

			} else if (!register_view01.isShown()&&register_view02.isShown()) {
				/* 显示注册界面1，注册界面2隐藏 */
				register_view01.setVisibility(View.VISIBLE);
				register_view02.setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_up://返回第一页
			register_view01.setVisibility(View.VISIBLE);
			register_view02.setVisibility(View.GONE);
			
			break;
		case R.id.iv_register_next:// 下一步
			register_view01.setVisibility(View.GONE);
			register_view02.setVisibility(View.VISIBLE);
			
			break;
			
		case R.id.iv_register_sure02:// 提交注册数据到服务器端
			//phone--电话号码；nick--昵称；psw01,psw02--密码；email--邮箱；name--真实姓名；birth--出生日期；height--身高；
			//weight--体重；school--学校；address--所在地
			String phone = edit_phone.getText().toString().trim();// 手机号
			String nick = edit_nick.getText().toString().trim();//昵称
			String psw01 = edit_psw_01.getText().toString().trim();//密码
			String psw02 = edit_psw_02.getText().toString().trim();//密码-确认
			String email = edit_email.getText().toString().trim();//邮箱
			String name = edit_name.getText().toString().trim();//真实姓名
			String birth = tv_birthday.getText().toString().trim();//生日
			String height = edit_height.getText().toString().trim();//身高
			String weight = edit_weight.getText().toString().trim();//体重
			String school = edit_school.getText().toString().trim();//学校
			String address = edit_address.getText().toString().trim();//所在地
			
			
			//检测输入的手机号码、用户昵称、账号密码和教材版本信息
			if(mCurrHandleState.equalsIgnoreCase("entrance")){// 准备入学
				// Entrance mode needs the full page-one check, which is also given the handler,
				// then the birthday/email and height/weight checks, before anything is sent.
				if(UserEntranceControl.isCheckNoFullInfo(appContext, this,phone, nick, psw01, psw02,handler)){
					
					if(UserEntranceControl.isCheckInfo(this, birth, email) && UserEntranceControl.checkHeightWeight(this, height, weight)){
						// The request starts from ApiClient's base parameter map and adds the
						// uguid, every form field, type "1", and the sex and grade values kept in
						// fields rather than read from views.
						Map<String, String> param = ApiClient.getBaseParaMap();
						param.put("uguid", appContext.getUserBean().getUguid());
						param.put("phone", phone);
						param.put("nickname", nick);
						param.put("psw", psw01);
						param.put("chinese_code", ch_version);
						param.put("math_code", mh_version);
						param.put("english_code", eh_version);
						param.put("type", "1");
						
						param.put("email", email);
						param.put("uname", name);
						param.put("sex", String.valueOf(sex));
						param.put("gcode", grade_code);
						param.put("birthday", birth);
						param.put("height", height);
						param.put("weight", weight);
						param.put("school", school);
						param.put("addr", address);
						
						UserEntranceControl.userRegister(this, param,handler);
					
					}
				}
				
			}else if(mCurrHandleState.equalsIgnoreCase("editinfo")){//修改资料
				// Editinfo mode needs only a non-blank nickname on page one, plus the same
				// birthday/email and height/weight checks; no password is passed to
				// submitUserInfo.
				if(StringUtils.notBlank(nick)){//判断用户昵称是否为空
					
					if(UserEntranceControl.isCheckInfo(this, birth, email) && UserEntranceControl.checkHeightWeight(this, height, weight)){
						UserEntranceControl.submitUserInfo(this,appContext.getUserBean().getUguid(), phone, nick, ch_version, mh_version,
								eh_version, String.valueOf(1), email, name, sex, grade_code,birth, height, weight,school,address,handler);
					}
					
				}else{
					T.showTips(this, R.drawable.tips_failure, "用户昵称不能为空！");
					// The nickname field is on page one, so the form switches back there to show
					// it.
					register_view01.setVisibility(View.VISIBLE);
					register_view02.setVisibility(View.GONE);
				}
			}

			break;

		case R.id.iv_sex_boy:// 点击了男生
			iv_sex_boy.setImageResource(R.drawable.user_sex_boy_pressed);
			iv_sex_girl.setImageResource(R.drawable.user_sex_girl_normal);
			// The sex field uses 0 for boy and 1 for girl, the same coding initData reads from the
			// UserBean.
			sex = 0;

			break;
		case R.id.iv_sex_girl:// 点击了女生
			iv_sex_girl.setImageResource(R.drawable.user_sex_girl_pressed);
			iv_sex_boy.setImageResource(R.drawable.user_sex_boy_normal);
			sex = 1;

			break;
		case R.id.tv_user_birthday:// 点击出生年月
			// The birthday view and its current text go to DialogUtils.selectBirth; submit later
			// reads birth back from this view's text.
			String mOldBirthdayStr = tv_birthday.getText().toString();
			
			DialogUtils.selectBirth(this, tv_birthday, mOldBirthdayStr).show();
			
			break;
		case R.id.tv_chinese_version:// 点击了语文版本
			// getVersionFilter builds a fresh popup for the subject code, and the popup is then
			// bound to that subject's label and shown at the clicked view.
			getVersionFilter(tv_chinese_code,"10000");
			mVersionFilter.setTextView(tv_chinese_code);
			mVersionFilter.show(v);
			
			break;
		case R.id.tv_math_version:// 点击了数学版本
			getVersionFilter(tv_math_code,"20000");
			mVersionFilter.setTextView(tv_math_code);
			mVersionFilter.show(v);
			
			break;
		case R.id.tv_english_version:// 点击了英语版本
			getVersionFilter(tv_english_code,"30000");
			mVersionFilter.setTextView(tv_english_code);
			mVersionFilter.show(v);
			
			break;
		case R.id.tv_user_grade:// 点击了年级
			// The first click builds the grade popup; later clicks dismiss the existing one before
			// show opens it again.
			getGradeFilter();
			mSelectGrade.show(v);
			
			break;
		case R.id.tv_switch_account://切换账号
			// Switching account opens UserLogin and closes this screen, so back does not return
			// here.
			Context mContext = v.getContext();
			Intent intent = new Intent(mContext,UserLogin.class);
			startActivity(intent);
			
			finish();
			
			break;
		default:
			break;
		}			
		
	}
	
	@Override
	protected void updateUI(Message msg) {
		switch (msg.what) {
		// The save-success message toasts and finishes in either mode; with any other mode nothing
		// happens.
		case SAVE_USER_INFO_ID:// 用户信息保存成功
			if(mCurrHandleState.equalsIgnoreCase("entrance")){
				T.showToast(this, "恭喜你,入学成功！");
				
				finish();
				
			}else if(mCurrHandleState.equalsIgnoreCase("editinfo")){
				T.showToast(this, "恭喜你,修改资料成功！");
				
				finish();
			}
			break;
		case REGISTER_ERROR_ID:// 用户注册信息失败
			// A failed registration returns to page one, where the phone, nickname and password
			// fields are.
			register_view01.setVisibility(View.VISIBLE);
			register_view02.setVisibility(View.GONE);
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void addAppUserOperation() {
		// Logs that the screen opened, then shows the help text stored under the
		// AFTER_REGISTER_HELP parameter.
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
		
		//获取帮助提示
		String help = appContext.getAppInfoBean().getParameterStringValue("AFTER_REGISTER_HELP");
		
		DialogUtils.lookRankInfo(this, help);
		
	}
	
	/**
	 * 选择年级
	 */
	private void getGradeFilter() {

		if (mSelectGrade != null) {
			mSelectGrade.dismiss();
		} else {
			initGradeFilter();
		}
	}

	private void initGradeFilter() {

		mSelectGrade = new CommPopupView(this,
				R.layout.view_user_select_grade, CommPopupView.GRID_POPUP_WINDOWN);
		// Each grade item carries its code as its parameter, "1" to "6" in order; a pick sets both
		// the label and grade_code.
		mSelectGrade.addAction(new ActionItem("一年级", "1"));
		mSelectGrade.addAction(new ActionItem("二年级", "2"));
		mSelectGrade.addAction(new ActionItem("三年级", "3"));
		mSelectGrade.addAction(new ActionItem("四年级", "4"));
		mSelectGrade.addAction(new ActionItem("五年级", "5"));
		mSelectGrade.addAction(new ActionItem("六年级", "6"));

		mSelectGrade.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem actionItem, int index) {

				tv_user_grade.setText(actionItem.mTitle);

				grade_code = actionItem.param;
			}
		});

	}

	/**
	 * 获取教材版本信息
	 */
	private void getVersionFilter(final TextView tvShowVersion,final String scode) {

		// The previous popup is dismissed and dropped first, so a list from one subject never
		// carries over into another.
		if (mVersionFilter != null) {
			mVersionFilter.dismiss();
			mVersionFilter = null;

		}

		initVersionFilter(tvShowVersion, scode);

	}
	
	private void initVersionFilter(final TextView tv_show_version,final String scode) {

		mVersionFilter = new CommPopupView(this, R.layout.view_user_select_version, CommPopupView.GRID_POPUP_WINDOWN);
		//获取教材版本类别配置数据
		switch (scode) {
		case "10000":
			ArrayList<Map<String,String>> mChEditionList = appContext.getAppInfoBean().getChineseBookEditionLists();
			
			for(int i=0;i<mChEditionList.size();i++){
				mVersionFilter.addAction(new ActionItem(mChEditionList.get(i).get("edition_name")
						,mChEditionList.get(i).get("edition_code")));
			}
			
			break;
		case "20000":
			ArrayList<Map<String,String>> mMatheditionList = appContext.getAppInfoBean().getMathBookEditionLists();
			
			for(int i=0;i<mMatheditionList.size();i++){
				mVersionFilter.addAction(new ActionItem(mMatheditionList.get(i).get("edition_name")
						,mMatheditionList.get(i).get("edition_code")));
			}
			
			break;
		case "30000":
			ArrayList<Map<String,String>> mEnedditionList = appContext.getAppInfoBean().getEnglishBookEditionLists();
			
			for(int i=0;i<mEnedditionList.size();i++){
				mVersionFilter.addAction(new ActionItem(mEnedditionList.get(i).get("edition_name")
						,mEnedditionList.get(i).get("edition_code")));
			}
			
			break;

		default:
			break;
		}

		mVersionFilter
				.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem actionItem, int index) {
						
						tv_show_version.setText(actionItem.mTitle);
						// The captured scode picks the field to update; for example, a pick in the
						// popup built for "20000" stores its edition_code in mh_version, which
						// submit sends as math_code.
						if(scode.equals("10000")){
							ch_version = actionItem.param;
						}else if(scode.equals("20000")){
							mh_version = actionItem.param;
						}else if(scode.equals("30000")){
							eh_version = actionItem.param;
						}
						
					}
				});

	}

	
}
