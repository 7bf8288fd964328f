/*
 * Turns a list of ChatBean messages into chat rows for a list view. Each row picks its layout and
 * avatar by comparing the message's uguid with the logged-in user's uguid. It then shows the text
 * and an attachment chosen by file extension: an audio bubble for ".mp3" or a tappable image for
 * ".jpg". The shared field nowPlayBubble lets only one audio bubble play at a time across all
 * rows, and closePlay stops it.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ChatBean;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.view.BubbleListener;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so that bindData can fill them without calling findViewById
	 * again.
	 */
	private class ViewHolder {
		private CircleImageView mUserFace;// 用户头像 
		private TextView pushlish_time;   // 发布时间
		private TextView pushlist_content; // 聊天内容
		private ImageView ll_images; // 图片
		private RelativeLayout rl_records; 
	}

	/**
	 * The bubble that is playing now; playStart replaces it after stopping the previous one.
	 */
	private PlayBubble nowPlayBubble = null ;

	public Context context;
	private Imageloader mLoader;
	public LayoutInflater mLayoutInflater;
	public ArrayList<ChatBean> mChatList;
	/**
	 * The avatar URL shown for messages from anyone other than the logged-in user.
	 */
	private String pFaceUrl ;

	public ChatListAdapter(Context context, ArrayList<ChatBean> chatlist,String pFaceUrl) {
		this.context = context;
		this.mLoader = Imageloader.getInstance(context);
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mChatList = chatlist;
		this.pFaceUrl = pFaceUrl ;
	}

	public int getCount() {
		return mChatList == null ? 0 : mChatList.size();
	}

	public Object getItem(int location) {
		return mChatList == null ? null : mChatList.get(location);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void closePlay() {
		if(nowPlayBubble != null)
			nowPlayBubble.stopPlay() ; 
	}

	/**
	 * Replaces the contents only when the new list has items, so null or empty input keeps the old
	 * messages. It does not notify the list, so the caller must call notifyDataSetChanged.
	 */
	public void addAll(List<ChatBean> newChatList) {
		if (newChatList != null && newChatList.size() > 0) {
			mChatList.clear();
			mChatList.addAll(newChatList);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatBean entry = mChatList.get(position);
		ViewHolder holder = null;
		// The holder is looked up under a tag key built from R.id.musicCacheBtn plus the position;
		// a fresh row is inflated when there is no view or no holder under that key.
		View tempView = convertView;

		// view is null ,loading view from layout
		if (tempView == null
				|| (holder = (ViewHolder) tempView.getTag(R.id.musicCacheBtn + position)) == null) {
			holder = new ViewHolder();
			
			// Own messages (uguid equal, ignoring case) use item_user_chat_left and all others use
			// item_user_chat_right; bindData repeats the same test to choose the avatar.
			if(entry.getUguid().equalsIgnoreCase(AppContext.getInstance().getUserBean().getUguid())){
				tempView = mLayoutInflater.inflate(R.layout.item_user_chat_left, null);
			}else{
				tempView = mLayoutInflater.inflate(R.layout.item_user_chat_right,
					null);	
			}
			
			holder.mUserFace = (CircleImageView) tempView.findViewById(R.id.user_face_icon);
			holder.pushlish_time = (TextView) tempView.findViewById(R.id.timestamp);
			holder.pushlist_content = (TextView) tempView.findViewById(R.id.publish_content);
			holder.ll_images = (ImageView) tempView.findViewById(R.id.linearLayout_ques_imgs);
			holder.rl_records = (RelativeLayout) tempView.findViewById(R.id.relativeLayout_record);

			tempView.setTag(Integer.valueOf(R.id.musicCacheBtn + position));
		}

		tempView = bindData(position, entry, tempView, holder);
		return tempView;
	}

	private View bindData(int position, final ChatBean entry, View convertView, ViewHolder holder) {

		// 1-显示发布的时间。
		String pushTime = DateUtils.subDate(entry.getDate());
		holder.pushlish_time.setText(pushTime);

		// 2-显示用户头像的设置
		if(entry.getUguid().equalsIgnoreCase(AppContext.getInstance().getUserBean().getUguid())){
			mLoader.DisplayImage(AppContext.getInstance().getUserBean().getFaceurl(), holder.mUserFace);
		}else{
			mLoader.DisplayImage(pFaceUrl, holder.mUserFace);
		}

		// 3-显示聊天内容
		if (StringUtils.notBlank(entry.getMessage())) {
			holder.pushlist_content.setVisibility(View.VISIBLE);
			holder.pushlist_content.setText(entry.getMessage());
		} else {
			holder.pushlist_content.setVisibility(View.GONE);
		}

		// 4-显示录音和图片的设置
		String fileName = entry.getFileurl() ;
		L.d(getClass(), "fileName:"+fileName);
		// The extension alone decides the attachment type; a URL that ends in neither ".mp3" nor
		// ".jpg" hides both attachment views.
		if (StringUtils.notBlank(fileName) && fileName.endsWith(".mp3")) {
			// 显示录音
			holder.rl_records.setVisibility(View.VISIBLE);
			holder.ll_images.setVisibility(View.GONE);

			// A new PlayBubble is added into rl_records on every bind.
			PlayBubble tempPlayBubble = new PlayBubble(context);
			holder.rl_records.addView(tempPlayBubble);

			tempPlayBubble.setBubbleListener(new BubbleListener() {
	            @Override
	            public void playStoped(PlayBubble bubble) {                    
	            }

	            @Override
	            public void playStart(PlayBubble bubble) {
	                // Starting a bubble with a different id first stops the previous one, so two
	                // rows never play at once.
	                if(null != nowPlayBubble && nowPlayBubble.getId() != bubble.getId())
	                    nowPlayBubble.stopPlay() ;
	                
	                nowPlayBubble = bubble ;
	            }

	            @Override
	            public void playFail(PlayBubble bubble) {
	            }

	            @Override
	            public void playCompletion(PlayBubble bubble) {
	            }

	        });
			tempPlayBubble.setAudioUrl(fileName, position) ; 
		} else if (StringUtils.notBlank(fileName) && fileName.endsWith(".jpg")) {
			//显示图片
			final List<FileBean> fileBeans = new ArrayList<FileBean>();
			// The click listener captures this one-item list and previews it from index 0.
			fileBeans.add(new FileBean(fileName));
			holder.rl_records.setVisibility(View.GONE);
			holder.ll_images.setVisibility(View.VISIBLE);
			mLoader.DisplayImage(fileName, holder.ll_images);

			holder.ll_images.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIDataHelper.showImagePreview(context, 0, fileBeans);
				}
			});
		} else {
			//都没有的话
			holder.rl_records.setVisibility(View.GONE);
			holder.ll_images.setVisibility(View.GONE);
		}

		return convertView;
	}
}
