/*
 * Shows a question and its replies as a two-sided list. The first row and any row whose uguid
 * matches quguid use the left layout, and all other rows use the right one. The quguid,
 * isUserProblem and isAccept settings steer which layout is inflated and which buttons bindData
 * shows. Ask and accept clicks go out as broadcasts through MyOnClickListener, and avatar-area
 * clicks open a profile screen. Voice clips share one nowPlayBubble, so starting one stops the
 * last, and closePlay stops it.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.QuestionBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.image.ImagePreview;
import com.fendalin.aixue.stps.app.ui.user.usercenter.CheckUserInfo;
import com.fendalin.aixue.stps.app.ui.user.usercenter.UserCenter;
import com.fendalin.aixue.stps.app.ui.view.BubbleListener;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class ReplyProblemAdapter extends ListBaseAdapter<QuestionBean> {

    private LayoutInflater mInflater;
    private Imageloader mImageloader;
    /**
     * The bubble that most recently started playing; playStart sets it, and closePlay or the start
     * of another bubble stops it.
     */
    private PlayBubble nowPlayBubble;
    /**
     * Compared case-insensitively with each row's uguid to choose the left layout; while it is
     * null only position 0 goes left, because equalsIgnoreCase(null) is false.
     */
    private String quguid = null;
    /**
     * When true, bindData manages the ask and accept buttons of rows whose layout has them.
     */
    private boolean isUserProblem = false;
    /**
     * When true together with isUserProblem, those buttons are hidden instead of shown.
     */
    private boolean isAccept = false;

    public ReplyProblemAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        this.mImageloader = Imageloader.getInstance(context);
    }

    /**
     * Stops the bubble that last started playing; does nothing if none has started.
     */
    public void closePlay(){
    	if(nowPlayBubble !=null){
    		nowPlayBubble.stopPlay();
    	}
    }
    
	public boolean isUserProblem() {
		return isUserProblem;
	}


	public void setUserProblem(boolean isUserProblem) {
		this.isUserProblem = isUserProblem;
	}
	
	public String getQuguid() {
		return quguid;
	}


	public void setQuguid(String quguid) {
		this.quguid = quguid;
	}
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// mDatas comes from ListBaseAdapter and holds the rows in display order.
		final QuestionBean questionBean = mDatas.get(position);
        ViewHolder viewHolder = null;
        if (convertView != null) {
            if (convertView.getTag(R.id.item_layout + position) != null) {
                viewHolder = (ViewHolder) convertView.getTag(R.id.item_layout + position);
                return bindData(questionBean, position, convertView, viewHolder);
            }
        }
        // Example with quguid "ab": position 0 always goes left, position 3 with uguid "AB" also
        // goes left, and position 4 with uguid "cd" goes right.
        if (position == 0 || questionBean.getUguid().equalsIgnoreCase(quguid)) {
            convertView = mInflater.inflate(R.layout.item_answer_problem_left, null);
            viewHolder = new ViewHolder(convertView);
            // Only the question row shows user info, reward and state. The asker's later rows hide
            // the user info with INVISIBLE, which keeps its space, and drop reward and state with
            // GONE.
            if(position==0){
            	viewHolder.view_userinfo_container.setVisibility(View.VISIBLE);
            	viewHolder.tv_show_reward.setVisibility(View.VISIBLE);
            	viewHolder.tv_show_state.setVisibility(View.VISIBLE);
            	viewHolder.tv_show_asked.setVisibility(View.GONE);
            }else {
            	viewHolder.view_userinfo_container.setVisibility(View.INVISIBLE);
            	viewHolder.tv_show_reward.setVisibility(View.GONE);
            	viewHolder.tv_show_state.setVisibility(View.GONE);
            	// The asker's later rows get a prefix: "@" plus to_nickname when it is set,
            	// otherwise the supplement label. The null check covers layouts without this view.
            	if (viewHolder.tv_show_asked != null && questionBean.getUguid().equalsIgnoreCase(quguid)) {
            		if (StringUtils.notBlank(questionBean.getTo_nickname())) {
                		viewHolder.tv_show_asked.setText("@"+questionBean.getTo_nickname()+"：");
            		}else {
                		viewHolder.tv_show_asked.setText("问题补充：");
					}
				}
            }
        } else {
            convertView = mInflater.inflate(R.layout.item_answer_problem_right, null);
            viewHolder = new ViewHolder(convertView);
        }
        convertView.setTag(R.id.item_layout + position);
        return bindData(questionBean, position, convertView, viewHolder);
	}
	
	public boolean isAccept() {
		return isAccept;
	}


	public void setAccept(boolean isAccept) {
		this.isAccept = isAccept;
	}


	private View bindData(final QuestionBean questionBean, final int position, View convertView, ViewHolder viewHolder) {
		// The accepted badge is set only for replies, never for the question row. getAccept must
		// be non-null here and in the state text below.
		if (position!=0) {
			// 判断当前问题回复是否被采纳
	        if (questionBean.getAccept().equals("1")) {
	            if (viewHolder.iv_show_question_accept!=null) {
	            	viewHolder.iv_show_question_accept.setVisibility(View.VISIBLE);
				}
	        } else {
	            if (viewHolder.iv_show_question_accept!=null) {
	            	viewHolder.iv_show_question_accept.setVisibility(View.GONE);
				}
			}
		}
        /* 问题存在的时候进行采纳情况显示，在问题为采纳情况下，一旦申请人为当前发送人就
         * 可以进行采纳的操作*/
        if (isUserProblem) {
	        // Runs only when isUserProblem is true. Each button shows while isAccept is false and
	        // is hidden once it is true; both buttons get the same listener type, which tells them
	        // apart by view id.
	        if (viewHolder.iv_question_asked != null&&!isAccept) {
	        	viewHolder.iv_question_asked.setVisibility(View.VISIBLE);
	        	viewHolder.iv_question_asked.setOnClickListener(new MyOnClickListener(questionBean, position));
	        }else if(viewHolder.iv_question_asked != null) {
	        	viewHolder.iv_question_asked.setVisibility(View.GONE);
	        }
	        if (viewHolder.iv_question_accept != null&&!isAccept) {
	        	viewHolder.iv_question_accept.setVisibility(View.VISIBLE);
	        	viewHolder.iv_question_accept.setOnClickListener(new MyOnClickListener(questionBean, position));
	        }else if(viewHolder.iv_question_accept != null) {
	        	viewHolder.iv_question_accept.setVisibility(View.GONE);
	        }
		}
        //显示用户头像
        if (StringUtils.notBlank(questionBean.getFaceurl())) {
            mImageloader.DisplayImage(questionBean.getFaceurl(), viewHolder.iv_user_face);
        } else {
            // Without a face URL, the default picture follows sex: "1" picks the girl image, and
            // anything else, including blank, picks the boy image.
            if (StringUtils.notBlank(questionBean.getSex()) && questionBean.getSex().equals("1")) {
            	viewHolder.iv_user_face.setImageResource(R.drawable.default_user_face_girl);
            } else {
            	viewHolder.iv_user_face.setImageResource(R.drawable.default_user_face_boy);
            }
        }
        
		if (questionBean.isVipstate()) {
			viewHolder.user_vip_state.setVisibility(View.VISIBLE);
		}else {
			viewHolder.user_vip_state.setVisibility(View.GONE);
		}
        // 显示用户昵称
        if (StringUtils.notBlank(questionBean.getNickname())) {
            viewHolder.tv_user_nickname.setText(questionBean.getNickname());
        } else {
            viewHolder.tv_user_nickname.setText("爱学小学生");
        }
        // 显示用户积分
        if (StringUtils.notBlank(questionBean.getCredit())) {
            // The credit gets a leading space, so a missing value shows " 0".
            viewHolder.tv_show_credit.setText(" " + questionBean.getCredit());
        } else {
            viewHolder.tv_show_credit.setText(" 0");
        }
        // 显示文字描述
        if (StringUtils.notBlank(questionBean.getAcontent())) {
            viewHolder.itv_problem_desc.setVisibility(View.VISIBLE);
            viewHolder.itv_problem_desc.setText(questionBean.getAcontent());
        } else {
            viewHolder.itv_problem_desc.setVisibility(View.GONE);
        }
        // Present only in layouts that contain it. The text follows the same accept flag as the
        // badge: "1" means solved.
        if (viewHolder.tv_show_state != null) {
			// 显示是否已被解决
	        if (questionBean.getAccept().equals("1")) {
	            viewHolder.tv_show_state.setText("已解决");
	        } else {
	            viewHolder.tv_show_state.setText("未解决");
	        }
		}
        if (viewHolder.tv_show_reward != null) {
        	// 显示悬赏信息
            if (StringUtils.notBlank(questionBean.getReward())) {
                viewHolder.tv_show_reward.setText("悬赏:" + questionBean.getReward());
            } else {
            	viewHolder.tv_show_reward.setText("悬赏:0");
            }
		}
        if (viewHolder.tv_show_date != null) {
        	// 显示回复时间
            if (StringUtils.notBlank(questionBean.getAdate())) {
                // DateUtils.getTime formats the stored reply date; a blank date shows a fixed
                // label instead.
                viewHolder.tv_show_date.setText(DateUtils.getTime(questionBean.getAdate()));
            } else {
            	viewHolder.tv_show_date.setText("刚刚");
            }
		}
        // 显示图片信息
        if ((questionBean.getImages()!=null&&questionBean.getImages().size() > 0)
                || StringUtils.notBlank(questionBean.getRecord())) {
        	// The media container shows when there is at least one image or a recording; the image
        	// and the recording then each show or hide on their own.
        	viewHolder.relative_imageorrecord_container.setVisibility(View.VISIBLE);
            if (questionBean.getImages()!=null&&questionBean.getImages().size() > 0) {
                // Only the first image is drawn, but tapping it opens the preview at index 0 with
                // the whole image list.
                mImageloader.DisplayImage(questionBean.getImages().get(0).getFileUrl(), viewHolder.iv_problem_image);
                viewHolder.iv_problem_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//进行预览查看
						ImagePreview.showImagePrivew(mContext,0,questionBean.getImages());
					}
				});
            } else {
            	viewHolder.iv_problem_image.setVisibility(View.GONE);
            }
            //显示录音
            if (StringUtils.notBlank(questionBean.getRecord())) {
            	viewHolder.relativeLayout_record.setVisibility(View.VISIBLE);
                PlayBubble playBubble = new PlayBubble(mContext);
                viewHolder.relativeLayout_record.addView(playBubble);
                // playStart stops the remembered bubble when its view id differs from this one and
                // then remembers this one, so starting a second clip stops the first, even across
                // rows.
                playBubble.setBubbleListener(new BubbleListener() {

                    @Override
                    public void playStart(PlayBubble playBubble) {
                        //判断当前音频处否处于播放状态，如果处于播放状态，那么需要将其关闭
                        if (nowPlayBubble != null && nowPlayBubble.getId() != playBubble.getId()) {
                            nowPlayBubble.stopPlay();
                        }
                        nowPlayBubble = playBubble;
                    }

                    @Override
                    public void playFail(PlayBubble playBubble) {

                    }
                    @Override
                    public void playStoped(PlayBubble playBubble) {

                    }
                    @Override
                    public void playCompletion(PlayBubble playBubble) {

                    }
                });
                playBubble.setAudioUrl(questionBean.getRecord(), position + 1);
            } else {
            	viewHolder.relativeLayout_record.setVisibility(View.GONE);
            }

        } else {
        	viewHolder.relative_imageorrecord_container.setVisibility(View.GONE);
        }
        
        // At click time, opens UserCenter when the row's uguid matches the logged-in user's uguid
        // (case-insensitive); otherwise opens CheckUserInfo with the row's uguid under the "uguid"
        // extra.
        viewHolder.view_userinfo_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (questionBean.getUguid().equalsIgnoreCase(AppContext.getInstance().getUserBean().getUguid())) {
					mContext.startActivity(new Intent(mContext,UserCenter.class));
				}else {
					Intent intent = new Intent(mContext,CheckUserInfo.class);
					Bundle data = new Bundle();
					data.putString("uguid", questionBean.getUguid());
					intent.putExtras(data);
					mContext.startActivity(intent);
				}
			}
		});
        return convertView;
	}
    /**
     * Keeps the row's bean and position, and on click turns the clicked view's id into a
     * broadcast; a click from any other id does nothing.
     */
    public class MyOnClickListener implements View.OnClickListener{

		private QuestionBean questionBean = null;
		private int position = -1;
		
		public MyOnClickListener(QuestionBean questionBean,int position){
			this.questionBean = questionBean;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.iv_question_asked:
					// The ask broadcast carries the reply author's uguid and nickname as to_uguid
					// and to_nickname.
					intent = new Intent("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_QUESTION_ASKED");
					Bundle questionData = new Bundle();
					questionData.putString("to_uguid", questionBean.getUguid());
					questionData.putString("to_nickname", questionBean.getNickname());
					intent.putExtras(questionData);
					mContext.sendBroadcast(intent);
					break;
				case R.id.iv_question_accept:
					//当前回复被进行采纳操作
					intent = new Intent("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_QUESTION_ACCEPT");
					// The accept broadcast carries the reply's aguid and its list position.
					Bundle acceptData = new Bundle();
					acceptData.putString("aguid", questionBean.getAguid());
					acceptData.putInt("position", position);
					intent.putExtras(acceptData);
					mContext.sendBroadcast(intent);
					break;
			}
		}
		
	}
	
	/**
	 * Shared by both row layouts. Any field whose id the inflated layout lacks stays null, because
	 * findViewById returns null for it, which is why bindData null-checks several of these fields.
	 */
	private class ViewHolder {

        private CircleImageView iv_user_face;
        private TextView tv_user_nickname;
        private TextView tv_show_credit;
        private ITextView itv_problem_desc;
        private ImageView iv_show_question_accept;
        private ImageView iv_problem_image;
        private RelativeLayout view_userinfo_container;
        private RelativeLayout relative_imageorrecord_container;
        private TextView tv_show_state;
        private TextView tv_show_reward;
        private TextView tv_show_date;
        private ImageView iv_question_asked;
        private ImageView iv_question_accept;
        private TextView tv_show_asked;
        private ImageView user_vip_state;
        private RelativeLayout relativeLayout_record;

        public ViewHolder(View view) {
        	view_userinfo_container = (RelativeLayout) view.findViewById(R.id.view_userinfo_container);
        	iv_user_face = (CircleImageView) view.findViewById(R.id.civ_user_face);
        	tv_user_nickname = (TextView) view.findViewById(R.id.tv_show_nickname);
        	tv_show_credit = (TextView) view.findViewById(R.id.tv_show_credit);
        	tv_show_asked = (TextView) view.findViewById(R.id.tv_show_asked);
        	relative_imageorrecord_container = (RelativeLayout) view.findViewById(R.id.relative_imageorrecord_container);
        	iv_problem_image = (ImageView) view.findViewById(R.id.iv_problem_image);
        	relativeLayout_record = (RelativeLayout) view.findViewById(R.id.relativeLayout_record);
        	itv_problem_desc = (ITextView) view.findViewById(R.id.itv_problem_desc);
        	tv_show_state = (TextView) view.findViewById(R.id.tv_show_state);
        	tv_show_reward = (TextView) view.findViewById(R.id.tv_show_reward);
        	tv_show_date = (TextView) view.findViewById(R.id.tv_show_date);
        	iv_question_asked = (ImageView) view.findViewById(R.id.iv_question_asked);
        	iv_question_accept = (ImageView) view.findViewById(R.id.iv_question_accept);
        	iv_show_question_accept = (ImageView) view.findViewById(R.id.iv_show_question_accept);
        	user_vip_state = (ImageView) view.findViewById(R.id.user_vip_state);
		}
    }

}
