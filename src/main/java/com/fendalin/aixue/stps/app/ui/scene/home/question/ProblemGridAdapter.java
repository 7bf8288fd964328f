/*
 * Renders question rows for a list of AnswerBean items: avatar, nickname, VIP badge, credit, coin,
 * solved state, answer count, reward, time, text, and a preview of the first image and any
 * recording. getRealView either reuses a row whose holder it finds under a position-keyed tag, or
 * inflates a new row with a fresh ViewHolder. Both paths hand off to bindData, which fills the
 * views from the bean at that position in mDatas. Most missing fields fall back to a fixed default
 * text or image.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.AnswerBean;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

public class ProblemGridAdapter extends ListBaseAdapter<AnswerBean> {

	/**
	 * Created once per adapter from the constructor's context and used to inflate every new row.
	 */
	private LayoutInflater mInflater;
	/**
	 * Shared image loader that fetches the avatar and first-image URLs into each row's views.
	 */
	private Imageloader mImageloader;

	public ProblemGridAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mImageloader = Imageloader.getInstance(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {

		// The lookup key is R.id.item_problem_listview plus position, so a holder is reused only
		// if one was stored under that key for this same position.
		ViewHolder vh = null;
		if (convertView != null) {
			if (convertView.getTag(R.id.item_problem_listview + position) != null) {
				vh = (ViewHolder) convertView.getTag(R.id.item_problem_listview + position);
				convertView = bindData(position, convertView, vh);
				return convertView;
			}
		}
		// On a miss, a new row is inflated and a ViewHolder is built for it before binding.
		convertView = mInflater.inflate(R.layout.item_problem_listview, null);
		vh = new ViewHolder(convertView);
		convertView.setTag(Integer.valueOf(R.id.item_problem_listview + position));
		convertView = bindData(position, convertView, vh);
		return convertView;
	}

	/**
	 * Fills the holder's views from the bean at position in mDatas and returns the same row view
	 * it was given.
	 */
	private View bindData(int position, View convertView, ViewHolder holder) {

		AnswerBean answerBean = mDatas.get(position);
		// A face URL takes priority. Without one, sex "1" picks the girl default avatar, and any
		// other or blank value picks the boy default.
		if (StringUtils.notBlank(answerBean.getFaceurl())) {
			mImageloader.DisplayImage(answerBean.getFaceurl(), holder.civ_user_face);
		} else {
			if (StringUtils.notBlank(answerBean.getSex()) && answerBean.getSex().equals("1"))
				holder.civ_user_face.setImageResource(R.drawable.default_user_face_girl);
			else holder.civ_user_face.setImageResource(R.drawable.default_user_face_boy);
		}
		if (StringUtils.notBlank(answerBean.getNickname())) {
			holder.tv_show_nickname.setText(answerBean.getNickname());
		} else {
			holder.tv_show_nickname.setText("爱学小学生");
		}
		if (answerBean.isVipstate()) {
			holder.user_vip_state.setVisibility(View.VISIBLE);
		} else {
			holder.user_vip_state.setVisibility(View.GONE);
		}
		if (StringUtils.notBlank(answerBean.getCredit())) {
			// Credit and coin are shown with a leading space, e.g. credit "15" becomes " 15", and
			// " 0" when blank.
			holder.tv_show_credit.setText(" " + answerBean.getCredit());
		} else {
			holder.tv_show_credit.setText(" 0");
		}
		if (StringUtils.notBlank(answerBean.getCoin())) {
			holder.tv_show_learnc.setText(" " + answerBean.getCoin());
		} else {
			holder.tv_show_learnc.setText(" 0");
		}
		// Only accept equal to "1" shows the solved label; a blank or any other value shows
		// unsolved.
		if (StringUtils.notBlank(answerBean.getAccept()) && answerBean.getAccept().equals("1")) {
			holder.tv_show_state.setText("已解决");
		} else {
			holder.tv_show_state.setText("未解决");
		}
		if (StringUtils.notBlank(answerBean.getAnum())) {
			holder.tv_show_anum.setText("回答：" + answerBean.getAnum());
		} else {
			holder.tv_show_anum.setText("回答：0");
		}
		if (StringUtils.notBlank(answerBean.getReward())) {
			holder.tv_show_reward.setText("悬赏：" + answerBean.getReward());
		} else {
			holder.tv_show_reward.setText("悬赏：0");
		}
		// A non-blank qdate is formatted by DateUtils.getTime; a blank one shows the fixed "just
		// now" text instead.
		if (StringUtils.notBlank(answerBean.getQdate())) {
			holder.tv_show_time.setText(DateUtils.getTime(answerBean.getQdate()));
		} else {
			holder.tv_show_time.setText("刚刚");
		}
		// A blank description hides the text view rather than showing a default text.
		if (StringUtils.notBlank(answerBean.getQcontent())) {
			holder.itv_problem_desc.setText(answerBean.getQcontent());
		} else {
			holder.itv_problem_desc.setVisibility(View.GONE);
		}
		// The media area appears when there is at least one image or a non-blank record. Inside it
		// only the first image is loaded, and the record row's visibility follows the record
		// field.
		if (answerBean.getImages().size() > 0 || StringUtils.notBlank(answerBean.getRecord())) {
			holder.relative_imageorrecord_container.setVisibility(View.VISIBLE);
			if (answerBean.getImages().size() > 0) {
				String url = answerBean.getImages().get(0).getFileUrl();
				mImageloader.DisplayImage(url, holder.iv_problem_image);
			} else {
				holder.iv_problem_image.setVisibility(View.GONE);
			}
			if (StringUtils.notBlank(answerBean.getRecord())) {
				holder.relativeLayout_record.setVisibility(View.VISIBLE);
			} else {
				holder.relativeLayout_record.setVisibility(View.GONE);
			}
		} else {
			holder.relative_imageorrecord_container.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated, so binding does not
	 * repeat the findViewById calls.
	 */
	private class ViewHolder {
		private CircleImageView civ_user_face;
		private TextView tv_show_nickname;
		private ImageView user_vip_state;
		private TextView tv_show_credit;
		private TextView tv_show_learnc;
		private TextView tv_show_time;
		private TextView tv_show_reward;
		private TextView tv_show_anum;
		private TextView tv_show_state;
		private ImageView iv_problem_image;
		private RelativeLayout relative_imageorrecord_container;
		private RelativeLayout relativeLayout_record;
		private ITextView itv_problem_desc;

		public ViewHolder(View view) {
			civ_user_face = (CircleImageView) view.findViewById(R.id.civ_user_face);
			tv_show_nickname = (TextView) view.findViewById(R.id.tv_show_nickname);
			tv_show_credit = (TextView) view.findViewById(R.id.tv_show_credit);
			tv_show_learnc = (TextView) view.findViewById(R.id.tv_show_learnc);
			tv_show_time = (TextView) view.findViewById(R.id.tv_show_time);
			tv_show_reward = (TextView) view.findViewById(R.id.tv_show_reward);
			tv_show_anum = (TextView) view.findViewById(R.id.tv_show_anum);
			tv_show_state = (TextView) view.findViewById(R.id.tv_show_state);
			iv_problem_image = (ImageView) view.findViewById(R.id.iv_problem_image);
			relative_imageorrecord_container = (RelativeLayout) view.findViewById(R.id.relative_imageorrecord_container);
			relativeLayout_record = (RelativeLayout) view.findViewById(R.id.relativeLayout_record);
			itv_problem_desc = (ITextView) view.findViewById(R.id.itv_problem_desc);
			user_vip_state = (ImageView) view.findViewById(R.id.user_vip_state);
		}
	}
}
