/*
 * Downloads an APK from a given URL into the app's download directory, then opens the system
 * installer for it. showDownloadDialog shows a progress dialog, styled by type or by soft_name,
 * and starts a worker thread running mdownApkRunnable. The worker streams the data into a .tmp
 * file, renames it to .apk when the stream ends, and reports through mHandler. mHandler then
 * updates the dialog, shows a toast or calls installApk on the handler's thread. The cancel button
 * and the worker share interceptFlag and the path and progress fields, and interceptFlag is never
 * cleared once set, so each instance serves one download.
 */
package com.fendalin.aixue.stps.app.updater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.dialog.Downloaded;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 应用程序更新工具包
 */
public class DownloadManager {

	/**
	 * Used for the dialog, the toasts and the install intent; openFile builds its FileProvider
	 * authority from this context's package name.
	 */
	private Context mContext;

	private String loaderUrl = null;
	private Downloaded downloaded = null;
	private String apkFileSize;// 文件总大小
	private String tmpFileSize;// 缓存文件大小
	/**
	 * A percentage from 0 to 100, written by the worker thread and read by mHandler when
	 * DOWN_UPDATE arrives.
	 */
	private int progress;// 下载进度
	/**
	 * Set by the cancel button on the UI thread and tested by the worker after each chunk is
	 * written, so the download stops at the next loop check.
	 */
	private boolean interceptFlag;// 用户取消下载
	private Thread downLoadThread; // 下载线程
	private String savePath = "";// 下载文件的存储路径
	private String apkFilePath = ""; // ApK文件路径
	private String tmpFilePath = ""; // 缓存文件路径

	/**
	 * The values "1", "2", "3" and "8" pick fixed dialog images, and a non-blank type also picks
	 * fixed file names in the worker; null falls back to apk_name and soft_name.
	 */
	private String type = null;
	private String apk_name = null;
	private String soft_name = null;

	/**
	 * Message codes the worker sends to mHandler; DOWN_NOSDCARD is also sent when apk_name does
	 * not form a bare file name.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_ERROR = 3;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 * @param loaderUrl
	 *            下载地址
	 */
	public DownloadManager(Context mContext, String loaderUrl, String type) {
		this.mContext = mContext;
		this.loaderUrl = loaderUrl;
		this.type = type;
	}

	/**
	 * Leaves type null, so the dialog shows soft_name as text and the worker builds the file name
	 * from apk_name.
	 */
	public DownloadManager(Context mContext, String loaderUrl, String apk_name,
			String soft_name) {
		this.mContext = mContext;
		this.loaderUrl = loaderUrl;
		this.apk_name = apk_name;
		this.soft_name = soft_name;
		L.d(getClass(), "loaderUrl:" + loaderUrl);
		L.d(getClass(), "apk_name:" + apk_name);
		L.d(getClass(), "soft_name:" + soft_name);
	}

	/**
	 * 弹出下载提示对话框
	 */
	public void showDownloadDialog() {
		downloaded = new Downloaded(mContext);
		if (type != null) {
			if (type.equals("1")) {
				downloaded.setDialogTitle(R.drawable.dialog_loader_ekao_title);
				downloaded.setSoftName(R.drawable.set_soft_name_02);
			} else if (type.equals("2")) {
				downloaded
						.setDialogTitle(R.drawable.dialog_loader_patriarch_title);
				downloaded.setSoftName(R.drawable.set_soft_name_03);
			} else if (type.equals("8")) {
				downloaded.setDialogTitle(R.drawable.dialog_loader_soft_title);
				downloaded.setSoftName(R.drawable.set_soft_name_09);
			} else if (type.equals("3")) {
				downloaded.setDialogTitle(R.drawable.dialog_loader_soft_title);
				downloaded.setSoftName(R.drawable.set_soft_name_01);
			}
		} else {
			downloaded.setDialogTitle(R.drawable.dialog_loader_soft_title);
			downloaded.setSoftName("软件名称：" + soft_name);
		}
		// Calls FileUtils on the download directory and raises interceptFlag; the worker notices
		// the flag only after it finishes its current chunk.
		downloaded.setButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				FileUtils.deleteDirFile(savePath);
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloaded.setCanceledOnTouchOutside(false);
		DialogUtils.setWindowGravity(downloaded);
		downloaded.show();
		// The download starts only after downloaded exists, because both the worker and mHandler
		// use it directly.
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
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the manager must be created on the main thread for these dialog updates to run there.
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
				downloaded.dismiss();
				T.showToast(mContext, "无法下载安装文件，请检查SD卡是否挂载！");
				break;
			case DOWN_ERROR:
				// 下载失败
				downloaded.dismiss();
				T.showToast(mContext, "下载失败，请检查网络后重试！");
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
				String apkName, tmpName;

				// Any non-blank type uses a fixed name per app; for example "2" gives
				// AIXUE_PR_PS.apk and AIXUE_PR_PS.tmp in the download directory. Only 1, 2 and 8
				// set the paths here.
				if (type != null && StringUtils.notBlank(type)) {
					if (type.equals("1")) {
						apkName = "AIXUE_EX_PS.apk";
						tmpName = "AIXUE_EX_PS.tmp";

						savePath = PathUtils.getDownloadPath();
						File dir = new File(savePath);

						if (!dir.exists()) {
							dir.mkdirs();
						}

						apkFilePath = savePath + apkName;
						tmpFilePath = savePath + tmpName;
					} else if (type.equals("2")) {
						apkName = "AIXUE_PR_PS.apk";
						tmpName = "AIXUE_PR_PS.tmp";

						savePath = PathUtils.getDownloadPath();

						File dir = new File(savePath);
						if (!dir.exists()) {
							dir.mkdirs();
						}

						apkFilePath = savePath + apkName;
						tmpFilePath = savePath + tmpName;
					} else if (type.equals("8")) {
						apkName = "AIXUE_CS_PS.apk";
						tmpName = "AIXUE_CS_PS.tmp";

						savePath = PathUtils.getDownloadPath();
						File dir = new File(savePath);

						if (!dir.exists()) {
							dir.mkdirs();
						}

						apkFilePath = savePath + apkName;
						tmpFilePath = savePath + tmpName;
					}
				} else {

					apkName = apk_name + ".apk";
					tmpName = apk_name + ".tmp";

					// Rejects names that carry a directory part, so apk_name cannot place the file
					// outside savePath.
					if (!isFileName(apkName) || !isFileName(tmpName)) {
						mHandler.sendEmptyMessage(DOWN_NOSDCARD);
						return;
					}

					savePath = PathUtils.getDownloadPath();
					File dir = new File(savePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					apkFilePath = savePath + apkName;
					tmpFilePath = savePath + tmpName;
				}
				L.d(getClass(), "~~~~~~~~apkFilePath：" + apkFilePath);
				if (apkFilePath != null && apkFilePath != "") {

					File ApkFile = new File(apkFilePath);
					// Only a finished download ever carries the .apk name, because the .tmp file
					// is renamed only after the stream ends, so an existing .apk is installed
					// without downloading again.
					if (ApkFile.exists()) {// 如果已经存在不再下载安装包
						downloaded.dismiss();
						installApk();
						return;
					}

					File tmpFile = new File(tmpFilePath);

					// Opening the stream truncates any .tmp file left by an earlier run, so every
					// download starts from byte zero.
					FileOutputStream fos = new FileOutputStream(tmpFile);

					URL url = new URL(loaderUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					int count = 0;
					byte buf[] = new byte[1024];
					DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
					// Total size in megabytes with two decimals; a content length of 5242880 gives
					// "5.00MB".
					apkFileSize = mDecimalFormat.format((float) length / 1024
							/ 1024)
							+ "MB";
					do {
						int numRead = is.read(buf);
						count += numRead;
						tmpFileSize = mDecimalFormat.format((float) count
								/ 1024 / 1024) + "MB";
						// Percentage of bytes received; 1048576 of 4194304 gives 25.
						progress = (int) (((float) count / length) * 100);

						// Called from the worker thread on every chunk; a maximum of 100 matches
						// the percentage held in progress.
						downloaded.lp_downloade.setMaxCount(100);

						// 更新进度
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// read returns -1 at end of stream. The .tmp file then takes the .apk
						// name, and DOWN_OVER is posted only if that rename succeeds.
						if (numRead <= 0) {
							if (tmpFile.renameTo(ApkFile)) {// 下载完成后，将缓存文件改名
								// 下载完成
								mHandler.sendEmptyMessage(DOWN_OVER);
							}
							break;
						}

						fos.write(buf, 0, numRead);
					} while (!interceptFlag);// 点击取消就停止下载
					fos.close();
					is.close();
				} else {
					mHandler.sendEmptyMessage(DOWN_NOSDCARD);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				onDownloadFailed();
			} catch (IOException e) {
				e.printStackTrace();
				onDownloadFailed();
			}

		}
	};
	/**
	 * Called from both catch blocks on the worker thread; any toast it triggers is shown on
	 * mHandler's thread.
	 */
	private void onDownloadFailed() {
		// After the user cancelled, the failure is not reported.
		if (!interceptFlag) {
			mHandler.sendEmptyMessage(DOWN_ERROR);
		}
	}

	/**
	 * True only for a bare name: "x.apk" passes, while "a/x.apk" has getName "x.apk", which
	 * differs, so it fails.
	 */
	private static boolean isFileName(String name) {
		return new File(name).getName().equals(name);
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		// Does nothing when no file exists at apkFilePath.
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		openFile(mContext, apkfile);
	}

	public static void openFile(Context mContext, File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// 判断是否是AndroidN以及更高的版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(mContext, mContext
					.getApplicationContext().getPackageName() + ".provider",
					file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			Uri uri = Uri.fromFile(file);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置intent的data和Type属性
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}

		mContext.startActivity(intent);
	}
}
