/*
 * Publishes an answer to a question, lists replies page by page and marks an answer as accepted.
 * Publishing runs in two stages. First, an AsyncTask uploads each attached image and an optional
 * .mp3 recording off the UI thread, checks each upload against the local file's MD5, and rewrites
 * the PublishAsk so its image and record fields hold remote keys instead of local paths. Then, on
 * the UI thread, sendAnswer posts the rewritten object as Des3-encoded JSON. Results reach the
 * screen only as Handler messages with AnswerQuestion ids.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.PublishAsk;
import com.fendalin.aixue.stps.app.entity.QuestionBeanList;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpClient;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.FileMD5;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionControl extends BaseControl {

	/**
	 * param is changed in place: after successful uploads its image list and record hold remote
	 * keys, so a second call with the same object would see those keys rather than local files.
	 */
	public static void addAnswerQuestion(final Context context, final PublishAsk param, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			// doInBackground returns "200" when every required upload succeeded and "404"
			// otherwise, and onPostExecute branches on that string.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					baseControl.showloadDialog(context, "正在发布回复...");
				}

				@Override
				protected String doInBackground(Void... params1) {
					try {
						List<String> imgPath = new ArrayList<>();
						int imgcount = param.getImages().size();
						for (int i = 0; i < imgcount; i++) {
							String s = param.getImages().get(i);
							L.d(ApiClient.class, "OSS:" + s);
							File file = new File(param.getImages().get(i));
							// A listed image that no longer exists on disk aborts the whole
							// publish with "404", and nothing is sent to the server.
							if (file.exists()) {
								String local_img_md5 = FileMD5.getMD5(file);
								// 答疑图片上传图片的策略
								String bucketPolicy = "axstps-oss";
								// The remote key is the answer image folder, then today's date,
								// then a separator, then a key made from the local path. The value
								// returned by upload is compared with the local MD5 below.
								String remoteName = FileUtils.upload(Constants.ANSWER_FOLDER_IMAGE + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param.getImages().get(i)),
										file, bucketPolicy, "image/jpeg");
								// The comparison ignores case, so upper- and lower-case hex
								// digests both match; any mismatch aborts with "404".
								if (!local_img_md5.equalsIgnoreCase(remoteName)) {
									return "404";
								} else {
									imgPath.add(Constants.ANSWER_FOLDER_IMAGE + DateUtils.getCurrentDate() + File.separator
											+ StringUtils.makeImageKey(param.getImages().get(i)));
									// imgPath gains exactly one entry per pass, so index i is the
									// entry just added.
									String imgpath = imgPath.get(i);
									L.e(ApiClient.class, "imgpath:" + imgpath);
								}
							} else {
								return "404";
							}
						}
						// The list of local paths is replaced by the remote keys only when every
						// image produced a key.
						if (imgPath.size() == param.getImages().size()) {
							param.setImages(imgPath);
							// The record is uploaded only when it is non-blank and ends with
							// ".mp3"; any other value is sent unchanged.
							if (StringUtils.notBlank(param.getRecord()) && param.getRecord().endsWith(".mp3")) {
								String imgpath = param.getRecord();
								L.e(ApiClient.class, "record:" + imgpath);
								File file = new File(param.getRecord());
								// If the recording file is missing, the record keeps its local
								// path and the publish still returns "200".
								if (file.exists()) {
									String local_img_md5 = FileMD5.getMD5(file);

									String bucketPolicy = "axstps-oss";
									String remoteName = FileUtils
											.upload(Constants.ANSWER_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()), file,
													bucketPolicy, "image/jpeg");
									if (!local_img_md5.equalsIgnoreCase(remoteName)) {
										return "404";
									}
									L.d(ApiClient.class,
											"上传录音成功..." + Constants.ANSWER_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
									param.setRecord(Constants.ANSWER_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param.getRecord()));
								}
							}
							return "200";
						} else {
							return "404";
						}
					} catch (Exception e) {
						// Any exception during hashing or uploading becomes "404", which
						// onPostExecute reports as a publish failure.
						e.printStackTrace();
						return "404";
					}
				}

				@Override
				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					// "200" means param now holds remote keys and is ready to be serialised.
					if (s.equals("200")) {
						RequestParams request = new RequestParams();
						try {
							String temp = JSON.toJSONString(param);
							// The whole PublishAsk is serialised to JSON and Des3-encoded into the
							// single form field "v".
							request.put("v", Des3.encode(temp));
							// The loading dialog stays up here; sendAnswer hides it when the
							// request ends. Every other outcome hides it at once.
							sendAnswer(context, request, handler);
						} catch (Exception e) {
							// If serialising or encoding throws, the failure is reported and the
							// dialog hidden, just as when the uploads fail.
							e.printStackTrace();
							baseControl.sendNotifyMessage(handler, AnswerQuestion.PUBLISH_ANSWER_FAILURE_ID, null);
							baseControl.hideDialog();
						}

					} else {
						baseControl.sendNotifyMessage(handler, AnswerQuestion.PUBLISH_ANSWER_FAILURE_ID, null);
						baseControl.hideDialog();
					}
				}
			}.execute();
		} else {
			// Offline, only a tip is shown: no dialog was opened and no message is posted.
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
		}
	}

	/**
	 * Posts the encoded answer to the "ques/addAnswer146" path on the host given by HttpUrls. It
	 * then reports success or failure to the handler and closes the dialog that addAnswerQuestion
	 * opened.
	 */
	private static void sendAnswer(final Context context, final RequestParams request, final Handler handler) {
		HttpClient.post(HttpUrls.getStpsHostUrl("ques/addAnswer146"), request, new HttpHandler(context, new HttpCallBack() {
			@Override
			public void requestSuccess(String json) {
				baseControl.sendNotifyMessage(handler, AnswerQuestion.PUBLISH_ANSWER_SUCCESS_ID, null);
				baseControl.hideDialog();
			}

			@Override
			public void requestFailure(String errorMsg) {
				baseControl.sendNotifyMessage(handler, AnswerQuestion.PUBLISH_ANSWER_FAILURE_ID, null);
				baseControl.hideDialog();
			}
		}));
	}

	/**
	 * Replies are cached per question and page under a key built from QUEST_ANSWER_LIST, qguid and
	 * the page number, so each page falls back to its own cached copy.
	 */
	public static void getReplyList(final Context context, final String qguid, int page, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			ApiClient.httpGetReplyList(qguid, page, new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String json) {
					if (StringUtils.notBlank(json)) {
						QuestionBeanList list = QuestionBeanList.parseObject(json);
						AppCache.putObj(baseControl.getCacheKey(CacheKeys.QUEST_ANSWER_LIST, qguid, String.valueOf(page)), list);
						baseControl.sendNotifyMessage(handler, AnswerQuestion.REQUEST_REPLY_SUCCESS_ID, list);
					} else {
						// A blank reply posts the cached page under the success id even when
						// nothing is cached, in which case the message carries null.
						QuestionBeanList list = (QuestionBeanList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.QUEST_ANSWER_LIST,
								qguid, String.valueOf(page)));
						baseControl.sendNotifyMessage(handler, AnswerQuestion.REQUEST_REPLY_SUCCESS_ID, list);
					}
				}

				@Override
				public void requestFailure(String errorMsg) {
					// On failure, a cached page is still reported as success; only an empty cache
					// yields REQUEST_REPLY_FAILURE_ID.
					QuestionBeanList list = (QuestionBeanList) AppCache.getObj(baseControl.getCacheKey(CacheKeys.QUEST_ANSWER_LIST,
							qguid, String.valueOf(page)));
					if (list != null) {
						baseControl.sendNotifyMessage(handler, AnswerQuestion.REQUEST_REPLY_SUCCESS_ID, list);
					} else baseControl.sendNotifyMessage(handler, AnswerQuestion.REQUEST_REPLY_FAILURE_ID, null);
				}
			}));
		} else {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
			// Offline, the failure id is always posted, so the list is not left waiting for a
			// result.
			baseControl.sendNotifyMessage(handler, AnswerQuestion.REQUEST_REPLY_FAILURE_ID, null);
		}
	}

	/**
	 * The outcome is posted under USER_ACCEPT_RESULT_ID as the string "200" for success or "404"
	 * for failure. Offline, only a tip is shown and nothing is posted.
	 */
	public static void userAcceptAnswer(final Context context, String anschcode, final Handler handler) {
		if (SystemInfo.isNetworkConnected()) {
			baseControl.showloadDialog(context, "正在采纳...");
			ApiClient.httpUserAcceptAnswer(anschcode, new HttpHandler(context, new HttpCallBack() {
				@Override
				public void requestSuccess(String json) {
					baseControl.sendNotifyMessage(handler, AnswerQuestion.USER_ACCEPT_RESULT_ID, "200");
					baseControl.hideDialog();
				}

				@Override
				public void requestFailure(String errorMsg) {
					baseControl.sendNotifyMessage(handler, AnswerQuestion.USER_ACCEPT_RESULT_ID, "404");
					baseControl.hideDialog();
				}
			}));
		} else {
			T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
		}
	}

}
