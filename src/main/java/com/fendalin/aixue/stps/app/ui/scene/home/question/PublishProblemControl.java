/*
 * Publishes a user's question: the image and recording files named in a PublishAsk are uploaded to
 * storage on a background thread, and their local paths are replaced in place with the remote
 * keys. The updated object is then serialized to JSON, encrypted with Des3 and posted to the
 * server. userPublishProblem drives the AsyncTask and hands off to sendProblem. Results go to the
 * caller's Handler as a success or failure id, and the loading dialog opened in onPreExecute is
 * closed on each path that follows it.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.PublishAsk;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpClient;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseControl;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.Des3;
import com.fendalin.aixue.stps.app.utils.FileMD5;
import com.fendalin.aixue.stps.app.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布问题的Control
 */

public class PublishProblemControl extends BaseControl {

    /**
     * 点击确定删除
     *
     * @param context
     * @param warn
     * @param yesListener
     */
    public static void showDelete(Context context, String warn, View.OnClickListener yesListener) {
        // Only the confirm action comes from the caller; the cancel listener just closes the
        // dialog held in DialogUtils.baseDialog, and the null check covers the case where no
        // dialog is open.
        DialogUtils.warnDelete(context, warn, yesListener, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DialogUtils.baseDialog != null) {
                    DialogUtils.baseDialog.dismiss();
                }
            }
        });
    }


    /**
     * param is changed in place: after the uploads its images list holds remote keys, and an
     * uploaded recording is replaced by its remote key too. getImages() must not be null, since
     * its size is read directly; an empty list skips the loop and passes the count check with zero
     * images.
     */
    public static void userPublishProblem(final Context context, final PublishAsk param, final Handler handler) {
        // Without a network the task never starts and the loading dialog is never shown; the
        // caller gets only the failure id and an error tip.
        if (SystemInfo.isNetworkConnected()) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    baseControl.showloadDialog(context, "正在发布问题...");
                }

                @Override
                protected String doInBackground(Void... params1) {
                    try {
                        // Holds one remote key per local image, in the same order; a missing file
                        // or an MD5 mismatch stops the whole publish with "404" before later
                        // images are tried.
                        List<String> imgpaths = new ArrayList<>();
                        int size = param.getImages().size();
                        for (int i = 0; i < size; i++) {
                            L.d(ApiClient.class, "OSS:" + param.getImages().get(i));
                            File file = new File(param.getImages().get(i));
                            if (file.exists()) {
                                // An upload counts as verified only when the value returned by
                                // FileUtils.upload equals the local file's MD5, compared without
                                // regard to case.
                                String md5_old = FileMD5.getMD5(file);
                                String md5_new = FileUtils.upload(Constants.QUESTION_FOLDER_IMAGE + DateUtils.getCurrentDate() + File.separator + StringUtils
                                        .makeImageKey(param.getImages().get(i)), file, "axstps-oss", "image/jpeg");
                                if (md5_old.equalsIgnoreCase(md5_new)) {
                                    // The stored key is built the same way as the key passed to
                                    // the upload call: folder constant, current date, separator,
                                    // then the makeImageKey result.
                                    imgpaths.add(Constants.QUESTION_FOLDER_IMAGE + DateUtils.getCurrentDate() + File.separator + StringUtils.makeImageKey(param
                                            .getImages().get(i)));
                                    // Indexing by i works because each passing iteration adds
                                    // exactly one key, so get(i) returns the key just added.
                                    String imgpath = imgpaths.get(i);
                                    L.e(ApiClient.class, "imgpath:" + imgpath);
                                } else {
                                    return "404";
                                }
                            } else {
                                return "404";
                            }
                        }
                        // The local paths are swapped for the remote keys only when both lists
                        // have the same count.
                        if (imgpaths.size() == param.getImages().size()) {
                            param.setImages(imgpaths);
                        } else {
                            return "404";
                        }
                        // 设置语音的地址
                        if (StringUtils.notBlank(param.getRecord()) && (param.getRecord().endsWith(".mp3"))) {
                            String record = param.getRecord();
                            L.e(ApiClient.class, "record:" + record);
                            File file = new File(param.getRecord());
                            if (file.exists()) {
                                String md5 = FileMD5.getMD5(file);
                                String imgpath = FileUtils.upload(Constants.QUESTION_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils
                                        .makeRecordKey(param.getRecord()), file, "axstps-oss", "image/jpeg");
                                // Compared against the local MD5 in the same way as the images.
                                if (imgpath.equalsIgnoreCase(md5)) {
                                    L.d(ApiClient.class, "上传录音成功..." + Constants.QUESTION_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils
                                            .makeRecordKey(param.getRecord()));
                                    param.setRecord(Constants.QUESTION_FOLDER_RECORD + DateUtils.getCurrentDate() + File.separator + StringUtils.makeRecordKey(param
                                            .getRecord()));
                                } else {
                                    return "404";
                                }
                            }
                        }
                        // "200" and "404" are internal status strings handed to onPostExecute, not
                        // HTTP responses; any exception during the uploads also ends as "404".
                        return "200";
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "404";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Runs on the main thread after the uploads. On the "200" path the dialog
                    // stays open and is closed by sendProblem's callbacks.
                    if (s.equals("200")) {
                        try {
                            RequestParams requestParams = new RequestParams();
                            String jsonString = JSON.toJSONString(param);
                            // The whole PublishAsk, with remote keys in place, is sent as one
                            // Des3-encoded JSON string under the form field "v".
                            requestParams.put("v", Des3.encode(jsonString));
                            sendProblem(context, requestParams, handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure in serializing or encoding is reported the same way as a
                            // failed upload.
                            baseControl.sendNotifyMessage(handler, PublishProblem.PUBLISH_PROBLEM_FAILURE_ID, null);
                            baseControl.hideDialog();
                        }
                    } else {
                        baseControl.sendNotifyMessage(handler, PublishProblem.PUBLISH_PROBLEM_FAILURE_ID, null);
                        baseControl.hideDialog();
                    }
                }
            }.execute();
        } else {
            baseControl.sendNotifyMessage(handler, PublishProblem.PUBLISH_PROBLEM_FAILURE_ID, null);
            T.showTips(context, R.drawable.tips_error, context.getString(R.string.error_network_not_found));
        }
    }


    /**
     * 发表问题
     *
     * @param context
     * @param param
     */
    private static void sendProblem(Context context, RequestParams param, final Handler handler) {
        // Posts to the ques/addQuestion158 path on the host from HttpUrls. The response body is
        // only logged, and either callback closes the loading dialog opened in onPreExecute.
        HttpClient.post(HttpUrls.getStpsHostUrl("ques/addQuestion158"), param, new HttpHandler(context, new HttpCallBack() {

            @Override
            public void requestSuccess(String data) {
                Log.e("TAG", "发表问题2：" + data);
                baseControl.sendNotifyMessage(handler, PublishProblem.PUBLISH_PROBLEM_SUCCESS_ID, null);
                baseControl.hideDialog();
            }

            @Override
            public void requestFailure(String errorMsg) {
                baseControl.sendNotifyMessage(handler, PublishProblem.PUBLISH_PROBLEM_FAILURE_ID, null);
                baseControl.hideDialog();
            }
        }));
    }


}
