/*
 * Plays a lesson's narration audio alongside a swipeable gallery of the lesson's page images and a
 * lyric line that follows playback. Once started, the screen ensures a fresh PlayService, builds
 * an object-storage client and asks LessonReadControl for the lesson; the reply reaches updateUI,
 * which fills the image pager and starts play(). Playback goes through the service by broadcasts
 * on the "com.android.mediaService" action, and the service reports back through ONPLAYCOMPLETED
 * and the static seekBarHandler. Audio is cached as a file named from the URL's hashCode and
 * downloaded first when absent. currPlayState, reusing the handler message ids, decides what a tap
 * on the play control does.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.lessonread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.ReadItem;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.service.PlayService;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.view.HackyViewPager;
import com.fendalin.aixue.stps.app.ui.view.RecyclingPagerAdapter;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.LrcUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 学校-读课文界面
 ***/
public class LessonRead extends BaseActivity {
	/**
	 * Message id LessonReadControl's reply is expected to carry; updateUI reads its obj as a
	 * ReadItem.
	 */
	public static final int UPDATE_LESSON_LIST_ID = 201;
	private final static int PROGRESS_VIEW = 107;
	private final static int PLAY_VIEW = 0x066;
	private final static int PREPARE_VIEW = 101;
	private final static int PLAY_PAUSE = 103;
	private final static int STOP_VIEW = 104;
	private final static int ERROR_VIEW = 105;
	private final static int DOWNLOAD_FINISH = 106;
	private final static String READ_LESSON_ID="rcode";
	/**
	 * Starts at 104, the value of STOP_VIEW, so the first tap before any data arrives is treated
	 * as a fresh play request; it only ever holds PLAY_VIEW, PLAY_PAUSE, STOP_VIEW or ERROR_VIEW.
	 */
	private int currPlayState = 104; // 记录播放状态 
	/**
	 * Static so the static seekBarHandler can refresh lyrics; it holds this activity, and initRes
	 * replaces it each time the screen starts.
	 */
	public static LrcUtils lrcUtils;
	private SamplePagerAdapter mAdapter;
	private List<String> mImgUrls = new ArrayList<String>();
	private HackyViewPager mViewPager;
	private TextView tv_footer_num;
	private int totalIndex = 0;
	//录音文件存放路径
	private static String RECORD_PATH;
	//播放完成广播
	public static final String ONPLAYCOMPLETED="onplaycompleted";
	/**
	 * Static because seekBarHandler and durationToString are static and write to these views
	 * directly.
	 */
	private static TextView tv_count_time, tv_curr_time;
	private static SeekBar mSeekBarProgress;
	/**
	 * Set true once the cached audio file is complete or already present; onStop deletes the cache
	 * file only while it is false.
	 */
	private boolean isDownloader = false;

	private String resource_code=null;
	//录音文件下载地址
	private String recordUrl=null;

	//aliyun oss sdk需要的参数
	private String accessKeyId = null;
	private String accessKeySecret = null;
	//bucket名称
	private static final  String testBucket = "axdc-oss";
	//oss云上资源名称
	private String downloadObject = null;
	// Customized client.
	private OSS oss;


	/**
	 * Builds the object-storage client with 15-second connect and socket timeouts, up to 5
	 * concurrent requests and 2 retries. The key pair comes from Des3.decode; any exception is
	 * printed and swallowed, leaving oss null for later downloads.
	 */
	private void initOssService(Context context){
		try {
			accessKeyId = Des3.decode("mic8d/Enm76o5Xp8eERnqprJn1zinj75");
			accessKeySecret = Des3.decode("WCWa7FUb/9UtMwHyE6azGzADWHRO6PzwJFoDjODl30b=");
			OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000);
			conf.setSocketTimeout(15 * 1000);
			conf.setMaxConcurrentRequest(5);
			conf.setMaxErrorRetry(2);
			// The object store's endpoint has a path (".../oss"), which the SDK keeps only with this.
			conf.setCustomPathPrefixEnable(true);
			oss = new OSSClient(getApplicationContext(), HttpUrls.getOssHostUrl(), credentialProvider, conf);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Entry point for other screens: the lesson code travels in the "rcode" extra, which initRes
	 * reads back.
	 */
	public static void openRead(Context context, String code){
		Intent intent = new Intent(context,LessonRead.class);
		intent.putExtra(READ_LESSON_ID, code);
		context.startActivity(intent);
	}
	
	@Override
	public void initRes() {
		// A running PlayService is stopped and started again, so each visit begins with a fresh
		// service.
		if(!appContext.isServiceRunning(this, "com.fendalin.aixue.stps.app.system.service.PlayService")){
			startService(new Intent(this,PlayService.class));
		} else {
			stopService(new Intent(this,PlayService.class));
			startService(new Intent(this,PlayService.class));
		}
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initOssService(this);
		RECORD_PATH=PathUtils.getRecordPath();
		// getExtras() has no extras unless the screen was started with an extras bundle such as
		// openRead's.
		resource_code = this.getIntent().getExtras().getString(READ_LESSON_ID);
		lrcUtils = new LrcUtils(LessonRead.this);
		// Registered here and again in onRestart, each paired with the unregister in onStop.
		registerReceiver(receiver, new IntentFilter(ONPLAYCOMPLETED));

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_playread_lesson;
	}

	@Override
	public void findViewId() {
		mst.adjustView(findViewById(R.id.rl_played_lesson),true);
		iv_title_back =(ImageView) findViewById(R.id.iv_actionbar_left);

		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		mAdapter =new SamplePagerAdapter(this,mImgUrls);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		tv_footer_num = (TextView)findViewById(R.id.tv_show_footer);

		mFlPlay = (FrameLayout) findViewById(R.id.fl_play);
		ibtn_play_record = (ImageButton) findViewById(R.id.ibtn_play);
		tv_curr_time = (TextView) findViewById(R.id.tv_show_play_time);
		tv_count_time = (TextView) findViewById(R.id.tv_show_record_count_time);
		mSeekBarProgress = (SeekBar) findViewById(R.id.seekbar_play_progress);
		mSeekBarProgress.setClickable(true);
		mProgressBar =(ProgressBar)findViewById(R.id.pbar_loader);
		tv_show_content =(TextView)findViewById(R.id.tv_show_lrc_text);

	}

	@Override
	public void setListener() {
		mFlPlay.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		ibtn_play_record.setOnClickListener(this);
	}

	/**
	 * Fetches the lesson for resource_code; the result comes back through handler as
	 * UPDATE_LESSON_LIST_ID.
	 */
	@Override
	public void initData() {
		//获取课文
        LessonReadControl.getLessonListData(LessonRead.this, HttpUrls.getDcHostUrl("classroom/getRead146?rcode=") + resource_code, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.fl_play:
			case R.id.ibtn_play:
				// The tap acts on the recorded state: playing pauses, paused resumes, stopped
				// starts from recordUrl, and error repeats the stop broadcast. Any other state
				// value does nothing.
				if(currPlayState == PLAY_VIEW){//暂停播放
					pause();
				}else if(currPlayState == PLAY_PAUSE){//继续播放
					continuePlay();
				}else if(currPlayState == STOP_VIEW){//启动播放
					play(recordUrl);
				}else if(currPlayState == ERROR_VIEW){//播放错误
					playError();
				}
				break;
			case R.id.iv_actionbar_left:
				Intent intent = new Intent();
				intent.setAction("com.android.mediaService");
				intent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.STOP");
				sendBroadcast(intent);
				finish();
				break;
		}
	}


	/**
	 * Runs the UI side of every message sent to handler, including those posted from the download
	 * callback's thread, so view changes stay on the handler's thread.
	 */
	@Override
	protected void updateUI(Message msg) {
		switch(msg.what){
			case PROGRESS_VIEW:
				tv_show_content.setText(getString(R.string.loader_read_hint)+progress+"%");
			   break;
			case PLAY_VIEW:
				mProgressBar.setVisibility(View.GONE);
				ibtn_play_record.setVisibility(View.VISIBLE);
				ibtn_play_record.setImageResource(R.drawable.image_play_start_press);
				break;
			case PREPARE_VIEW:
				mProgressBar.setVisibility(View.VISIBLE);
				ibtn_play_record.setVisibility(View.GONE);
			    break;
			case  UPDATE_LESSON_LIST_ID:
				ReadItem readItem =(ReadItem)msg.obj;
				if(null != readItem){
					// Image URLs come as one string joined by "#"; its piece count sets the footer
					// total, e.g. "a.jpg#b.jpg" gives "1/2".
					totalIndex = getImageUrls(readItem.getImg_url()).size();
					tv_footer_num.setText("1/"+totalIndex);
					lrcContent = readItem.getLrc_content();
					//课文音频地址
					recordUrl = readItem.getAudio_url();
					//开启播放
					play(recordUrl);
					//课文图片地址
					mAdapter.addAll(getImageUrls(readItem.getImg_url()));
		            mAdapter.notifyDataSetChanged();
				}
				break;
			case STOP_VIEW:
				mProgressBar.setVisibility(View.GONE);
				ibtn_play_record.setVisibility(View.VISIBLE);
				ibtn_play_record.setImageResource(R.drawable.image_play_stop_press);
				break;
			// Download complete: the state is reset to stopped first so play() finds the cached
			// file and broadcasts PLAY.
			case DOWNLOAD_FINISH:
				mProgressBar.setVisibility(View.GONE);
				ibtn_play_record.setVisibility(View.VISIBLE);
				ibtn_play_record.setImageResource(R.drawable.image_play_stop_press);
				currPlayState = STOP_VIEW;
				play(recordUrl);
				break;
			case ERROR_VIEW:
				 mProgressBar.setVisibility(View.GONE);
				 ibtn_play_record.setVisibility(View.VISIBLE);
				 ibtn_play_record.setImageResource(R.drawable.image_play_stop_press);
				 playError();
				break;
		}		
	}


	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	/**
	 * Fired when the service reports completion: the state goes back to stopped so the next tap
	 * plays from the beginning.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		/**
		 * 播放完毕后停止播放
		 */
			L.d(getClass(), "播放完成.....");
			// Only the last putExtra under "action" is kept, so the service receives STOP with
			// position 0.
			currPlayState = STOP_VIEW;
			handler.sendEmptyMessage(STOP_VIEW);
			Intent sendintent2 = new Intent();
			sendintent2.setAction("com.android.mediaService");
			sendintent2.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.SEEK");
			sendintent2.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.STOP");// stop播放
			sendintent2.putExtra("posiztion", 0);
			sendBroadcast(sendintent2);

		}
	};

    /**
     * 歌词滚动
     */
    public static Handler seekBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what == -1 carry the playback position in milliseconds under
            // "posiztion"; it moves the lyrics (when lyric text exists), the seek bar and the
            // elapsed-time label. For example, 75000 ms gives 75 s, minute 1, second 15, shown as
            // "01:15".
            if (msg.what == -1) {
                if (StringUtils.notBlank(LessonRead.lrcContent)){
                lrcUtils.RefreshLRC(msg.getData().getInt("posiztion"));
                }
                int time = msg.getData().getInt("posiztion");
                time = time / 1000;
                String tv = "";
                int minute = time / 60;
                int second = time % 60;
                if (minute > 9) {
                    if (second > 9)
                        tv = minute + ":" + second;
                    if (second <= 9)
                        tv = minute + ":0" + second;
                } else {
                    if (second > 9)
                        tv = "0" + minute + ":" + second;
                    if (second <= 9)
                        tv = "0" + minute + ":0" + second;

                }
                tv_curr_time.setText(tv);
                mSeekBarProgress.setProgress(msg.getData().getInt("posiztion"));

            }
        }
    };


	public static void setCurrentTime(int musicTotalTime) {
		String res = durationToString(musicTotalTime);
		tv_count_time.setText(res);
	}

	/**
	 * Formats milliseconds as zero-padded minutes and seconds: 125000 gives 125 s, 2 min 5 s,
	 * "02:05"; 600000 gives "10:00". Minutes are not capped, so an hour shows as "60:00".
	 */
	public static String durationToString(int musicTotalTime) {
		int time = musicTotalTime / 1000;

		int minute = time / 60;
		int second = time % 60;
		String tv = "";
		if (minute > 9) {
			if (second > 9)
				tv = minute + ":" + second;
			if (second <= 9)
				tv = minute + ":0" + second;
		} else {
			if (second > 9)
				tv = "0" + minute + ":" + second;
			if (second <= 9)
				tv = "0" + minute + ":0" + second;
		}
		// Side effect: the seek bar range becomes the total duration in milliseconds, matching the
		// positions seekBarHandler sets and seekBarChageListener sends.
		mSeekBarProgress.setMax(musicTotalTime);
		return tv;
	}


	/**
	 * Tells the service to stop and keeps the state at ERROR_VIEW, so a further tap lands here
	 * again rather than retrying the play.
	 */
	private void playError() {
		ibtn_play_record.setImageResource(R.drawable.image_play_stop_press);
		Intent intent = new Intent();
		intent.setAction("com.android.mediaService");
		intent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.STOP");
		sendBroadcast(intent);
		currPlayState = ERROR_VIEW;
	}

	/**
	 * Resumes through the service's CONTIUNING action and shows the playing icon.
	 */
	private void continuePlay() {
		ibtn_play_record.setImageResource(R.drawable.image_play_start_press);
		Intent intent = new Intent();
		intent.setAction("com.android.mediaService");
		intent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.CONTIUNING");
		sendBroadcast(intent);
		currPlayState = PLAY_VIEW;
	}


	/**
	 * Pauses through the service and shows the stopped icon; the next tap calls continuePlay.
	 */
	private void pause() {
		ibtn_play_record.setImageResource(R.drawable.image_play_stop_press);
		Intent intent = new Intent();
		intent.setAction("com.android.mediaService");
		intent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.PAUSE");
		sendBroadcast(intent);
		currPlayState = PLAY_PAUSE;
	}


	/**
	 * The cache file is RECORD_PATH plus url.hashCode(), so the same URL always maps to the same
	 * file. State becomes PLAY_VIEW before either branch, meaning a tap during a download pauses
	 * rather than starting a second one.
	 */
	private void play(final String url) {
		if (StringUtils.notBlank(url)){
			ibtn_play_record.setImageResource(R.drawable.image_play_start_press);
			currPlayState = PLAY_VIEW;
			File fRecord = new File(RECORD_PATH + url.hashCode());
			if (fRecord.exists()) {
				// The seek listener is attached only when a playable file exists, so dragging
				// before then sends no SEEK.
				mSeekBarProgress.setOnSeekBarChangeListener(seekBarChageListener);
				isDownloader = true;
				Intent intent = new Intent();
				intent.setAction("com.android.mediaService");
				intent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.PLAY");
				intent.putExtra("path", fRecord.getAbsolutePath());
				sendBroadcast(intent);
				if (StringUtils.notBlank(lrcContent)){
					initLrc(lrcContent);//匹配歌词显示
				}else {
					tv_show_content.setVisibility(View.INVISIBLE);
				}
			} else {
				// The download call is started off the UI thread; it reports back only through
				// handler messages.
				new  Thread(new Runnable() {
					@Override
					public void run() {
						loadReadRecord(url);
					}
				}).start();
			}
		}else {
			// A blank or null audio URL is shown as a playback error.
			handler.sendEmptyMessage(ERROR_VIEW);
		}
	}


	
	 /**
	  * Only the release of a drag sends a seek; intermediate progress changes are ignored so the
	  * service gets one SEEK with the final millisecond position.
	  */
	 private SeekBar.OnSeekBarChangeListener seekBarChageListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
	      public void onStopTrackingTouch(SeekBar seekBar) {
			//播放进度改变
				int progress = seekBar.getProgress();
				Intent intent = new Intent();  
	            intent.setAction("com.android.mediaService");  
	            intent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.SEEK");  
	            intent.putExtra("posiztion", progress);  
	            sendBroadcast(intent);          
	       }  
			
	       @Override
	       public void onStartTrackingTouch(SeekBar seekBar) {  
	       }  
	            
	       @Override
	       public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {  
	       }  
	   }; 




	/**
	 * Download state shared between the callback and updateUI: progress is the percentage
	 * PROGRESS_VIEW displays.
	 */
	int progress = 0;
	long count_len=0;
	OSSAsyncTask<GetObjectResult> task = null;
	InputStream inputStream =null;
	OutputStream output =null;
	/**
	 * 下载录音文件
	 * */
	private void loadReadRecord(final String url){
		// Shows the spinner, turns the audio URL into an object key with getReadName and requests
		// it asynchronously; task is kept so onStop and onDestroy can cancel it.
		handler.sendEmptyMessage(PREPARE_VIEW);
		//get oss temp downloadObject resource name
		downloadObject = getReadName(url);
		GetObjectRequest get = new GetObjectRequest(testBucket, downloadObject);
		task = oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			@Override
			public void onSuccess(GetObjectRequest request, GetObjectResult result) {
				try {
					inputStream =result.getObjectContent();
					// Writes to the same hashCode-named file play() checks, so a finished download
					// is found by the next play().
					File f = new File(RECORD_PATH + String.valueOf(url.hashCode()));
					if(f.exists()){
						f.mkdirs();
					}
					output = new FileOutputStream(f);
					byte[] buffer = new byte[1024];
					int len = 0;
					int count = 0;
					// Content length from the response is the denominator for progress: 512 of
					// 2048 bytes gives 25.
					count_len=result.getContentLength();
					do {
							len = inputStream.read(buffer);
							count += len;
							progress = (int) (((float) count / count_len) * 100);
							// 更新进度
							handler.sendEmptyMessage(PROGRESS_VIEW);
						    // A read of zero or less ends the stream: the file is marked complete
						    // and DOWNLOAD_FINISH starts playback.
						    if(len<=0) {
							    isDownloader = true;
							    handler.sendEmptyMessage(DOWNLOAD_FINISH);
							    break;
							}
							output.write(buffer, 0, len);
					}while (!isDownloader);

					output.close();
					inputStream.close();

				}catch(IOException e){
					e.printStackTrace();
					// The partial file is removed and the state goes back to stopped, so a tap
					// downloads again.
					new File(RECORD_PATH + url.hashCode()).delete();
					currPlayState = STOP_VIEW;
					handler.sendEmptyMessage(STOP_VIEW);
				}
			}

			// A failed request leaves isDownloader false, so onStop still removes any file left at
			// the cache path.
			@Override
			public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				isDownloader = false;
				if(clientExcepion != null){
					clientExcepion.printStackTrace();
				}
				// Back to the stopped state, so the spinner goes away and a tap tries the download again.
				currPlayState = STOP_VIEW;
				handler.sendEmptyMessage(STOP_VIEW);
			}
		});
	}


	/**
	 * Splits on "#" with no filtering; an empty string still yields one empty entry, and a null
	 * url throws NullPointerException at trim().
	 */
	private List<String>  getImageUrls(String url){
	  List<String> list = new ArrayList<String>();
	  String []imgUrl = url.trim().split("#");
	  for(int i =0 ;i< imgUrl.length;i++){
	  	list.add(imgUrl[i]);
	  }
	  return list;
	}


	private String getReadName(String urlPath){
		String []urls = urlPath.split("/");
		StringBuffer sb = new StringBuffer();
		for(int i =4;i<urls.length;i++){
		   if(i == urls.length-1){
              sb.append(urls[i]);
			} else {
               sb.append(urls[i] + "/");
			}
		}
		return sb.toString().trim();
	}










	/***
	 * 课文图片预览
	 */
     static class SamplePagerAdapter extends RecyclingPagerAdapter {
		private Context context;
        private List<String> images=new ArrayList<String>();
		private DisplayImageOptions options;
        /**
         * Keeps the caller's list instance, so addAll also refills the activity's mImgUrls.
         */
        SamplePagerAdapter(Context context, List<String> images) {
			this.context = context;
			this.images = images;

			// Images are cached in memory and on disk; the post-processor hands each bitmap back
			// unchanged.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.postProcessor(new BitmapProcessor() {
						@Override
						public Bitmap process(Bitmap bmp) {
							return bmp;
						}
					})
					.cacheOnDisk(true)
					.build();
		}

		public String getItem(int position){
			return images == null ? null : images.get(position);
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		/**
		 * Empty or null input leaves the current images in place rather than clearing the pager.
		 */
		public void addAll(List<String> list) {
			if (null != list && list.size() > 0) {
				images.clear();
				images.addAll(list);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// A new page view is inflated when no view is passed in or it has no tag under this
			// position's key.
			if (convertView == null || convertView.getTag(2131165285 + position) == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.image_preview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(2131165285 + position);
			} else {
				holder = (ViewHolder) convertView.getTag(2131165285 + position);
				return bindData(position, convertView, holder);
			}
			return bindData(position, convertView, holder);
		}

		/**
		 * Starts the image load into the PhotoView and shows the page's spinner only while the
		 * load runs; the view is returned before loading finishes.
		 */
		private View bindData(final int position, View convertView, final ViewHolder holder) {
		     final ProgressBar bar = holder.progress;
		     bar.setVisibility(View.GONE);
		     ImageLoader.getInstance().displayImage(images.get(position), holder.image, options,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					bar.setVisibility(View.VISIBLE);
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			    	bar.setVisibility(View.GONE);
			    	 // On failure the view's display matrix is set to a 3x scale and the attacher
			    	 // updated.
			    	 Matrix matrix = new Matrix();  
			        matrix.setScale(3, 3);  
			        holder.image.setDisplayMatrix(matrix);  
			        holder.image.mAttacher.update(); 
				}
			});
		     return convertView;
		}


		/**
		 * Holds the zoomable image and its spinner found in one inflated page view.
		 */
		static class ViewHolder {
	       private PhotoView image;
		   private ProgressBar progress;
			ViewHolder(View convertView) {
	             image = (PhotoView) convertView.findViewById(R.id.photoview);
				 image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				 progress = (ProgressBar) convertView.findViewById(R.id.progress);
			}
		}
	}
     
    /**
     * Keeps the footer in step with swiping: page index 2 of 5 shows "3/5".
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			tv_footer_num.setText((position + 1) + "/"+ totalIndex);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
   /**
    * onStop stopped the play service and let go of the receiver; coming back takes both up again,
    * and the next tap plays from the start.
    */
   @Override
   protected void onRestart() {
		super.onRestart();
		startService(new Intent(this, PlayService.class));
		registerReceiver(receiver, new IntentFilter(ONPLAYCOMPLETED));
		currPlayState = STOP_VIEW;
		handler.sendEmptyMessage(STOP_VIEW);
   }

   /**
    * Stops playback and the service and unregisters the receiver; a download still in progress is
    * cancelled, its pending messages dropped and its partial cache file deleted, so play() will
    * download again rather than play a truncated file.
    */
   @Override
   protected void onStop() {
		   Intent sendintent = new Intent();  
	       sendintent.setAction("com.android.mediaService");  
	       sendintent.putExtra("action", "com.fendalin.aixue.stps.app.ui.lesson.STOP");// stop播放
	       sendBroadcast(sendintent); 
	       
	       if (receiver!=null) unregisterReceiver(receiver);
           // 停止后台播放音乐服务
           stopService(new Intent(this, PlayService.class));
           // A completed cache file is kept for the next visit; only unfinished downloads are
           // cleared.
           if (!isDownloader){
           	   if (null != task){
				  task.cancel();
				  handler.removeCallbacksAndMessages(null);
			   }
			   if (StringUtils.notBlank(RECORD_PATH)&&StringUtils.notBlank(recordUrl)){
                   File file = new File(RECORD_PATH + recordUrl.hashCode());
                   //跳出界面取消下载，删除已经下载的课文
                   if (file.exists()) {
                       file.delete();
                   }
			   }
		   }
		super.onStop();
    }

    /**
     * Stops the service again and cancels any download task, removing queued handler messages so
     * none reach updateUI after destroy.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // 停止后台播放音乐服务
        stopService(new Intent(this, PlayService.class));
        if (null != task){
           task.cancel();
           handler.removeCallbacksAndMessages(null);
        }

     }

    /*********************匹配mp3显示对应的歌词*************************/
    private static String lrcContent;//歌词内容
    private TextView tv_show_content;
    /**
     * Shows the given text in the lyric line; the Mode flag is not read here.
     */
    public void setLRCText(String content, boolean Mode) {
        tv_show_content.setText(content);
    }

    //初始化歌词配置
    private void initLrc(String lrcContent) {
        lrcUtils.ReadLRC(lrcContent);
        if (lrcUtils.getLrcList() != null) {
            lrcUtils.RefreshLRC(10);
        }
    }

    private ImageButton ibtn_play_record;

    private FrameLayout mFlPlay;

    private ProgressBar mProgressBar;

    private ImageView iv_title_back;
}
