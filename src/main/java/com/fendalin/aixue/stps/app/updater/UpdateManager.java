/*
 * Checks the server for a newer app version, asks the user whether to update, then downloads and
 * installs the new APK. checkAppUpdate calls ApiClient.httpCheckVersion, and a successful reply is
 * parsed into the static newsVerion map and shown by showNoticeDialog. That dialog's download
 * button opens the progress dialog and starts mdownApkRunnable on a new thread. The worker reads
 * the version and download URL from newsVerion, writes a .tmp file, renames it to .apk and reports
 * through mHandler, which ends in DownloadManager.openFile. One shared instance is used, so
 * mContext, interceptFlag and the path fields carry over between checks.
 */
package com.fendalin.aixue.stps.app.updater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.dialog.Downloaded;
import com.fendalin.aixue.stps.app.ui.dialog.UpdateDialog;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Created lazily by getUpdateManager and kept for the life of the process.
	 */
	private static UpdateManager updateManager;
	/**
	 * Replaced on every checkAppUpdate call; the dialogs, toasts and installer intent of a later
	 * download use the most recent context.
	 */
	private Context mContext;

	private Dialog mDialog = null;
	private Downloaded downloaded = null;

	private String apkFileSize;// 文件总大小
	private String tmpFileSize;// 缓存文件大小
	/**
	 * Holds a percentage from 0 to 100 despite being declared long; the worker assigns it an int
	 * value.
	 */
	private long progress;// 下载进度
	private boolean interceptFlag;// 用户取消下载
	private Thread downLoadThread; // 下载线程

	/* 下载包安装路径 */
	private String savePath = "";// 下载文件的存储路径
	private String apkFilePath = ""; // ApK文件路径
	private String tmpFilePath = ""; // 缓存文件路径

	// 下载中
	private static final int DOWN_UPDATE = 1;
	// 下载完成
	private static final int DOWN_OVER = 2;
	// 无SD卡
	private static final int DOWN_NOSDCARD = 0;
	// 下载失败
	private static final int DOWN_FAILURE = 3;

	/**
	 * Static and filled only by a successful version check; the download thread takes its file
	 * name and URL from it and is reached only through the notice dialog shown afterwards.
	 */
	private static HashMap<String, String> newsVerion;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检测软件是否有升级版本
	 */
	public void checkAppUpdate(final Context context, final String log) {
		mContext = context;
		// 是否需要弹出操作提示
		if (StringUtils.notBlank(log)) {
			// Shows the log text while the request runs, and only when log is non-blank; both
			// callbacks dismiss it.
			mDialog = DialogUtils.getDialog(context, log);
			mDialog.show();
		}
		// 检查软件更新
		ApiClient.httpCheckVersion(Constants.VERSION, new HttpHandler(context,
				new HttpCallBack() {
					@Override
					public void requestSuccess(String data) {
						try {
							// 关闭进度条
							if (mDialog != null) {
								mDialog.dismiss();
							}
							if (StringUtils.notBlank(data)) {
								// getString throws JSONException when any of the six keys is
								// missing; the catch below then prints the trace and no notice
								// dialog appears.
								JSONObject json = new JSONObject(data);
								newsVerion = new HashMap<String, String>();
								newsVerion.put("title",
										json.getString("title"));// 标题
								newsVerion.put("version",
										json.getString("version"));// 版本
								newsVerion.put("content",
										json.getString("content"));// 内容
								newsVerion.put("downurl",
										json.getString("downurl"));// 更新地址
								newsVerion.put("time", json.getString("time"));// 更新时间
								newsVerion.put("force_tag",
										json.getString("force_tag"));// 更新强制标志

								if (newsVerion != null) {
									showNoticeDialog(context, newsVerion);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFailure(String error) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						L.d(this.getClass(), "--更新--" + log);
						// Because of the ||, the toast appears whenever log is non-null, even when
						// it is empty; passing null keeps a failed check silent.
						if (log != null || StringUtils.notBlank(log)) {
							T.showToast(context,
									context.getString(R.string.update_latest_version));
						}
					}
				}));
	}

	/**
	 * 显示版本更新通知对话框
	 * 
	 * @param context
	 */
	private void showNoticeDialog(final Context context, HashMap<String, String> mapNewsVerion) {
		newsVerion = mapNewsVerion;
		// Not cancelable, so it closes only through its buttons.
		final UpdateDialog dialog = new UpdateDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage(newsVerion.get("content"));
		// With force_tag "1" the dialog offers only the download button, so the user cannot skip
		// the update; any other value adds a second button that just closes the dialog.
		if (newsVerion.get("force_tag").equals("1")) {
			dialog.setButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					showDownloadDialog();
					dialog.dismiss();
				}
			});
		} else {
			dialog.setButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					showDownloadDialog();
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * 显示下载提示对话框
	 */
	private void showDownloadDialog() {
		// Cleared because this single instance is reused: without this, a cancel during an earlier
		// download would stop the new one after its first chunk.
		interceptFlag = false;

		downloaded = new Downloaded(mContext);
		interceptFlag = false;
		downloaded.setSoftName(R.drawable.set_soft_name_01);
		downloaded.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Calls FileUtils on the download directory and raises interceptFlag; the worker
				// stops after its current chunk.
				FileUtils.deleteDirFile(savePath);
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloaded.setCanceledOnTouchOutside(false);
		DialogUtils.setWindowGravity(downloaded);
		downloaded.show();
		downloadApk();
	}

	/**
	 * 下载apk,不能直接在主线程下载
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Bound to the Looper of the thread that first calls getUpdateManager, so that call must come
	 * from the main thread for the dialog and toast calls here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// 更新进度
				downloaded.lp_downloade.setCurrentCount(progress);
				downloaded.tv_download_progress.setText(tmpFileSize + "/"
						+ apkFileSize);
				break;
			case DOWN_OVER:
				// 下载完成
				downloaded.dismiss();
				installApk();
				break;
			case DOWN_NOSDCARD:
				// 无法下载
				T.showToast(mContext, "下载出错,请联系爱学小学客服.");
				downloaded.dismiss();
				break;
			case DOWN_FAILURE:
				// 下载失败!
				T.showToast(mContext, "下载失败!");
				downloaded.dismiss();
				break;
			default:
				break;
			}
		};
	};
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The name includes the server version, so version "2.3" gives
				// AIXUE_ST_PS_2.3.apk; each version downloads to its own file and an older .apk is
				// never taken for the new one.
				String apkName = "AIXUE_ST_PS_" + newsVerion.get("version")
						+ ".apk";
				String tmpName = "AIXUE_ST_PS_" + newsVerion.get("version")
						+ ".tmp";

				// A version containing a path separator does not form a bare name, so the download
				// fails rather than writing outside savePath.
				if (!isFileName(apkName) || !isFileName(tmpName)) {
					mHandler.sendEmptyMessage(DOWN_FAILURE);
					return;
				}

				savePath = PathUtils.getDownloadPath();
				File dir = new File(savePath);

				if (!dir.exists()) {
					dir.mkdirs();
				}

				L.d(getClass(), "~~~~~~~~~~路径：" + savePath);

				apkFilePath = savePath + apkName;
				tmpFilePath = savePath + tmpName;

				if (apkFilePath != null && apkFilePath != "") {

					File ApkFile = new File(apkFilePath);
					// The .apk name appears only after a full download has been renamed, so an
					// existing file for this version is installed at once.
					if (ApkFile.exists()) {// 如果已经存在不再下载安装包
						downloaded.dismiss();
						installApk();
						return;
					}

					File tmpFile = new File(tmpFilePath);

					// Truncates any .tmp file left from an earlier attempt, so the download always
					// restarts from zero.
					FileOutputStream fos = new FileOutputStream(tmpFile);

					URL url = new URL(newsVerion.get("downurl"));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					int count = 0;
					byte buf[] = new byte[1024];
					DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
					// A length of 5242880 gives "5.00MB", and 2621440 bytes read then gives a
					// progress of 50.
					apkFileSize = mDecimalFormat.format((float) length / 1024
							/ 1024)
							+ "MB";
					do {
						int numRead = is.read(buf);
						count += numRead;
						tmpFileSize = mDecimalFormat.format((float) count
								/ 1024 / 1024) + "MB";
						progress = (int) (((float) count / length) * 100);

						downloaded.lp_downloade.setMaxCount(100);

						// 更新进度
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// read returns -1 at end of stream; DOWN_OVER is posted only if the rename
						// succeeds.
						if (numRead <= 0) {
							if (tmpFile.renameTo(ApkFile)) {// 下载完成后，将缓存文件改名
								// 下载完成
								mHandler.sendEmptyMessage(DOWN_OVER);
							}
							break;
						}
						// 写入文件
						fos.write(buf, 0, numRead);
					} while (!interceptFlag);// 点击取消就停止下载
					fos.close();
					is.close();
				} else {
					mHandler.sendEmptyMessage(DOWN_NOSDCARD);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Posted whether or not the user cancelled.
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			}

		}
	};
	/**
	 * True only for a bare file name: "a.apk" passes, while "x/a.apk" fails because getName
	 * returns "a.apk".
	 */
	private static boolean isFileName(String name) {
		return new File(name).getName().equals(name);
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		// Shares the installer logic, including the FileProvider authority, with DownloadManager.
		DownloadManager.openFile(mContext, apkfile);
	}

}
