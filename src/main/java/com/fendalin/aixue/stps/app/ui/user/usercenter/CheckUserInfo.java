/*
 * Shows another user's profile. The uguid extra is read first, then two fetches are started whose
 * results come back as handler messages that updateUI dispatches by their what code. The
 * basic-info message fills the avatar, VIP days, id, nickname, credit and upgrade hint, then posts
 * a second message carrying the commendation level, so the rank icon is set on a later updateUI
 * pass. Message 101 carries a MedalList that feeds the medal grid. The add-friend button opens a
 * verification dialog whose second button passes the typed text to addContact.
 */
package com.fendalin.aixue.stps.app.ui.user.usercenter;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MedalList;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.ui.adapter.MedalAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.AddFriendVerify;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/** 
 * 查看用户基本信息
 */

public class CheckUserInfo extends BaseActivity
{
	public static final int UPDATE_USER_INFO_MSG_ID = 102;
	public static final int UPDATE_USER_GRADE_ID = 103;
	
	private CircleImageView civ_user_face;
	private TextView		tv_uid_show;
	private TextView		tv_nick_show;
	private TextView		tv_credit_show;
	private TextView		tv_viptime_show;
	private ImageView		iv_rank_icon;
	private TextView 		tv_show_upgrade_warn;
    private GridView  		gridview_medal;
    private MedalAdapter	medalAdapter;
	
	private Button			btn_add_friend;							//请求添加好友
	/**
	 * Set from the launching intent in initRes; initData and the add-friend path both read it, so
	 * initRes has to run before them.
	 */
	private String  uguid 	=	null;
	//输入验证信息
	private AddFriendVerify addFriend =	null;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_check_user_info;
	}

	@Override
	public void initRes()
	{
		// getExtras() returns null when the intent has no extras, so the launcher must supply a
		// bundle holding "uguid".
		uguid = this.getIntent().getExtras().getString("uguid");
	}

	@Override
	public void findViewId()
	{
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		findViewById(R.id.iv_actionbar_right).setVisibility(View.GONE);
		civ_user_face	=	(CircleImageView) this.findViewById(R.id.user_face_icon);
		tv_uid_show		=	(TextView) this.findViewById(R.id.tv_uid_show);
		tv_nick_show	=	(TextView) this.findViewById(R.id.tv_nick_show);
		tv_credit_show	=	(TextView) this.findViewById(R.id.tv_credit_show);
		tv_viptime_show	=	(TextView) this.findViewById(R.id.tv_viptime_show);
		tv_show_upgrade_warn		=	(TextView) this.findViewById(R.id.tv_show_upgrade_warn);
		iv_rank_icon	 =	(ImageView) findViewById(R.id.iv_rank_icon);
        gridview_medal = 	(GridView) findViewById(R.id.gridview_medal); 
		btn_add_friend	=	(Button) this.findViewById(R.id.btn_add_friend);
	}

	@Override
	public void setListener()
	{
		btn_add_friend.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		// Both requests answer on the same handler; the two replies may arrive in either order
		// because each message fills separate views.
		CheckUserInfoControl.getUserBasicInfo(this, uguid, "1", this.handler);  
		/** 勋章墙 **/
		UserCenterControl.getMedalList( this, uguid, this.handler   );
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_actionbar_left:
				finish();
				break;
			case R.id.btn_add_friend:
				// A new dialog is built on each click; its second button reads the verification
				// text at the moment it is pressed.
				addFriend = new AddFriendVerify(this);
				addFriend.setListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						switch (v.getId())
						{
							case R.id.common_alert_dialog_button1:
								addFriend.dismiss();
								break;
							case R.id.common_alert_dialog_button2:
								addContact(uguid,addFriend.getVerifyInfo());
								break;
						}
					}
				});
				addFriend.show();
				break;
		}
	}

	private void addContact(String uguid, String verifyInfo)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
			}
		}).start();
	}

	@Override
	protected void updateUI(Message msg)
	{
		switch (msg.what)
		{
			case UPDATE_USER_INFO_MSG_ID:
				UserBean userInfo	=	(UserBean) msg.obj;
				showUserInfo(userInfo);
				break;

			case UPDATE_USER_GRADE_ID:
				// The level is shifted to a zero-based offset from the first rank drawable: a
				// level of 5 gives id 4, which is rank_icon_01 plus 4. A level of 0 or below falls
				// back to the first icon.
				int id = (Integer) msg.obj - 1;
				if (id >= 0)
					// rank icons are consecutive drawable resources
					iv_rank_icon.setImageResource(id + R.drawable.rank_icon_01);
				else
					iv_rank_icon.setImageResource(R.drawable.rank_icon_01);
				break;

			// The obj of this message must be a MedalList; its list becomes the data of a fresh
			// adapter on each delivery.
			case 101:
			MedalList medalList = (MedalList) msg.obj; 
			medalAdapter  = new MedalAdapter(CheckUserInfo.this, medalList.getMedallist());
			gridview_medal.setAdapter(medalAdapter); 
			break; 
		}
	}

	@Override
	protected void addAppUserOperation()
	{
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}

	private void showUserInfo(UserBean info)
	{
		// A null bean, which the control sends when neither the network nor the cache has one,
		// leaves every view unchanged.
		if (info != null)
		{
			String face = info.getFaceurl();
			if (StringUtils.notBlank(face) && face.startsWith("http://"))
				Imageloader.getInstance(this).DisplayImage(face, civ_user_face);
			else
			{
				if (info.getSex() == 0)
					civ_user_face.setImageResource(R.drawable.default_user_face_boy);
				else if (info.getSex() == 1)
					civ_user_face.setImageResource(R.drawable.default_user_face_girl);
				else
					civ_user_face.setImageResource(R.drawable.default_user_face_girl);
			}
			// The shown day count is vipvalue plus one, so 0 displays "1天". Every negative value
			// shows the not-opened text.
			if (info.getVipvalue() >= 0)
			{   
				tv_viptime_show.setText((info.getVipvalue()+1) + "天");
			} else if (info.getVipvalue() == -1)
			{
				tv_viptime_show.setText("未开通VIP");
			} else
			{
				tv_viptime_show.setText("未开通VIP");
			}

			tv_uid_show.setText(info.getUid());
			tv_nick_show.setText(info.getNickname());
			tv_credit_show.setText(String.valueOf(info.getCredit()));

			// The rank icon is not set here; it is queued as UPDATE_USER_GRADE_ID so that updateUI
			// handles it in a later handler pass.
			Message msg = handler.obtainMessage();
			msg.obj = info.getUsr_commendation();
			msg.what = UPDATE_USER_GRADE_ID;
			handler.sendMessage(msg);
			tv_show_upgrade_warn.setText(Html.fromHtml(getUpgradeStr(info.getUsr_commendation(),info.getIntegral(),info.getUsr_next_level())));

		}
	}

	/**
	 * A level of 31 selects the three-part highest-rank sentence. Any other level builds "current
	 * integral, next level integral" with both numbers wrapped in red font tags. The result goes
	 * through StringUtils.convertStr and the caller renders it with Html.fromHtml.
	 */
	private String getUpgradeStr(int uStatus, String integral, String grade)
	{
		StringBuffer buffer;
		if (uStatus == 31)
		{
			buffer = new StringBuffer(getString(R.string.tv_highest_rank_01));
			String highStr = "<font color=#FF0000>" + getString(R.string.tv_highest_rank_02) + "</font>";
			buffer.append(highStr);
			buffer.append(getString(R.string.tv_highest_rank_03));
		} else
		{
			buffer = new StringBuffer(getString(R.string.tv_current_integral));
			String currentIntegral = "<font color=#FF0000>" + integral + "</font>分,";
			buffer.append(currentIntegral);
			buffer.append(getString(R.string.tv_next_level_integral));
			String nextLevel = "<font color=#FF0000>" + grade + "</font>";
			buffer.append(nextLevel);
			buffer.append(getString(R.string.integral));
		}
		return StringUtils.convertStr(buffer.toString());
	}

}
