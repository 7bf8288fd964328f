/*
 * Binds a list of posts to rows that show nickname, time, praise and reply counts, text and up to
 * four thumbnails, and lets a user delete their own posts. getView finds or builds a FunHolder for
 * a row, then bindData fills it from the FunBean at that position. A long click on a post whose
 * uguid matches the logged-in user asks for confirmation and then calls the delete API. On a
 * confirmed success the adapter empties the list it was given and sends a broadcast so the owning
 * screen can reload.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.fun;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.FunBean;
import com.fendalin.aixue.stps.app.entity.ServerData;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.ui.view.MultiScreenTool;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 适配器：分享的空间
 * 
 */
public class ShareAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The list passed in by the caller is held directly, so clear() empties the caller's own list
	 * as well.
	 */
	private List<FunBean> mFunBeans;
	private Imageloader mImageloader;
	private LayoutInflater mInflater;
	private MultiScreenTool mst = null;

	/**
	 * Takes the shared screen tool, the inflater and the image loader once, so every row reuses
	 * them.
	 */
	public ShareAdapter(Context context, List<FunBean> mFunBeans)
	{
		this.context = context;
		mst = MultiScreenTool.singleTonHolizontal();
		mInflater = LayoutInflater.from(context);
		this.mFunBeans = mFunBeans;
		mImageloader = Imageloader.getInstance(context);
	}

	@Override
	public int getCount()
	{
		// A null list is shown as zero rows; clear() and bindData still need a non-null list.
		return mFunBeans == null ? 0 : mFunBeans.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return mFunBeans == null ? null : mFunBeans.get(position);
	}

	/**
	 * 清楚数据
	 */
	public void clear()
	{
		// Removes every item in place and redraws, leaving an empty list until the caller refills
		// it.
		mFunBeans.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// When there is no recycled view, or no holder is found under the position-based key, a
		// new row is inflated and its views are looked up; otherwise the stored holder is reused.
		FunHolder holder;
		// 以资源 id 加位置作为标签的 key
		if (convertView == null || (holder = (FunHolder) convertView.getTag(2131165285 + position)) == null)
		{
			convertView = mInflater.inflate(R.layout.item_share_waterfall_listview, null);
			holder = new FunHolder(convertView);
			convertView.setTag(2131165285 + position);
		}
		return bindData(position, convertView, holder);
	}

	/**
	 * Sets every view in the holder from the bean at this position and attaches the click
	 * handlers; the returned row has already been through the screen tool.
	 */
	private View bindData(int position, View convertView, FunHolder holder)
	{
		// 内容
		final FunBean funBean = mFunBeans.get(position);

		// 昵称
		holder.mUserName.setText(funBean.getNickname());
		// 发表时间
		holder.mPublishTime.setText(DateUtils.getTime(funBean.getTime()));

		// The today marker is shown only for posts whose time falls on the current day; otherwise
		// it is removed from the layout.
		if (DateUtils.isToday(funBean.getTime()))
		{
			holder.mIvToady.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mIvToady.setVisibility(View.GONE);
		}

		// 点赞数
		holder.mPraiseNum.setText(String.valueOf(funBean.getFun_praise()));
		// 回答数
		holder.mAnswerNum.setText(funBean.getComment_num());
		// The image count decides both how many lines of text are allowed and whether the
		// thumbnail strip is shown.
		int imgSize = funBean.getImages().size();
		// 内容
		if (StringUtils.notBlank(funBean.getFun_content()))
		{
			if (funBean.getFun_content().length() > 0)
			{
			    // 存在图片
			    if (imgSize > 0)
			    {
	                // Text gets 3 lines when thumbnails share the card and 5 when it has none.
	                holder.mFunContent.setVisibility(View.VISIBLE);
	                holder.mFunContent.setMaxLines(3);
	                holder.mFunContent.setText(funBean.getFun_content());
			    }
			    else
		        {
	                holder.mFunContent.setVisibility(View.VISIBLE);
	                holder.mFunContent.setMaxLines(5);
	                holder.mFunContent.setText(funBean.getFun_content());
		        }   
			}
		}
		else
			holder.mFunContent.setVisibility(View.GONE);

		if (imgSize > 0)
		{
			LinearLayout.LayoutParams layoutParams = null;
			// Caps thumbnails at four; for example, a post with 6 images shows the first 4.
			imgSize = imgSize > 4 ? 4 : imgSize;
			holder.ll_shape_imgs.setVisibility(View.VISIBLE);
			for (int i = 0; i < imgSize; i++)
			{
				// 设置图片内容
				ImageView imageView = new ImageView(context);
				// Each thumbnail is 100 by 100 with a 10-pixel gap to its right, and its tag holds
				// the image bean it shows.
				layoutParams = new LinearLayout.LayoutParams(100, 100);
				layoutParams.rightMargin = 10;
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setTag(funBean.getImages().get(i));
				// A blank URL, or one ending in portrait.gif, shows the default drawable instead
				// of being loaded.
				if (!StringUtils.notBlank(funBean.getImages().get(i).getFileUrl()) || funBean.getImages().get(i).getFileUrl().endsWith("portrait.gif"))
				{
					imageView.setImageResource(R.drawable.default_load_image);
				}
				else
				{
					mImageloader.DisplayImage(funBean.getImages().get(i).getFileUrl(), imageView);
				}
				holder.ll_shape_imgs.addView(imageView);
			}
		}
		else
		{
			holder.ll_shape_imgs.removeAllViews();
			holder.ll_shape_imgs.setVisibility(View.GONE);
		}

		// Long press offers deletion only when the post's uguid equals the current user's uguid,
		// compared without case; other users' posts get no dialog.
		holder.fl_item_share.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// 长按删除空间
				if (funBean.getUguid().equalsIgnoreCase(AppContext.getInstance().getUserBean().getUguid()))
				{
					// 弹出对框对话框
					DialogUtils.deleteAlert(context, context.getResources().getString(R.string.dialog_alert_delete_fun), new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							DialogUtils.baseDialog.dismiss();
							// The network is checked before the request so an offline device gets
							// the network error at once.
							if (SystemInfo.isNetworkConnected())
							{
								// 删除空间
								ApiClient.httpDeleteFun(funBean.getUguid(), funBean.getFun_code(), new AsyncHttpResponseHandler()
								{
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
									{
										DialogUtils.baseDialog.dismiss();
										try
										{
											String result = new String(responseBody);
											// The response body is decrypted with Des3 before it
											// is parsed as JSON into ServerData, and any error in
											// either step lands in the catch below.
											result = Des3.decode(result);
											ServerData serverData = JSON.parseObject(result, ServerData.class);
											// Deletion counts as done only when the data is
											// present, its status is true and its code is 200.
											if (serverData != null && serverData.isStatus() && serverData.getCode() == 200)
											{
												// 清楚已有的空间，重新加载
												ShareAdapter.this.clear();
												// After clearing, this broadcast tells the listening
												// screen to fetch the list again.
												context.sendBroadcast(new Intent("com.fendalin.aixue.stps.app.ui.scene.home.fun.ACTION_UPDATE_FUN"));
												T.showLongTips(context, R.drawable.tips_error, "删除趣事成功！");
											}
											else
											{
												// 失败提示信息
												T.showLongTips(context, R.drawable.tips_error, "删除趣事失败！");
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
											T.showLongTips(context, R.drawable.tips_error, "Json解析错误！");
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
									{
										// Any failed request, whatever its status code, shows the
										// same network error.
										T.showLongTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
									}
								});
							}
							else
							{
								T.showLongTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
							}
						}
					});
				}
				// Returning true consumes the long press, so the row's click handler does not also
				// open the detail screen.
				return true;
			}
		});

		// A tap opens ShareDetail with the whole bean passed under the key topic.
		holder.fl_item_share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (funBean != null)
				{
					Intent intent = new Intent(context, ShareDetail.class);
					intent.putExtra("topic", funBean);
					context.startActivity(intent);
				}
			}
		});
		
		// The screen tool adjusts the row's views before the row is returned.
		mst.adjustView(convertView);
		return convertView;
	}

	/**
	 * Keeps the looked-up child views of one inflated row so binding can reach them without
	 * searching the layout again.
	 */
	private class FunHolder
	{
		private FrameLayout fl_item_share;
		private TextView mUserName;
		private TextView mPublishTime;
		private TextView mPraiseNum;
		private TextView mAnswerNum;
		private ITextView mFunContent;
		private LinearLayout ll_shape_imgs;
		private ImageView mIvToady;
		
		public FunHolder(View convertView)
		{
			fl_item_share = (FrameLayout) convertView.findViewById(R.id.fl_item_share);
			mUserName = (TextView) convertView.findViewById(R.id.tv_nick_name);
			mPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
			mPraiseNum = (TextView) convertView.findViewById(R.id.textview_praise_num);
			mAnswerNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
			mFunContent = (ITextView) convertView.findViewById(R.id.tv_fun_content);
			ll_shape_imgs = (LinearLayout) convertView.findViewById(R.id.linearLayout_ques_imgs);
			mIvToady=(ImageView) convertView.findViewById(R.id.iv_today);

		}
	}
}
