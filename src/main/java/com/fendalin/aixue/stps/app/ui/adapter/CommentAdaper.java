/*
 * Turns a list of CommentBean entries into comment rows, each showing the avatar, nickname, time,
 * HTML-formatted text, an optional recording and the first attached image. getView creates a
 * CommentHolder for new rows and bindData fills it. Every row's audio bubble shares the
 * nowPlayBubble field, so starting one stops whichever was playing, and closePlay stops the
 * current one from outside.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.CommentBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.view.BubbleListener;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.List;

public class CommentAdaper extends BaseAdapter {

	private List<CommentBean> mBeans;
	private Context context;//上下文对象
	private Imageloader mImageloader ;
	private LayoutInflater mInflater;
	/**
	 * The bubble now playing in any row; it stays null until a bubble starts.
	 */
	private PlayBubble nowPlayBubble ;
	
	public CommentAdaper(Context context, List<CommentBean> beans) {
		this.context = context ;
		mInflater = LayoutInflater.from(this.context);
		this.mBeans = beans ;
		mImageloader = Imageloader.getInstance(this.context) ;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return this.mBeans == null?0:this.mBeans.size() ;
	}

	@Override
	public Object getItem(int position) {
		return this.mBeans == null?null:this.mBeans.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void closePlay() {
		if(nowPlayBubble != null)
			nowPlayBubble.stopPlay() ; 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder temHolder = null ;
		// Same lookup as in ChatListAdapter, under a tag key of R.id.musicCacheBtn plus the
		// position; with no view or no holder under that key, item_share_comment is inflated and a
		// new CommentHolder is made.
		if(convertView == null || (temHolder = (CommentHolder)convertView.getTag(R.id.musicCacheBtn+position)) == null){
			convertView = mInflater.inflate(R.layout.item_share_comment, null) ;
			temHolder = new CommentHolder(convertView) ;
			
			convertView.setTag(Integer.valueOf(R.id.musicCacheBtn+position)) ;
		}
		
		convertView = bindData(position, convertView, temHolder) ;
		
		return convertView;
	}

	private View bindData(int position, View convertView, CommentHolder holder) {
		final CommentBean commentBean = this.mBeans.get(position) ;
		String temFaceUrl = commentBean.getFaceurl() ;
		// Only URLs that start with "http" are loaded; otherwise the avatar view keeps whatever
		// image it already had.
		if(StringUtils.notBlank(temFaceUrl)  && temFaceUrl.startsWith("http") ) {
			mImageloader.DisplayImage(temFaceUrl, holder.iv_user_face) ;
		}
		
		holder.tv_user_name.setText(commentBean.getNickname()) ;
		String comment_content = commentBean.getComment_content() ;
		// The literal text "null" counts as empty; other non-blank content is parsed as HTML, so
		// markup in comments renders as styled text.
		if(StringUtils.notBlank(comment_content) && !comment_content.equals("null") )  {
			holder.tv_share_comment.setText(Html.fromHtml(comment_content));
		}else{
			holder.tv_share_comment.setVisibility(View.GONE) ;
		}
		
		holder.tv_publish_time.setText(DateUtils.getTime(commentBean.getTime())) ;
		
		//设置录音
		if(null != commentBean.getRecord()) {
			// Existing children are removed first, so a row that is bound again holds one bubble
			// instead of piling them up.
			holder.relativeLayout_record.removeAllViews() ;
			holder.relativeLayout_record.setVisibility(View.VISIBLE) ;
			
			PlayBubble tempPlayBubble = new PlayBubble(context);
	        holder.relativeLayout_record.addView(tempPlayBubble);
	        
	        tempPlayBubble.setBubbleListener(new BubbleListener() {
	            @Override
	            public void playStoped(PlayBubble bubble) {                    
	            }

	            @Override
	            public void playStart(PlayBubble bubble) {
	                // Starting a different bubble stops the previous one, so only one comment
	                // plays at a time.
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
	        
	        tempPlayBubble.setAudioUrl(commentBean.getRecord(), position + 1) ;
		}else{
			holder.relativeLayout_record.setVisibility(View.GONE) ;
		}
		
		
		//设置图片
		if( commentBean.getImages() != null && commentBean.getImages().size()>0){
			// Only the first image is shown as a thumbnail, but tapping it previews the full image
			// list from index 0.
			holder.iv_photo.setVisibility(View.VISIBLE) ;
			mImageloader.DisplayImage(commentBean.getImages().get(0).getFileUrl() , holder.iv_photo) ;
			holder.iv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIDataHelper.showImagePreview(context, 0, commentBean.getImages()) ;
				}
			});
		}else{
			holder.iv_photo.setVisibility(View.GONE) ;
		}
		
		
		return convertView;
	}
	
	/**
	 * Looks up the row's child views once, in its constructor, so that bindData can reuse them.
	 */
	private class CommentHolder {
		private CircleImageView iv_user_face ;
		private TextView tv_user_name ;
		private TextView tv_publish_time ;
		private TextView tv_share_comment ;
		private RelativeLayout relativeLayout_record ;
		private ImageView iv_photo ; 
		
		public CommentHolder(View convertView){
			iv_user_face = (CircleImageView) convertView.findViewById(R.id.user_face_icon) ;
			tv_user_name = (TextView) convertView.findViewById(R.id.tv_nick_name) ;
			tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time) ;
			tv_share_comment = (TextView) convertView.findViewById(R.id.tv_comment_content) ;
			relativeLayout_record = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_record) ; 
			iv_photo = (ImageView) convertView.findViewById(R.id.imageView_photo) ;
		}
	}

}
