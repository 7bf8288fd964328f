/*
 * Downloads one image URL in the background into the images directory, naming the file after the
 * URL's last path segment, and shows the returned status message as a toast on the UI thread.
 */
package com.fendalin.aixue.stps.app.network;

import android.content.Context;
import android.os.AsyncTask;

import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SaveImage extends AsyncTask<String, Void, String> {
	private Context context;
	private String imgurl;

	public SaveImage(Context context,String imgurl) {
		super();
		this.context = context;
		this.imgurl=imgurl;
	}

	@Override
	protected String doInBackground(String... params) {
		File files = null;
		try {
			File file = new File(PathUtils.getImagesPath());
			if (!file.exists()) {
				file.mkdirs();
			}
			// Everything after the last slash is the name, e.g. an imgurl ending in
			// "/pics/cat.png" gives "cat.png"; with no slash, lastIndexOf gives -1 and the whole
			// string is used.
			String imgName = imgurl.substring(imgurl.lastIndexOf("/")+1, imgurl.length());
			files = new File(PathUtils.getImagesPath() + imgName);
			// An existing file of that name ends the task before any network access.
			if (files.exists()) {
				return "该图片你已经下载过，图片在：" + PathUtils.getImagesPath();
			}
			InputStream inputStream = null;
			URL url = new URL(imgurl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(20 * 1000);
			if (con.getResponseCode() == 200) {
				inputStream = con.getInputStream();
			}
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int len = 0;
			FileOutputStream outStream = new FileOutputStream(files);
			while ((len = inputStream.read(buffer)) != -1){
				  outStream.write(buffer, 0, len);
			}
			outStream.close();
			return "图片已保存至：" + PathUtils.getImagesPath();
		} catch (Exception e) {
			// A failed download must not leave a file that later counts as already downloaded.
			if (files != null) {
				files.delete();
			}
			return  "保存失败！" + e.getLocalizedMessage();
		}
	}

	

	@Override
	protected void onPostExecute(String result) {
		T.showToast(context, result);
	}
}
