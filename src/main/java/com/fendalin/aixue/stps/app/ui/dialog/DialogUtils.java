/*
 * Static factories that build, configure and show the app's dialogs: a loading view, list and date
 * pickers, message prompts with one to three buttons, a photo-source chooser, share panels,
 * QR-code viewers and a chooser for companion apps. Most message prompts are built with
 * BaseDialog.getDialog and stored in the shared static field baseDialog. Their dismiss listeners
 * read that field back when clicked, so a listener acts on whichever prompt was stored last.
 * Prompts are centred with setWindowGravity before show. getDaysKnowledge shows its dialog first
 * and fills in the message when the HTTP response arrives.
 */
package com.fendalin.aixue.stps.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.user.userentrance.UserEntrance;
import com.fendalin.aixue.stps.app.ui.user.userlogin.UserLogin;
import com.fendalin.aixue.stps.app.ui.view.EncodingHandler;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.google.zxing.WriterException;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {
	/**
	 * Holds the most recently created prompt. Listeners read it at click time, not at creation, so
	 * each method assigns it before calling show.
	 */
	public static BaseDialog baseDialog;

	/**
	 * loading 动画
	 */
	public static Dialog getDialog(Context context,String message) {
		// Returns the dialog without showing it, so the caller must show and dismiss it. The
		// message goes into the layout's loading_text view; if that view is missing from
		// common_loading_view, setText throws a NullPointerException.
		Dialog loadering = new Dialog(context,R.style.common_alert_dialog_theme);
		loadering.setContentView(R.layout.common_loading_view);
		TextView loading_text = (TextView) loadering.findViewById(R.id.loading_text);
		loading_text.setText(message);
		return loadering;
	}

	/**
	 * 选择用户关系
	 */
	public static ListDialog selectRelation(Context context,int titleString,String[] string) {
		// The second constructor argument is null. The dialog is returned unshown so the caller
		// can finish configuring it and show it.
		ListDialog selectRelation = new ListDialog(context,null);
		selectRelation.setTitle(titleString);
		selectRelation.setAdapter(string);
		return selectRelation;
	}

	/**
	 * 用户选择出生日期
	 */
	public static Dialog selectBirth(Context context,final TextView showDate_edt,String uesrBirthDay) {
		final BirthDialog birth = new BirthDialog(context,showDate_edt,uesrBirthDay);
		// The first button only dismisses. The second calls setBirthDay and then dismisses, so
		// only that button applies the chosen date. The dialog is centred but returned unshown.
		birth.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				birth.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				birth.setBirthDay();
				birth.dismiss();
			}
		});
		setWindowGravity(birth);
		return birth;
	}

	/**
	 * dialog 居中设置
	 */
	public static void setWindowGravity(Dialog dialog){
		// Only the window gravity changes, so this can run before show, as every caller here does.
		dialog.getWindow().setGravity(Gravity.CENTER);
	}


	/**
	 * 每日知识
	 */
	public static void getDaysKnowledge(final Context context){
		// The dialog opens at once with loading text as its message; the request callbacks replace
		// that text later.
		baseDialog = BaseDialog.getDialog(context,
				context.getString(R.string.dialog_days_knowledge_title),
				context.getString(R.string.dialog_loader_days_knowledge),
				context.getString(R.string.dialog_days_knowledge_btn),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				});
		setWindowGravity(baseDialog);
		// Not cancelable, so the back key cannot close it and the button is the only way out.
		baseDialog.setCancelable(false);
		baseDialog.show();
		ApiClient.httpGetEveryDayKnowledge(new HttpHandler(context, new HttpCallBack() {
			@Override
			public void requestSuccess(String str) {
				try {
					// A blank body, a JSON parse error and a request failure all end in the same
					// not-found message.
					if (StringUtils.notBlank(str)) {
						JSONObject json =  new JSONObject(str);
						// The body must be a JSON object with string fields content and detailed;
						// if either is missing, getString throws and the catch shows the not-found
						// text. Example: content A and detailed B render as two tab-indented
						// lines, the second with a prefix and B in red.
						baseDialog.setHtmlMessage("\t\t" +json.getString("content")+"<br/>"+
								"\t\t解析："+"<font color=#FF0000>"+
								json.getString("detailed")+"</font>");
					}else{
						baseDialog.setMessage(context.getString(R.string.dialog_days_knowledge_not_found));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					baseDialog.setMessage(context.getString(R.string.dialog_days_knowledge_not_found));
				}
			}

			@Override
			public void requestFailure(String str) {
				baseDialog.setMessage(context.getString(R.string.dialog_days_knowledge_not_found));
			}
		}));

	}

	/**
	 * 没有入口提示
	 */
	public static void notEntranceWarn(final Context context){
		// There are three buttons: the first opens UserEntrance, the second opens UserLogin and
		// the third only dismisses. In each, the activity is started before the dialog is
		// dismissed.
		baseDialog = BaseDialog.getDialog(context,
				context.getString(R.string.dialog_warn_title),
				context.getString(R.string.dialog_not_entrance_message),
				context.getString(R.string.dialog_not_entrance_btn_01),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,UserEntrance.class));
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				},
				context.getString(R.string.dialog_not_entrance_btn_02),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,UserLogin.class));
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				},
				context.getString(R.string.dialog_not_entrance_btn_03),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				});
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 查看排行信息
	 */
	public static void lookRankInfo(final Context context,String resultInfo){
		baseDialog = BaseDialog.getDialog(context,
				context.getString(R.string.dialog_warn_title),
				resultInfo,
				context.getString(R.string.dialog_user_rankinfo_btn),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				});
		// The dialog is first built with the raw resultInfo; a null or blank value then replaces
		// the message with the not-found text.
		if (!StringUtils.notBlank(resultInfo)) {
			baseDialog.setMessage(context.getString(R.string.dialog_user_rankinfo_not_found));
		}
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 下载图片提示
	 */
	public static void downLoadPicture(final Context context,View.OnClickListener onClick){
		// The cancel button dismisses here. The confirm listener comes from the caller and does
		// not dismiss on its own, so the caller must close the dialog, for example through
		// baseDialog.
		baseDialog = BaseDialog.getDialog(context,
				"爱学提醒",
				"小朋友，你是否要下载这张图片？",
				"取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				},
				"确定",
				onClick);
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 删除提示
	 */
	public static void deleteAlert(final Context context,String str,View.OnClickListener onClick){
		// As with downLoadPicture, only cancel dismisses; the caller's confirm listener is
		// responsible for closing the prompt.
		baseDialog = BaseDialog.getDialog(context,
				"爱学提醒",
				str,
				"取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				},
				"确定",
				onClick);
		setWindowGravity(baseDialog);
		baseDialog.show();
	}


	/**
	 * 查看积分信息
	 */
	public static void addCreditDialog(final Context context,String resultInfo){
		// A visible earlier prompt is dismissed and dropped first, so a credit notice replaces it
		// instead of stacking on top.
		if (baseDialog!=null && baseDialog.isShowing()) {
			baseDialog.dismiss();
			baseDialog = null;
		}
		baseDialog = BaseDialog.getDialog(context,
				context.getString(R.string.dialog_warn_title),
				resultInfo,
				context.getString(R.string.dialog_add_credit_btn),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseDialog!=null && baseDialog.isShowing()) {
							baseDialog.dismiss();
						}
					}
				});
		// A blank resultInfo reuses the rank not-found text.
		if (!StringUtils.notBlank(resultInfo)) {
			baseDialog.setMessage(context.getString(R.string.dialog_user_rankinfo_not_found));
		}
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 用户删除确认
	 */
	public static void warnDelete(final Context context,String message,View.OnClickListener onClick,View.OnClickListener cancel){
		// Both listeners come from the caller and nothing here dismisses the dialog. The delete
		// action is the first button.
		baseDialog = BaseDialog.getDialog(context,
				"温馨提示",
				message,
				"删除",
				onClick,
				"取消",
				cancel);
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 登录失败
	 */
	public static void loginFailure(final Context context,View.OnClickListener cancel,View.OnClickListener retry){
		baseDialog = BaseDialog.getDialog(context,
				"温馨提示",
				"小朋友,暂时无法进入爱学小学!请确认网络是否连接,再点击重试？",
				"取消",
				cancel,
				"重试",
				retry);
		// Not cancelable, so the user must choose cancel or retry, both supplied by the caller.
		baseDialog.setCancelable(false);
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 获得验证码失败
	 */
	public static void getVerifyFailure(Context context,String message,View.OnClickListener runnable){
		baseDialog = BaseDialog.getDialog(context,
				"温馨提示",
				message,
				"好的",
				runnable);
		// Not cancelable; the single button runs the caller's listener, which must close the
		// dialog.
		baseDialog.setCancelable(false);
		setWindowGravity(baseDialog);
		baseDialog.show();
	}

	/**
	 * 图片选择方式：拍照、相册、取消
	 */
	public static void  photoWay(final Activity context,final String fileName,final int titleString){
		// Request code 2 means camera capture and 1 means gallery pick, so the activity's
		// onActivityResult must use the same codes. The third button only closes the chooser.
		final PhotoWay mPhotoWay = new PhotoWay(context);
		mPhotoWay.setTitle(titleString);
		mPhotoWay.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					// Capture needs both a camera and a mounted SD card; otherwise a toast
					// explains why and the chooser still closes.
					if (ImageUtils.isHasCamera(context)) {
						if (PathUtils.isSDCardMounted()) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the photo is written to the URI built from
							// fileName, so the result intent may carry no image data. The caller
							// reads the file under the same name.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri(fileName));
							L.d(getClass(), "图片路径："+ImageUtils.getPicUri(fileName));
							context.startActivityForResult(intent, 2);
						} else {
							T.showToast(context, "sdcard不可用!");
						}
					}else{
						T.showToast(context, "相机出问题！");
					}
					// This is skipped if anything above throws; in that case the toast appears and
					// the chooser stays open.
					mPhotoWay.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					T.showToast(context, "相机出问题！");
				}
			}
		},new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				context.startActivityForResult(intent, 1);
				mPhotoWay.dismiss();
			}
		},new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				mPhotoWay.dismiss();
			}
		});
		mPhotoWay.show();
	}

	/**
	 * 分享
	 */
	public static void showShare(final Context context){

		// Gets the social service by a fixed descriptor and hands it to ShareDialog, which
		// performs the platform share calls.
		final UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		final ShareDialog shareDialog = new ShareDialog(context, umSocialService);

		shareDialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Most platform buttons share and then close the panel. platform3 instead awards 5
				// credits, encodes the app download address as a QR code of size 180 and shows it.
				// platform6 shows a not-available toast and leaves the panel open.
				switch (v.getId()) {
					case R.id.share_platform1:
						shareDialog.doShareQQ();
						shareDialog.dismiss();
						break;
					case R.id.share_platform2:
						shareDialog.doShareQzone();
						shareDialog.dismiss();
						break;
					case R.id.share_platform3:
						try {
							UIDataHelper.addCredit(context,"5");
							Bitmap bitmap = EncodingHandler.createQRCode("http://downloads.example/apks/last_version/student.apk",180);
							showApkQrcode(context, bitmap);
							shareDialog.dismiss();
						} catch (WriterException e) {
							e.printStackTrace();
						}
						break;
					case R.id.share_platform4:
						shareDialog.doShareWeix();
						shareDialog.dismiss();
						break;
					case R.id.share_platform5:
						shareDialog.doShareWxCircle();
						shareDialog.dismiss();
						break;
					case R.id.share_platform6:
						T.showToast(context,"未开通，敬请期待！");
						break;
				}
			}
		});
		shareDialog.show();
	}

	/**
	 * 分享
	 */
	public static void IaixueShare(Context context,String targetTitle,String targetContent,String targetUrl){

		final UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		final ShareDialog shareDialog = new ShareDialog(context, umSocialService,targetTitle,targetContent);

		// setTargetUrl is called only for a non-blank URL; otherwise ShareDialog is left as its
		// constructor set it.
		if(StringUtils.notBlank(targetUrl))
			shareDialog.setTargetUrl(targetUrl);

		shareDialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only four platforms are handled. Any other button id, including platform3 and
				// platform6, does nothing and leaves the panel open.
				switch (v.getId()) {
					case R.id.share_platform1:
						shareDialog.doShareQQ();
						shareDialog.dismiss();
						break;
					case R.id.share_platform2:
						shareDialog.doShareQzone();
						shareDialog.dismiss();
						break;
					case R.id.share_platform4:
						shareDialog.doShareWeix();
						shareDialog.dismiss();
						break;
					case R.id.share_platform5:
						shareDialog.doShareWxCircle();
						shareDialog.dismiss();
						break;
				}
			}
		});
		shareDialog.show();
	}

	private static void showApkQrcode(final Context context, Bitmap bitmap){
		// Reached only from the share panel. The title is an image resource shown with the bitmap,
		// and the single button closes the dialog.
		final QrcodeDialog qrcodeDialog = new QrcodeDialog(context);
		qrcodeDialog.setTitle(R.drawable.dialog_qrcode_title, bitmap);
		qrcodeDialog.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				qrcodeDialog.dismiss();
			}
		});
		qrcodeDialog.show();
	}

	/**
	 * 查看二维码
	 */
	public static void showUserQrcode(final Context context, Bitmap bitmap){
		// Unlike showApkQrcode, no title image is set; only the bitmap is shown.
		final QrcodeDialog qrcode = new QrcodeDialog(context);
		qrcode.setBitmap(bitmap);
		qrcode.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				qrcode.dismiss();
			}
		});
		qrcode.show();
	}

	/**
	 * 下载其他应用
	 */
	public static void showLoaderDialog(final Context context){
		final LoaderDialog dialog = new LoaderDialog(context);
		dialog.setButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button checks by package name whether the matching companion app is
				// installed. If it is, a success tip says so; otherwise warnNotFound offers the
				// APK from the file host, with type argument 1 or 2. The chooser closes in both
				// cases.
				switch (v.getId()) {
					case R.id.share_platform1:
						if (SystemInfo.isAppInstalled("com.fendalin.aixue.exps.app")) {
							T.showTips(context, R.drawable.tips_success, "你已经安装过爱学易考！");
						}else{
							UIDataHelper.warnNotFound(context,context.getString(R.string.loader_ekao_hint),HttpUrls.getFileHostUrl("apks/last_version/EX_PS.apk"),"1");
						}
						dialog.dismiss();
						break;
					case R.id.share_platform2:
						if (SystemInfo.isAppInstalled("com.fendalin.aixue.prps.app")) {
							T.showTips(context, R.drawable.tips_success, "你已经安装过爱学家长！");
						}else{
							UIDataHelper.warnNotFound(context,context.getString(R.string.loader_prps_hint),HttpUrls.getFileHostUrl("apks/last_version/parent.apk"),"2");
						}
						dialog.dismiss();
						break;
				}
			}
		});
		dialog.show();
	}
}
