/*
 * Shows a chat with one family member, passed in the "fuser" intent extra, and sends text, voice
 * recordings and pictures to them. getMessageList fetches pages by the cursor in selectId, which
 * each non-empty page moves to its first message's id; INIT pages go to the adapter's addAll,
 * REFRESH pages are inserted at the front of the shared chatBeans list. A broadcast receiver,
 * registered in initRes and unregistered in onDestroy, reloads from "0" when a chat update is
 * broadcast. Pressing the record button starts a recording, dragging up cancels it, and releasing
 * sends it; photos come back through onActivityResult, are resized, saved and sent, and every
 * successful send reloads the list.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.family;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ChatBean;
import com.fendalin.aixue.stps.app.entity.FamilyBean;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.receiver.PushReceiver;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.ChatListAdapter;
import com.fendalin.aixue.stps.app.ui.base.RecordBase;
import com.fendalin.aixue.stps.app.ui.base.RecordBaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.AreaView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.ui.view.PullRefreshListView;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天
 * 
 */
public class ChatActivity extends RecordBaseActivity implements View.OnClickListener {
	
	/**
	 * The state codes tell getMessageList's success callback how to merge a page. The MORE case
	 * does nothing there, and PAGE is not matched by any case.
	 */
	final int INIT_LOADER_STATE = 2001;
	final int REFRESH_LOADER_STATE = 2002;
	final int MORE_LOADER_STATE = 2003;
	final int PAGE_LOADER_STATE = 2004;
	
	private ImageView iv_title_left,iv_title_right;
	private TextView tv_title_fname;
	
	private AreaView av_camera,av_input,av_record;
	private RelativeLayout rl_input_area;
	private PullRefreshListView mListView;
	
	private EditText edit_message;
	private ImageView iv_btn_send;
	private Animation mInAnimation,mOutAnimation;
	private LoadView mLoadView;
	/**
	 * This is true while the text input area is shown; the input button flips it.
	 */
	private boolean isOpenInput = false;
	
	private ArrayList<ChatBean> chatBeans;
	private ChatListAdapter mAdapter;
	
	private FamilyBean mFamilyBean = null;
	/**
	 * fguid is the chat partner's uguid, taken from the extra. selectId is the message cursor sent
	 * as mid; "0" requests the first page, and after each non-empty page it holds the first
	 * message's id.
	 */
	private String fguid = null;
	private String selectId = "0";
	/**
	 * fileName is the base name of the current recording, the millisecond timestamp taken on
	 * press.
	 */
	private String fileName = null;
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The cursor is reset to "0" so the reload starts over instead of continuing from the
			// last page. The push notification is then cleared and PushReceiver.NOTIFY_ID is set
			// back to 0.
			if(intent.getAction().equals("com.fendalin.aixue.stps.app.ui.family.action.UPDATE_CHATMESSAGE")){
				selectId = "0";
				getMessageList(appContext.getUserBean().getUguid(), fguid, selectId,INIT_LOADER_STATE);
				appContext.getNotificationManager().cancel(PushReceiver.NOTIFY_ID);
				PushReceiver.NOTIFY_ID = 0;
			}
		}
	};
	
	/**
	 * The list is created here so that the adapter built in findViewId and the refresh code in
	 * getMessageList share the same instance.
	 */
	public ChatActivity(){
		chatBeans = new ArrayList<ChatBean>();
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_family_chat;
	}

	@Override
	public void initRes() {
		// Without the "fuser" extra the screen shows a tip and finishes, so fguid stays null.
		mFamilyBean = (FamilyBean) getIntent().getSerializableExtra("fuser");
		if(mFamilyBean!=null){
			fguid = mFamilyBean.getUguid();
			mInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		}else{
			T.showTips(ChatActivity.this, R.drawable.tips_error, "应用内部出错！");
			finish();
		}
		IntentFilter intentFilter = new IntentFilter("com.fendalin.aixue.stps.app.ui.family.action.UPDATE_CHATMESSAGE");
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void findViewId() {
		iv_title_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_title_right = (ImageView) findViewById(R.id.iv_actionbar_right);
		iv_title_right.setImageResource(R.drawable.title_refresh_nor);
		
		tv_title_fname = (TextView) findViewById(R.id.tv_fname);
		// The title falls back from the relation, to the nickname, to the fixed text "其他" when
		// both are blank.
		if(StringUtils.notBlank(mFamilyBean.getRelation())){
			tv_title_fname.setText(mFamilyBean.getRelation());
		}else if(StringUtils.notBlank(mFamilyBean.getNickname())){
			tv_title_fname.setText(mFamilyBean.getNickname());
		}else{
			tv_title_fname.setText("其他");
		}
		
		av_camera = (AreaView) findViewById(R.id.iv_camera);
		av_input = (AreaView) findViewById(R.id.iv_input);
		av_record = (AreaView) findViewById(R.id.iv_record);
		rl_input_area = (RelativeLayout) findViewById(R.id.rl_input_area);
		
		edit_message = (EditText) findViewById(R.id.edit_chat_msg);
		iv_btn_send = (ImageView) findViewById(R.id.iv_chat_send);
		
		mListView = (PullRefreshListView) findViewById(R.id.chat_listview);
		mAdapter = new ChatListAdapter(ChatActivity.this,chatBeans,mFamilyBean.getFaceurl());
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh passes the current cursor and REFRESH state, so the page it returns is
		// inserted at the top of the list.
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMessageList(appContext.getUserBean().getUguid(), fguid, selectId,REFRESH_LOADER_STATE);
			}
		});
		
		// The load view starts in its loading state. Tapping it after an error retries with the
		// current cursor.
		mLoadView = (LoadView) findViewById(R.id.error_layout);
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				getMessageList(appContext.getUserBean().getUguid(), fguid, selectId,REFRESH_LOADER_STATE);
			}
		});
	}

	@Override
	public void setListener() {
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		av_camera.setOnClickListener(this);
		av_input.setOnClickListener(this);
		// The record button gets a touch listener instead of a click listener, so press, drag and
		// release can each be handled.
		av_record.setOnTouchListener(onTouchListener);
		iv_btn_send.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getMessageList(appContext.getUserBean().getUguid(), fguid, selectId,INIT_LOADER_STATE);
	}

	@Override
	protected void updateUI(Message paMessage) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.iv_actionbar_right:
			mLoadView.setErrorType(LoadView.NETWORK_LOADING);
			// Refresh sends "0" as mid with INIT state. selectId is not reset here; it is
			// overwritten when the page arrives.
			getMessageList(appContext.getUserBean().getUguid(), fguid, "0",INIT_LOADER_STATE);
			break;
		case R.id.iv_camera:
			// The generated name is kept in tempFileName so that request code 2 in
			// onActivityResult can locate the captured photo.
			tempFileName = ImageUtils.getPicName();
			DialogUtils.photoWay(ChatActivity.this,tempFileName,R.drawable.dialog_select_image_title);
			break;
		case R.id.iv_input:
			if(isOpenInput){
				// The toggle button is disabled until the animation ends (onAnimationEnd
				// re-enables it), so a second tap cannot start a new toggle mid-animation.
				av_input.setEnabled(false);
				isOpenInput = false;
				rl_input_area.startAnimation(mOutAnimation);
				mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						av_record.setBackgroundResource(R.drawable.menu_record_nor);
						av_input.setEnabled(true);
					}
				});
				rl_input_area.setVisibility(View.GONE);
				av_input.setBackgroundResource(R.drawable.menu_input_nor);
			}else{
				av_input.setEnabled(false);
				isOpenInput = true;
				rl_input_area.startAnimation(mInAnimation);
				mInAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						av_record.setBackgroundResource(R.drawable.menu_record_nors);
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						av_input.setEnabled(true);
					}
				});
				rl_input_area.setVisibility(View.VISIBLE);
				av_input.setBackgroundResource(R.drawable.menu_input_pressed);
			}
			break;
		case R.id.iv_chat_send:
			String msg = edit_message.getText().toString();
			// Blank text is rejected. Otherwise the text is sent with a null file path.
			if(StringUtils.notBlank(msg)){
				sendMessage(fguid, msg, null);
			}else{
				T.showTips(ChatActivity.this, R.drawable.tips_error, "发送内容不能为空！");
			}
			break;
		}
	}
	
	/**
	 * 记录用户操作
	 */
	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
	
	//按下时的y坐标
	private float downY;
	//移动标识
	private boolean moveState = false;
	/**
	 * 录音事件
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A second ACTION_DOWN while RECORD_ING is ignored, so only one recorder runs at a
				// time. The pressed background chosen depends on whether the input area is
				// visible.
				if (RECODE_STATE != RECORD_ING) {
					if(rl_input_area.getVisibility()==View.VISIBLE){
						av_record.setBackgroundResource(R.drawable.menu_record_presseds);
					}else if(rl_input_area.getVisibility()==View.GONE){
						av_record.setBackgroundResource(R.drawable.menu_record_pressed);
					}
					
					RECODE_STATE = RECORD_ING;
					downY = event.getY();
					// 生成新的文件名
					fileName = String.valueOf(System.currentTimeMillis() );
					// 开始录音
					recorder = new RecordBase(fileName);
					// This is the same dialog mode the move handler switches back to when the
					// finger returns near the start point.
					showVoiceDialog(2);
					recorder.start();
					myThread();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float currentY = event.getY();
				// The two thresholds leave a dead band. Down at y=500 and finger at 440 gives 60 >
				// 50, so the recording is marked cancelled. At 485 the difference is 15 < 20, so
				// it is live again. Between 20 and 50 the previous state is kept.
				if (downY - currentY > 50) {
					moveState = true;
					showVoiceDialog(1);
				}
				if (downY - currentY < 20) {
					moveState = false;
					showVoiceDialog(2);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so the recording is also stopped when the gesture is
			// taken away from the button.
			case MotionEvent.ACTION_UP:
				// The RECORD_ING check makes repeated UP or CANCEL events harmless, since
				// RECODE_STATE becomes RECORD_ED below.
				if (RECODE_STATE == RECORD_ING) {
					if(rl_input_area.getVisibility()==View.VISIBLE){
						av_record.setBackgroundResource(R.drawable.menu_record_nors);
						av_camera.setBackgroundResource(R.drawable.menu_camera_nor);
						av_input.setBackgroundResource(R.drawable.menu_input_nor);
					}else if(rl_input_area.getVisibility()==View.GONE){
						av_record.setBackgroundResource(R.drawable.menu_record_nor);
						av_camera.setBackgroundResource(R.drawable.menu_camera_nor);
						av_input.setBackgroundResource(R.drawable.menu_input_nor);
					}
					RECODE_STATE = RECORD_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					recorder.stop();
					timeThread.interrupt();
					voiceValue = 0.0;
					// 判断是否是"取消"状态
					if (!moveState) {
						if (recodeTime < MIN_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						} else {
							// The path must match where RECORD_BASE writes: the record path plus
							// the timestamp fileName plus ".mp3".
							File file = new File(PathUtils.getRecordPath() + fileName + ".mp3");
							if (!file.exists()) {
								T.showTips(ChatActivity.this, R.drawable.tips_error, "文件出错啦！");
							} else {
								// Any text currently typed is sent together with the voice file.
								String msg = edit_message.getText().toString();
								sendMessage(fguid, msg, file.getAbsolutePath());
							}
						}
					}
					// The flag is cleared so the next press starts in the non-cancel state.
					moveState = false;
				}
				break;
			}
			// Returning true consumes every event, so MOVE and UP keep reaching this listener
			// after DOWN.
			return true;
		}
	};
	
	// 拍照图片的文件名
	String tempFileName = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns a content Uri in data. Request code 2 means a photo was written
		// to the file named by tempFileName.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK && data.getData() != null) {
				Uri uri = data.getData();
				try {
					String filename = ImageUtils.getAbsoluteImagePath(
							ChatActivity.this, uri);
					// The second lookup is used for Uris that getAbsoluteImagePath cannot resolve
					// to a path.
					if (!StringUtils.notBlank(filename)) {
						filename = ImageUtils
								.getAbsolutePathFromNoStandardUri(uri);
					}
					if (!StringUtils.notBlank(filename)
							|| !(new File(filename).exists())) {
						T.showToast(ChatActivity.this,
								"小朋友,这张图片可能不存在哦!");
						return;
					}
					Bitmap newBitmap = ImageUtils.revitionImageSize(filename);
					// Takes the file name without its extension, e.g. ".../IMG_01.png" gives
					// "IMG_01", or the whole name when it has none. The resized copy is then sent
					// from images path + "IMG_01.jpg".
					String name = filename.substring(
							filename.lastIndexOf("/") + 1,
							filename.lastIndexOf(".") > filename.lastIndexOf("/") ? filename.lastIndexOf(".") : filename.length());
					// The path sent, images path plus name plus ".jpg", must match where
					// saveBitmap stores name, or the send refers to a missing file.
					if (FileUtils.saveBitmap(newBitmap, name)) {
						String message = edit_message.getText().toString();
						sendMessage(fguid, message, PathUtils.getImagesPath()+name+".jpg");
					} else {
						T.showToast(ChatActivity.this,
								getString(R.string.image_error));
					}
				} catch (IOException e) {
					e.printStackTrace();
					T.showToast(ChatActivity.this,
							getString(R.string.image_error));
				}
			}else{
				T.showToast(ChatActivity.this,"取消操作!");
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				try {
					String path = ImageUtils.getPicUri(tempFileName).getPath();
					Bitmap newBitmap = ImageUtils.revitionImageSize(path);
					// This takes the text between the last "/" and the last ".", for example
					// ".../P123.jpg" gives "P123". It relies on the captured file name having an
					// extension.
					String name = path.substring(path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
					if (FileUtils.saveBitmap(newBitmap, name)) {
						String message = edit_message.getText().toString();
						sendMessage(fguid, message, PathUtils.getImagesPath()+name+".jpg");
					} else {
						T.showToast(ChatActivity.this,
								getString(R.string.image_error));
					}
				} catch (IOException e) {
					e.printStackTrace();
					T.showToast(ChatActivity.this,
							getString(R.string.image_error));
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The sender is always the signed-in user. The third argument carries a local file path for a
	 * voice clip or picture, or null for text only. On success the input is cleared and the list
	 * reloads from "0".
	 */
	private void sendMessage(final String uguid,String content,String soundUrl){
		ApiClient.httpSendMessage(appContext.getUserBean().getUguid(), uguid, content, soundUrl, new HttpHandler(this, new HttpCallBack() {
			@Override
			public void requestSuccess(String json) {
				edit_message.setText("");
				getMessageList(appContext.getUserBean().getUguid(), uguid, "0",INIT_LOADER_STATE);
				T.showTips(ChatActivity.this, R.drawable.tips_success, "发送成功！");
			}
			@Override
			public void requestFailure(String json) {
				T.showTips(ChatActivity.this, R.drawable.tips_failure, "发送失败！");
			}
		}));
	}
	
	/**
	 * On any success the load view is hidden and the list is shown. An empty or null page only
	 * ends the refresh spinner and leaves selectId unchanged. On failure the list is hidden behind
	 * the error layout, whose tap retries the request.
	 */
	private void getMessageList(final String uguid,final String fuser,final String mid,final int state){
		ApiClient.httpGetMessageList(uguid, fuser, mid,new HttpHandler(this, new HttpCallBack() {
			@Override
			public void requestSuccess(String json) {
				List<ChatBean> chatList = JSON.parseArray(json, ChatBean.class);
				mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
				mListView.setVisibility(View.VISIBLE);
				if(chatList!=null && chatList.size()>0){
					selectId = null;
					// The cursor moves to the first message of the page. The next pull-to-refresh
					// sends this id as mid.
					selectId = chatList.get(0).getId();
					switch (state) {
					case INIT_LOADER_STATE:
						if(chatList!=null && chatList.size()>0){
							mAdapter.addAll(chatList);
							mAdapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();
						break;
					case MORE_LOADER_STATE:
						break;
					case REFRESH_LOADER_STATE:
						if(chatList!=null && chatList.size()>0){
							// Inserting at index 0 of chatBeans changes the adapter's own list, so
							// notifyDataSetChanged alone shows the new rows above the existing
							// ones.
							chatBeans.addAll(0, chatList);
							mAdapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();
						break;
					}
				}else{
					mListView.onRefreshComplete();
				}
			}
			@Override
			public void requestFailure(String json) {
				T.showTips(ChatActivity.this, R.drawable.tips_failure, "加载失败");
				mLoadView.setErrorType(LoadView.NETWORK_ERROR);
				mListView.setVisibility(View.GONE);
			}
		}));
	}
	
	@Override
	public void onDestroy() {
		// This pairs with the registration in initRes. The adapter null check covers a screen that
		// is destroyed before findViewId created the adapter.
		unregisterReceiver(receiver);
		if(mAdapter != null){
			mAdapter.closePlay();
		}
		super.onDestroy();
	}
}
