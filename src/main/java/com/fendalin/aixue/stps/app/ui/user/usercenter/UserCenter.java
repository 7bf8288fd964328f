/*
 * Activity that shows the signed-in user's profile: face, ID, nickname, credit, bound phone, VIP
 * days, rank icon with an upgrade hint, a QR code of the user's uguid, and a grid of medals.
 * initData, onResume and the broadcast receiver ask UserCenterControl for user info and medals,
 * passing the inherited handler. Replies come back as Messages that updateUI dispatches on the
 * *_MSG_ID codes, and showUserInfo fills the views from appContext's UserBean. The receiver is
 * registered in initRes and must be unregistered in onDestroy, where the two QR bitmaps are also
 * recycled. onActivityResult drives the face-photo chain (request codes 1, 2, then 3) and handles
 * results from phone binding (201) and coin purchase (301).
 */
package com.fendalin.aixue.stps.app.ui.user.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.MedalBean;
import com.fendalin.aixue.stps.app.entity.MedalList;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.adapter.MedalAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.BuyCoinDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.dialog.MedalDialog;
import com.fendalin.aixue.stps.app.ui.dialog.VipPayDialog;
import com.fendalin.aixue.stps.app.ui.scene.home.fun.ShareMainActivity;
import com.fendalin.aixue.stps.app.ui.user.userentrance.UserEntrance;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.ui.view.EncodingHandler;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * 用户个人中心
 */
public class UserCenter extends BaseActivity implements View.OnClickListener {
    // 宫格展现
    private GridView mMedalGridView;
    // 头像展现
    private CircleImageView civ_user_face;
    // 用户id展现
    private TextView tv_uid_show;
    // 用户昵称展现
    private TextView tv_nick_show;
    // 用户学分展现
    private TextView tv_credit_show;
    // 用户绑定手机展现
    private TextView tv_bind_phone_show;
    // 升级提示展现
    private TextView tv_show_upgrade_warn;
    // 等级图片展现
    private ImageView iv_rank_icon;
    // vip到期时间展现
    private TextView tv_viptime_show;
    // 跳至编辑/添加资料界面
    private TextView tv_update_info;
    // 跳至等级说明界面
    private TextView tv_look_rank_desc;
    // 跳至支付界面
    private ImageView iv_btn_vip;
    // 显示vip用户状态
    private ImageView user_vip_state;
    //显示用户二维码信息
    private ImageView iv_qcord_show;

    /**
     * Codes carried in Message.what and switched on in updateUI: 101 is the medal list reply, 102
     * opens a prompt to visit the share screen, 103 re-renders from appContext's bean, and 105 is
     * posted by showUserInfo itself to set the rank icon.
     */
    public static final int USER_MEDAL_LIST_MSG_ID = 101;
    public static final int SHARE_MEDAL_SUCCESS_MSG_ID = 102;
    public static final int UPDATE_USER_INFO_MSG_ID = 103;
    public static final int UPDATE_USER_PHONE_ID = 104;
    public static final int UPDATE_USER_GRADE_ID = 105;

    /**
     * Stays null until the first medal-list message arrives, so the share-medal button does
     * nothing before then; onDestroy sets it back to null.
     */
    private MedalAdapter medalAdapter;
    private IntentFilter mFilter = null;
    /**
     * bitmap holds the QR code drawn for the dialog and qrCodeBit the one shown inline; onDestroy
     * recycles both if they are still live.
     */
    private Bitmap bitmap = null;
    private Bitmap qrCodeBit = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initRes() {
        // Both account actions go through one receiver; this registration is paired with
        // unregisterReceiver in onDestroy, and without that pairing the activity's receiver would
        // stay registered after the activity is gone.
        mFilter = new IntentFilter("com.fendalin.aixue.stps.app.ui.user.action.SWITCH_ACCOUT");
        mFilter.addAction("com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO");
        registerReceiver(changeReceiver, mFilter);
    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_usercenter), true);

        civ_user_face = (CircleImageView) findViewById(R.id.user_face_icon);
        this.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        this.findViewById(R.id.iv_actionbar_right).setVisibility(View.GONE);

        tv_uid_show = (TextView) findViewById(R.id.tv_uid_show);
        tv_nick_show = (TextView) findViewById(R.id.tv_nick_show);
        tv_credit_show = (TextView) findViewById(R.id.tv_credit_show);
        tv_bind_phone_show = (TextView) findViewById(R.id.tv_bind_phone_show);
        tv_viptime_show = (TextView) findViewById(R.id.tv_viptime_show);
        tv_update_info = (TextView) findViewById(R.id.tv_update_info);
        // setFlags replaces the paint's whole flag set with the underline flag, so the text draws
        // underlined like a link.
        tv_update_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_update_info.setText(R.string.tv_update_info);
        iv_btn_vip = (ImageView) findViewById(R.id.iv_btn_vip);
        user_vip_state = (ImageView) findViewById(R.id.user_vip_state);
        tv_show_upgrade_warn = (TextView) findViewById(R.id.tv_show_upgrade_warn);
        tv_look_rank_desc = (TextView) findViewById(R.id.tv_look_rank_desc);
        tv_look_rank_desc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_look_rank_desc.setText(R.string.tv_look_desc);
        iv_rank_icon = (ImageView) findViewById(R.id.iv_rank_icon);
        iv_qcord_show = (ImageView) findViewById(R.id.iv_qcord_show);
        mMedalGridView = (GridView) this.findViewById(R.id.gridview_medal);
    }

    @Override
    public void setListener() {
        this.findViewById(R.id.ll_userinfo_container).setOnClickListener(this);
        this.findViewById(R.id.rl_look_rankexplain_container).setOnClickListener(this);
        this.findViewById(R.id.iv_btn_invite).setOnClickListener(this);
        this.findViewById(R.id.iv_btn_pay).setOnClickListener(this);
        civ_user_face.setOnClickListener(this);
        mMedalGridView.setOnItemClickListener(onItemClick);
        this.findViewById(R.id.iv_shape_medal).setOnClickListener(this);
        this.findViewById(R.id.ll_qrcode_container).setOnClickListener(this);
        iv_btn_vip.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Requests are only sent when a user bean exists; both results reach updateUI through
        // handler, not through a return value.
        if (appContext.getUserBean() != null) {
            UserCenterControl.getUserBasicInfo(this, appContext.getUserBean().getUguid(), "1", handler);
            UserCenterControl.getMedalList(this, appContext.getUserBean().getUguid(), handler);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_actionbar_left:// 返回
            this.finish();
            break;
        case R.id.ll_qrcode_container://显示二维码对话框
            try {
                // The dimension resource is read as text and stripped of its unit, e.g. "100.0px"
                // becomes "100", which is then parsed as the QR side length in pixels.
                String qr_code_dimen = getString(R.dimen.dimen_size_100)
                        .replace(".0px", "");
                if (appContext.getUserBean() != null) {
                    bitmap = EncodingHandler.createQRCode(appContext
                            .getUserBean().getUguid(), Integer
                            .valueOf(qr_code_dimen.trim()));
                    DialogUtils.showUserQrcode(this, bitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            break;
        case R.id.user_face_icon:// 弹出窗口，选择上传图片
            // The same file name is used again in onActivityResult for the camera capture, the
            // crop result and the upload path, so all four uses must agree.
            DialogUtils.photoWay(this, "iaixue_face.jpg", R.drawable.update_face_title);
            break;
        case R.id.iv_btn_vip:
            // A vipvalue of 0 or more counts as an existing membership, so the dialog title offers
            // renewal; any negative value offers a new membership.
            if (appContext.getUserBean().getVipvalue() >= 0) {
                new VipPayDialog(this, "会员续费").show();
            } else {
                new VipPayDialog(this, "开通会员").show();
            }
            break;
        case R.id.ll_userinfo_container:// 跳转到用户编辑资料界面
            Intent intent2UpdateInfo = new Intent(this, UserEntrance.class);
            // The handle_state extra tells UserEntrance whether to open in edit mode or in
            // entrance mode.
            if (appContext.getUserBean().isEntrance()) {
                intent2UpdateInfo.putExtra("handle_state", "editinfo");
            } else {
                intent2UpdateInfo.putExtra("handle_state", "entrance");
            }
            startActivity(intent2UpdateInfo);
            break;
        case R.id.rl_look_rankexplain_container:// 查看等级说明
            if (appContext.getUserBean() != null) {
                DialogUtils.lookRankInfo(this, appContext.getUserBean()
                        .getCom_description());
            } else {
                DialogUtils.lookRankInfo(this, getString(R.string.dialog_user_rankinfo_not_found));
            }
            break;
        case R.id.iv_shape_medal:// 分享奖状
            if (medalAdapter != null) {
                if (medalAdapter.getMedalCount() > 0) {
                    DialogUtils.IaixueShare(
                            this,
                            "相约爱学，在爱学等你来战",
                            "我在目前在爱学小学获取了" + medalAdapter.getMedalCount()
                                    + "个奖状，我在爱学等你来挑战！", null);
                } else {
                    T.showTips(view.getContext(), R.drawable.tips_failure,
                            "目前还没发现你获取了奖状！");
                }

            }
            break;
        case R.id.iv_btn_invite: // 邀请好友
            DialogUtils.showShare(this);
            break;
        case R.id.iv_btn_pay: // 进入支付页面
            Intent intent2BuyApp = new Intent(this, BuyCoinDialog.class);
            // Request code 301 is matched in onActivityResult, where result code 302 triggers a
            // refresh of the user's basic info.
            startActivityForResult(intent2BuyApp, 301);
            break;
        default:
            // Reached only by a view registered in setListener that has no branch here.
            T.showToast(view.getContext(),
                    getString(R.string.error_net_found_respone_ids));
            break;
        }
    }

    @Override
    protected void updateUI(Message msg) {
        switch (msg.what) {
        case USER_MEDAL_LIST_MSG_ID:
            // msg.obj is expected to be a MedalList; each reply builds a fresh adapter that
            // replaces the previous one.
            MedalList medalList = (MedalList) msg.obj;
            medalAdapter = new MedalAdapter(UserCenter.this,
                    medalList.getMedallist());
            mMedalGridView.setAdapter(medalAdapter);
            break;
        case SHARE_MEDAL_SUCCESS_MSG_ID:
            // Kept in the look field so the anonymous listeners can reach it; both buttons dismiss
            // it, and the second one first starts ShareMainActivity.
            look = BaseDialog.getDialog(
                    UserCenter.this,
                    "爱学提醒",
                    "\t\t小朋友,你的奖状已经分享到爱学分享中去了,是否马上去看看？",
                    "残忍拒绝", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            look.dismiss();
                        }
                    }, "马上去", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(UserCenter.this,
                                    ShareMainActivity.class));
                            look.dismiss();
                        }
                    });
            break;
        case UPDATE_USER_INFO_MSG_ID:
            showUserInfo(appContext.getUserBean());
            break;
        case UPDATE_USER_GRADE_ID:
            // The grade comes from getUsr_commendation in showUserInfo. For example, grade 3 gives
            // rank_icon_01 + 2 (the third icon), and grade 0 or less falls back to the first icon.
            int grade = (Integer) msg.obj;// 等级
            if (grade - 1 >= 0) {
                // 等级图标为连续的资源id
                iv_rank_icon.setImageResource(grade - 1 + R.drawable.rank_icon_01);
            } else {
                iv_rank_icon.setImageResource(R.drawable.rank_icon_01);
            }
            break;
        }
    }

    /**
     * 添加应用日志
     */
    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen: the network refresh is queued, and the cached bean
        // is rendered right away so the views are filled before the reply arrives as message 103.
        super.onResume();
        UserCenterControl.getUserBasicInfo(this, appContext.getUserBean().getUguid(), "1",
                handler);
        showUserInfo(appContext.getUserBean());
    }

    /**
     * 展现用户信息对象
     *
     * @param bean
     */
    private void showUserInfo(UserBean bean) {
        L.d(getClass(), "用户信息：" + (bean != null ? bean.getBaseInfo() : null));
        // The outer catch swallows any exception raised while rendering, so a failure partway
        // leaves the remaining views with their old content.
        try {
            if (bean != null) {
                String faceurl = bean.getFaceurl();
                if (StringUtils.notBlank(faceurl) && faceurl.startsWith("http://")) {
                    UIDataHelper.showUserFace(civ_user_face, faceurl);
                } else {
                    if (bean.getSex() == 0) {
                        civ_user_face.setImageResource(R.drawable.default_user_face_boy);
                    } else if (bean.getSex() == 1) {
                        civ_user_face.setImageResource(R.drawable.default_user_face_girl);
                    } else {
                        civ_user_face.setImageResource(R.drawable.default_user_face_girl);
                    }
                }
                // The displayed count is vipvalue plus one, e.g. a vipvalue of 29 shows "30天" and
                // 0 shows "1天"; every negative value hides the VIP badge.
                if (bean.getVipvalue() >= 0) {
                    tv_viptime_show.setText((bean.getVipvalue() + 1) + "天");
                    user_vip_state.setVisibility(View.VISIBLE);
                } else if(bean.getVipvalue() == -1){
                    user_vip_state.setVisibility(View.GONE);
                    tv_viptime_show.setText("未开通VIP");
                } else {
                    user_vip_state.setVisibility(View.GONE);
                    tv_viptime_show.setText("未开通VIP");
                }
                tv_uid_show.setText(bean.getUid());// 用户ID编号展现
                tv_nick_show.setText(bean.getNickname());
                tv_credit_show.setText(String.valueOf(bean.getCredit()));
                // The phone is shown only when it is non-blank and starts with "1"; anything else
                // shows the not-bound text.
                if (StringUtils.notBlank(bean.getUphone()) && bean.getUphone().startsWith("1")) {
                    tv_bind_phone_show.setText(bean.getUphone());
                } else {
                    tv_bind_phone_show.setText(getString(R.string.user_not_bind_phone));
                }
                if (bean.getVipvalue() >= 0) {
                    iv_btn_vip.setImageResource(R.drawable.user_center_btn_recharge_vip);// 充值vip
                } else {
                    iv_btn_vip.setImageResource(R.drawable.user_center_btn_dredge_vip);// 开通vip
                }

                // 更新等级排行
                Message msg = handler.obtainMessage();
                msg.obj = bean.getUsr_commendation();
                msg.what = UPDATE_USER_GRADE_ID;
                handler.sendMessage(msg);
                // The hint is built as HTML so that Html.fromHtml turns its font tags into red
                // spans.
                tv_show_upgrade_warn.setText(Html.fromHtml(getUpgradeStr(
                        bean.getUsr_commendation(), bean.getIntegral(),
                        bean.getUsr_next_level())));
            }
            try {
                // A 350-pixel QR code of the uguid is regenerated on every call, even when bean is
                // null.
                qrCodeBit = EncodingHandler.createQRCode(appContext
                        .getUserBean().getUguid(), 350);
                iv_qcord_show.setImageBitmap(qrCodeBit);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动作事件结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Phone binding (201/202) hands the new number back as an UPDATE_USER_PHONE_ID message
        // with the phone string in msg.obj.
        if (requestCode == 201 && resultCode == 202) {
            String phone = data.getExtras().getString("phone");// 获取绑定手机
            Message msg = handler.obtainMessage();
            msg.obj = phone;
            msg.what = UPDATE_USER_PHONE_ID;
            handler.sendMessage(msg);
        } else if (requestCode == 301 && resultCode == 302) {
            // After a purchase (301/302) the info is reloaded through UIDataHelper, which is given
            // no handler.
            UIDataHelper.getUserBasicInfo(this, appContext.getUserBean()
                    .getUguid(), "1");
        }

        // This chain runs separately from the checks above: codes 1 (gallery) and 2 (camera) pass
        // the picture to ImageUtils.startPhotoZoom, and code 3 reads the cropped face from the
        // fixed file name.
        switch (requestCode) {
		case 1: // 从相册选择图片
			if (resultCode == RESULT_OK && data.getData() != null) {
				ImageUtils.startPhotoZoom(UserCenter.this, data.getData());
			}
			break;
		case 2: // 拍照
			if (resultCode == RESULT_OK) {
				ImageUtils.startPhotoZoom(UserCenter.this, ImageUtils.getPicUri("iaixue_face.jpg"));
			}
			break;
		case 3: // 裁剪完成，上传头像
			if (resultCode == RESULT_OK) {
				civ_user_face.setImageURI(ImageUtils.getPicUri("iaixue_face.jpg"));

				// The upload parameters hold the user's uguid and the local path of the cropped
				// image; uploadNewPhoto is also given the face view.
				Map paramMap = ApiClient.getBaseParaMap();
				paramMap.put("uguid", appContext.getUserBean().getUguid());
				paramMap.put("faceurl", ImageUtils.getPicUri("iaixue_face.jpg").getPath());

				UIDataHelper.uploadNewPhoto(appContext, paramMap, civ_user_face);
			}
			break;
		}
    }

    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Switching account re-renders the cached bean and reloads the medals; an info-update
            // broadcast only refetches basic info, which returns as message 103.
            if (action.equals("com.fendalin.aixue.stps.app.ui.user.action.SWITCH_ACCOUT")) {

                showUserInfo(appContext.getUserBean());
                UserCenterControl.getMedalList(UserCenter.this, appContext
                        .getUserBean().getUguid(), handler);
            } else if (action.equals("com.fendalin.aixue.stps.app.ui.user.action.UPDATE_USER_INFO")) {
                UserCenterControl
                        .getUserBasicInfo(UserCenter.this, appContext
                                .getUserBean().getUguid(), "1", handler);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Clicks are ignored while the adapter has no data list.
            if (medalAdapter.getDatas() == null)
                return;

            MedalBean medal;
            try {
                // Any exception here, such as an out-of-range position or a null state, is caught
                // below, so the click has no effect.
                medal = medalAdapter.getDatas().get(position);
                // A state of "1" marks an earned medal, which opens a certificate with the
                // nickname, content and formatted create time; otherwise the unlock condition is
                // shown as a tip.
                if (medal.getMedal_state().equals("1")) {// 已获得的奖状
                    UserBean bean = appContext.getUserBean();
                    String content = getMedalStr(bean.getNickname(),
                            medal.getMedal_content());
                    MedalDialog md = new MedalDialog(UserCenter.this);
                    md.setText(content,
                            DateUtils.getDate(medal.getCreate_time()));
                    md.show();
                } else {
                    T.showLongTips(UserCenter.this, R.drawable.tips_failure,
                            medal.getMedal_condition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Set only by the SHARE_MEDAL_SUCCESS_MSG_ID prompt so its button listeners can dismiss it.
     */
    BaseDialog look = null;

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in initRes; the bitmaps are recycled only when
        // present and not yet recycled.
        unregisterReceiver(changeReceiver);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (qrCodeBit != null && !qrCodeBit.isRecycled()) {
            qrCodeBit.recycle();
            qrCodeBit = null;
        }
        if (mFilter != null)
            mFilter = null;

        medalAdapter = null;
        super.onDestroy();
    }

    /*
     * 奖状的转换
     *
     * @param nickname
     *
     * @param content
     *
     * @return
     */
    public String getMedalStr(String nickname, String content) {
        // Builds HTML for MedalDialog. For nickname "A" and content "B" the result is tab, tab,
        // "A," then medal_text_01, then a red "‘B’", then medal_text_02.
        StringBuffer sb = new StringBuffer("\t\t" + nickname);
        sb.append("," + getString(R.string.medal_text_01));
        sb.append("<font color=#FF0000>‘" + content + "’</font>");
        sb.append(getString(R.string.medal_text_02));
        return sb.toString();
    }

    /**
     * 获取给定用户升级提示
     *
     * @param rankId
     *            等级id
     * @param integral
     *            当前等级积分
     * @param nextIntegral
     *            下一等级积分
     * @return
     */
    private String getUpgradeStr(int rankId, String integral,
            String nextIntegral) {
        StringBuffer sb;
        // Rank 31 gets the fixed top-rank message with its middle part in red. Every other rank
        // shows the current integral and the next-level integral in red, e.g. "…<font
        // color=#FF0000>120</font>分,…<font color=#FF0000>200</font>…".
        if (rankId == 31) {
            sb = new StringBuffer(getString(R.string.tv_highest_rank_01));
            sb.append("<font color=#FF0000>"
                    + getString(R.string.tv_highest_rank_02) + "</font>");
            sb.append(getString(R.string.tv_highest_rank_03));
        } else {
            sb = new StringBuffer(getString(R.string.tv_current_integral));
            sb.append("<font color=#FF0000>" + integral + "</font>分,");
            sb.append(getString(R.string.tv_next_level_integral));
            sb.append("<font color=#FF0000>" + nextIntegral + "</font>");
            sb.append(getString(R.string.integral));
        }
        return StringUtils.convertStr(sb.toString());
    }
}
