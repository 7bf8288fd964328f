/*
 * Runs the screen where a user enters an activity: they type text, attach photos from the gallery
 * or camera, hold a button to record one voice clip, and fill in recipient name, phone and postal
 * address before everything is posted to the server. initRes reads the activity code and registers
 * a broadcast receiver, findViewId binds views and seeds the photo grid with the add tile, and
 * initData asks the server for the saved address to prefill the contact fields. Two lists run side
 * by side: bits holds the grid thumbnails with the add tile kept last, and images holds the saved
 * JPEG paths in the same order. recordPath carries the voice clip through its states, and the
 * receiver reacts to the recording limit and to photo deletions made in the preview.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.race;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.entity.WorksParam;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.PubImageAdapter;
import com.fendalin.aixue.stps.app.ui.base.RecordBase;
import com.fendalin.aixue.stps.app.ui.base.RecordBaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.image.NativeImagePreview;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PublishWorks extends RecordBaseActivity implements View.OnClickListener{
	
	private ImageView iv_activity_record , iv_paly_image , iv_send_works;
	private RelativeLayout relativeLayout_record;
	private EditText editText_activity_text , editText_recipients , editText_phone , editText_address;
	private Button btn_delete_record;
	private GridView mGridView;
	/**
	 * Y position of the touch-down on the record button; ACTION_MOVE compares against it to decide
	 * whether the gesture is cancelling.
	 */
	private float downY;
	
	/**
	 * Grid thumbnails, with addBitmap as the final entry, so grid position i below size-1 matches
	 * images.get(i).
	 */
	private List<Bitmap> bits = new ArrayList<Bitmap>();
	/**
	 * Paths of the resized JPEG copies, in the same order as bits minus the add tile; this list is
	 * sent as the work's images.
	 */
	private List<String> images = new ArrayList<String>();
	private PubImageAdapter mAdapter;
	private Bitmap addBitmap = null;
	
	/**
	 * Null when there is no clip; during a press it is a bare millisecond timestamp used as the
	 * file name; after a kept release it is the absolute .mp3 path.
	 */
	private String recordPath = null;
	private String activity_code = null;
	
	/**
	 * Handles the address request from initData: the body is Des3-decoded and parsed as
	 * ServerData, and fields are filled only for status true, code 200 and non-blank data.
	 */
	AsyncHttpResponseHandler addrHandler = new AsyncHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
				try {
					String result = new String(responseBody);
					ServerData serverData = JSON.parseObject(Des3.decode(result), ServerData.class);
					if(serverData.isStatus() && serverData.getCode() == 200 && StringUtils.notBlank(serverData.getData())){
						JSONObject object = new JSONObject(serverData.getData());
						// The phone field is overwritten only when the server does not return its
						// placeholder text for an unbound phone, so the number prefilled from the
						// user bean stays in that case.
						if(!object.getString("usr_phone").equals("未绑定")){
							editText_phone.setText(object.getString("usr_phone"));
						}
						editText_recipients.setText(object.getString("usr_name"));
						editText_address.setText(object.getString("usr_addr"));
					}
				} catch (Exception e) {
					// A decode failure or a missing JSON key lands here, leaving the fields as
					// they were; onFailure likewise changes nothing.
					e.printStackTrace();
				}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	}; 
	
	@Override
	public void initRes() {
		
		findViewById(R.id.detail_error_layout).setVisibility(View.GONE);
		activity_code = getIntent().getStringExtra("activity_code");
		// findViewId adds this bitmap to bits, so it must be decoded before that call or the grid
		// would hold a null tile.
		addBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.learn_activity_add);
		setMaxTime(180);
		
		// Both actions are handled by receiver below; it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD");
		filter.addAction("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void findViewId() {
		
		findViewById(R.id.fragment_03).setVisibility(View.VISIBLE);
		
		iv_activity_record = (ImageView) findViewById(R.id.iv_activity_record);
		relativeLayout_record = (RelativeLayout) findViewById(R.id.rl_record_view);
		iv_paly_image = (ImageView) relativeLayout_record.findViewById(R.id.imageViewPlay);
		btn_delete_record = (Button) relativeLayout_record.findViewById(R.id.btn_delete_record);
		
		mGridView = (GridView) findViewById(R.id.gridview_photo);
		// With only the add tile present, the grid's single item opens the photo source dialog.
		bits.add(addBitmap);
		mAdapter = new PubImageAdapter(PublishWorks.this, bits);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(onItemClickListener);
		
		editText_activity_text = (EditText) findViewById(R.id.editText_activity_text);
		editText_recipients = (EditText) findViewById(R.id.editText_recipients);
		editText_phone = (EditText) findViewById(R.id.editText_contact_way);
		// Initial phone from the logged-in user; addrHandler may replace it when the address reply
		// arrives.
		editText_phone.setText(AppContext.getInstance().getUserBean().getUphone());
		editText_address = (EditText) findViewById(R.id.editText_user_address);
		initEditText();
		
		iv_send_works = (ImageView) findViewById(R.id.iv_send_works);
	}

	@Override
	public void setListener() {
		relativeLayout_record.findViewById(R.id.viewPlay).setOnClickListener(this);
		findViewById(R.id.iv_activity_back).setOnClickListener(this);
		iv_activity_record.setOnTouchListener(onTouchListener);
		btn_delete_record.setOnClickListener(this);
		iv_send_works.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		// Asynchronous; the reply is handled by addrHandler on success and ignored on failure.
		ApiClient.httpGetUserAddress(AppContext.getInstance().getUserBean().getUguid(), addrHandler);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.viewPlay:
				playRecord(iv_paly_image, recordPath); //播放录音
				break;
			case R.id.iv_activity_back:
				finish();
				break;
			case R.id.btn_delete_record:
				// The delete button is shown only after a clip was kept, when recordPath is an
				// absolute path; resetting recordPath afterwards makes the send check and the
				// touch handler treat the clip as gone.
				File file = new File(recordPath);
				if(file.exists()){
					file.delete();
				}
				recordPath = null;
				btn_delete_record.setVisibility(View.GONE);
				relativeLayout_record.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_send_works:
				String activity_text = editText_activity_text.getText().toString().trim();
				String recipients = editText_recipients.getText().toString().trim();
				String contact_way = editText_phone.getText().toString().trim();
				String address = editText_address.getText().toString().trim();
				// A work needs at least one of: non-blank text, a photo, or an existing .mp3 clip.
				// For example, empty text and no photos but a kept recording passes, while empty
				// text, no photos and no clip stops here with a toast.
				if(!StringUtils.notBlank(activity_text) && images.size() <=0){
					if(recordPath == null || !recordPath.endsWith(".mp3") || !new File(recordPath).exists()){
						T.showToast(PublishWorks.this, "请填写作品信息");
						return;
					}
				}
				// Contact fields are checked only after content is present; publishWorks runs only
				// if all three are non-blank.
				if(isCheckInfo(recipients, contact_way, address)){
					publishWorks(activity_code, address, contact_way, recipients, activity_text, images, recordPath);
				}
				break;
		}
	}
	
	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}
	
	/**
	 * <b>功能：</b>获取系统相册选择图片或相机拍照返回结果<br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:// 相册选择
				// Request code 1 is the gallery pick; the URI is resolved to a file path, with a
				// second resolver tried when the standard lookup gives a blank path.
				if (resultCode == Activity.RESULT_OK&& data.getData() != null) {
					try {
						String path = ImageUtils.getAbsoluteImagePath(PublishWorks.this, data.getData());
						if (!StringUtils.notBlank(path)) {// 防止取不到路径
							path = ImageUtils.getAbsolutePathFromNoStandardUri(data.getData());
						}
						if (StringUtils.notBlank(path)&& new File(path).exists()) {
							Bitmap bm = ImageUtils.revitionImageSize(path);
							// The resized copy gets a timestamped name, and its path is built as
							// the images folder plus that name plus .jpg.
							String fileName = "aixue_"+ String.valueOf(System.currentTimeMillis());
							if (FileUtils.saveBitmap(bm, fileName)) {
								images.add(PathUtils.getImagesPath() +fileName + ".jpg");
								// The add tile is removed and re-added so the new thumbnail goes
								// before it, keeping bits and images aligned by index.
								bits.remove(addBitmap);
								bits.add(bm);
								bits.add(addBitmap);
								mGridView.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
							} else {
								T.showToast(PublishWorks.this,
										getString(R.string.image_error));
							}
						} else {
							T
									.showToast(PublishWorks.this,
											"小朋友,这张图片可能不存在哦!");
						}
					} catch (IOException e) {
						e.printStackTrace();
						T.showToast(PublishWorks.this,
								getString(R.string.image_error));
					}
				} else {
					T.showToast(PublishWorks.this, "未选择图片！");
				}
				break;
			case 2:// 拍照
				if (resultCode == Activity.RESULT_OK) {
					try {
						// Request code 2 is the camera; tempFileName was set when the add tile was
						// tapped, so this rebuilds the path the camera wrote to.
						String path = ImageUtils.getPicUri(tempFileName).getPath();
						Bitmap bm = ImageUtils.revitionImageSize(path);
						// Takes the text between the last slash and the last dot, e.g.
						// ".../IMG_1.jpg" gives "IMG_1", so the resized copy keeps the camera
						// file's base name.
						String fileName = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
						if (FileUtils.saveBitmap(bm, fileName)) {
							images.add(PathUtils.getImagesPath() + fileName+ ".jpg");
							bits.remove(addBitmap);
							bits.add(bm);
							bits.add(addBitmap);
							mGridView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						} else {
							T.showToast(PublishWorks.this,
									getString(R.string.image_error));
						}
					} catch (IOException e) {
						e.printStackTrace();
						T.showToast(PublishWorks.this,
								getString(R.string.image_error));
					}
				}
				break;
		}
	}
	
	/**
	 * Set in onItemClickListener before the photo dialog opens and read back in onActivityResult
	 * for the camera case.
	 */
	String tempFileName = null;
	/**
	 * 选择图片的Item点击事件
	 */
	private android.widget.AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (bits != null && bits.size() > 0) {
				// The last grid position is always the add tile; any other position opens the
				// preview at the same index in images.
				if (position == (bits.size() - 1)) {
					tempFileName = ImageUtils.getPicName();
					DialogUtils.photoWay(PublishWorks.this, tempFileName, R.drawable.dialog_select_image_title);
				} else {
					NativeImagePreview.showNativePrivew(PublishWorks.this, position, images);
				}
			}
		}
	};
	
	/**
	 * True while the finger is dragged far enough below downY; a release in that state discards
	 * the clip.
	 */
	private boolean moveState = false;
	/**
	 * 录音状态监听
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					editText_activity_text.clearFocus();
					v.requestFocus();
					// A press is ignored while a clip exists or recording is already running, so
					// at most one clip is held.
					if(isExist(recordPath) || RECODE_STATE == RECORD_ING){
						return true;
					}
					iv_activity_record.setImageResource(R.drawable.learn_activity_record_pressed);
					RECODE_STATE = RECORD_ING;
					downY = event.getY();
					
					// The timestamp becomes the file name for RecordBase; release later looks for
					// the recording path plus this name plus .mp3.
					recordPath = String.valueOf(System.currentTimeMillis());
					recorder = new RecordBase(recordPath);
					showVoiceDialog(0);

					recorder.start();
					// The timer thread started here is interrupted on release.
					myThread();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Once a clip is kept, releases are consumed without touching the recorder.
					if(isExist(recordPath)){
						return true;
					}
					if (RECODE_STATE == RECORD_ING) {
						iv_activity_record.setImageResource(R.drawable.learn_activity_record_normal);
						RECODE_STATE = RECODE_ED;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						recorder.stop();//停止录音
						timeThread.interrupt();//停止计时线程
						voiceValue = 0.0;

						if(!moveState){
							// A take shorter than MIN_TIME is dropped with a warning and recording
							// becomes possible again.
							if (recodeTime < MIN_TIME) {
								showWarnToast();
								RECODE_STATE = RECORD_NO;
								recordPath = null;
							} else {// 录音成功,获取录音路径并显示在界面上
								File file = new File(PathUtils.getRecordPath()+recordPath+".mp3");
								if(!file.exists()){
									recordPath = null;
									relativeLayout_record.setVisibility(View.INVISIBLE);
									btn_delete_record.setVisibility(View.GONE);
									T.showTips(PublishWorks.this, R.drawable.tips_error, "文件出错啦！");
								}else{
									relativeLayout_record.setVisibility(View.VISIBLE);
									btn_delete_record.setVisibility(View.VISIBLE);
									recordPath = file.getAbsolutePath();
									try {
										// The player is used only to read the clip's duration for
										// the time label; any failure is printed and the label is
										// left unchanged.
										MediaPlayer player = new MediaPlayer();
										player.reset();
										player.setDataSource(recordPath);
										player.prepare();
										
										TextView view = (TextView)relativeLayout_record.findViewById(R.id.textViewTime);
										view.setText(PlayBubble.formatTimeMilles(player.getDuration()));
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}else{
							// A release after dragging down removes the recorded file and resets
							// the state, so nothing is kept.
							File file = new File(PathUtils.getRecordPath()+recordPath+".mp3");
							if(file.exists()){
								file.delete();
							}
							RECODE_STATE = RECORD_NO;
							recordPath = null;
						}
						moveState = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(isExist(recordPath)){
						return true;
					}
					float moveY = event.getY();
					// The gap between 50 and 20 pixels gives hysteresis: dragging 60 down shows
					// cancel, moving back to 30 keeps cancel, and only going below 20 resumes
					// normal recording.
					if(moveY - downY > 50){
						moveState = true;
						showVoiceDialog(1);
					}
					if(moveY - downY < 20){
						moveState = false;
						showVoiceDialog(0);
					}
					break;
				default:break;
			}
			return true;
		}
	};
	
	private void initEditText(){
	}

	/**
	 * Checks name, phone, then address; the first blank one shows its own toast and returns false.
	 */
	private boolean isCheckInfo(String name , String phone , String address){
		if(!StringUtils.notBlank(name)){
			T.showToast(PublishWorks.this, "请输入收件人姓名！");
			return false;
		}
		if(!StringUtils.notBlank(phone)){
			T.showToast(PublishWorks.this, "请输入联系方式！");
			return false;
		}
		if(!StringUtils.notBlank(address)){
			T.showToast(PublishWorks.this, "请输入邮寄地址！");
			return false;
		}
		return true;
	}
	
	/**
	 * 参加活动,上传作品
	 */
	private void publishWorks(String activityCode , String address , String phone , String name , String text , List<String> images , String dir){
		// dir is null when no clip was kept; the images list is passed as it stands.
		WorksParam param = new WorksParam();
		param.setUguid(appContext.getUserBean().getUguid());
		param.setActivity_code(activityCode);;
		param.setUsr_addr(address);
		param.setUsr_phone(phone);
		param.setUsr_name(name);
		param.setWorks_content(text);
		param.setImages(images);
		param.setRecord(dir);
		
		// On success other screens are told to refresh their works through a broadcast, then this
		// screen closes; on failure the screen and all input stay for another try.
		ApiClient.httpPublishWorks(HttpUrls.getStpsHostUrl("activity/register"), param, Constants.ACTIVITY_FOLDER_IMAGE, Constants.ACTIVITY_FOLDER_RECORD, new HttpHandler(PublishWorks.this,new HttpCallBack() {
			
			@Override
			public void requestSuccess(String result) {
				PublishWorks.this.sendBroadcast(new Intent("com.fendalin.aixue.stps.app.ui.activity.action.UPDATE_WORKSMESSAGE"));
				T.showTips(PublishWorks.this, R.drawable.tips_success, "发布作品成功！");
				finish();
			}
			
			@Override
			public void requestFailure(String errorMessage) {
				T.showTips(PublishWorks.this, R.drawable.tips_error, "发布作品失败！");
			}
		}));
	}

	@Override
	protected void updateUI(Message msg) {
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.learn_activity_main;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// Sent when the recording limit is reached; recordPath is still the bare timestamp
			// here, so the full .mp3 path is rebuilt from it.
			if(action.equals("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD")){
				T.showToast(context, "只支持90秒，亲！");
				File file = new File(PathUtils.getRecordPath()+recordPath+".mp3");
				if(!file.exists()){
					relativeLayout_record.setVisibility(View.INVISIBLE);
					btn_delete_record.setVisibility(View.GONE);
					recordPath = null;
					T.showToast(PublishWorks.this, "文件出错啦！");
				}else{
					relativeLayout_record.setVisibility(View.VISIBLE);
					btn_delete_record.setVisibility(View.VISIBLE);
					recordPath = file.getAbsolutePath();
				}
			}else if(action.equals("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE")){
				// The index comes from the image preview; it is checked against both lists, and
				// since the add tile sits after all photos, removing an index below images.size()
				// leaves it last.
				int index = intent.getIntExtra("index", -1);
				if(index < 0 || index >= images.size() || index >= bits.size()){
					return;
				}
				bits.remove(index);
				images.remove(index);
				mAdapter.notifyDataSetChanged();
				if(images.size() == 0) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver from initRes before the base teardown, so no broadcast reaches
		// a destroyed screen.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
