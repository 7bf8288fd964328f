/*
 * Helpers for the app's image handling: resolving a picked image's Uri to a file path, loading and
 * saving bitmaps in the app's private files folder, naming camera shots, downscaling large
 * pictures before use, and sending a picture to the system crop screen for a square face image.
 * The methods share no state and need no call order. getPicUri ties the pieces together, because
 * the crop output and camera files both live in the images folder it points at. Failures mostly
 * end in null, except saveImage and revitionImageSize, which throw IOException.
 */
package com.fendalin.aixue.stps.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendalin.aixue.stps.app.file.PathUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具类
 */
public class ImageUtils {

	/** 压缩后图片的最长边（像素） */
	private final static int MAX_SIDE = 1024;
	/** 头像裁剪输出尺寸 */
	private final static int FACE_SIZE = 200;
	/** 头像裁剪结果文件名，UserCenter从同一文件读回 */
	private final static String FACE_NAME = "iaixue_face.jpg";
	/** 裁剪完成的请求码 */
	private final static int REQUEST_CROP = 3;

	/**
	 * 通过媒体库查询图片的绝对路径；查不到时返回null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for; a provider without it yields index -1 below, and
			// the method then returns null.
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a provider refusing access, is logged and ends in null; the
			// finally block closes the cursor on every path, including the early return above.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 非媒体库的Uri（file://）取路径；其他Uri返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 从应用files目录读取图片；不存在或无法解码时返回null
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		// A missing file throws FileNotFoundException, an IOException, so it is caught; data that
		// is not an image makes decodeStream return null instead.
		try (InputStream in = new BufferedInputStream(context.openFileInput(fileName))) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把图片保存到应用files目录；.png保存为PNG，其余为JPEG
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null || fileName == null) {
			return;
		}
		// MODE_PRIVATE replaces any earlier file of the same name.
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// Locale.ROOT lower-casing makes "A.PNG" pick PNG whatever the device language; PNG
			// ignores the quality of 100.
			Bitmap.CompressFormat format = fileName.toLowerCase(Locale.ROOT).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 生成拍照文件名，例如IMG_20240501_083015.jpg
	 */
	public static String getPicName() {
		// The name only changes each second, so two shots in the same second get the same name;
		// the time is in the device's default zone.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	/**
	 * 图片目录下指定文件的file Uri，callers read it back with getPath()
	 */
	public static Uri getPicUri(String name) {
		// The name is appended to the images path string as it stands, with no separator added.
		return Uri.fromFile(new File(PathUtils.getImagesPath() + name));
	}

	/**
	 * 设备是否有相机
	 */
	public static boolean isHasCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		// FEATURE_CAMERA_ANY counts a front, back or external camera.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * 按比例缩小图片，使最长边不超过MAX_SIDE
	 * @param path 图片路径
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// The sample size doubles until both sides fit. For 3000x2000 it goes 1, 2 (1500 is still
		// over 1024), then 4 (750x500), so the image decodes at about 750x500.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			// This also covers a file whose size could not be read in the first pass.
			if (bitmap == null) {
				throw new IOException("cannot decode image: " + path);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	/**
	 * 调用系统裁剪：裁成正方形头像，写入图片目录下的iaixue_face.jpg，结果以请求码3返回
	 */
	public static void startPhotoZoom(Activity context, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// This lets the crop app read a content Uri it would otherwise have no access to.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", FACE_SIZE);
		intent.putExtra("outputY", FACE_SIZE);
		intent.putExtra("scale", true);
		// With no data returned, the result intent carries no bitmap; the cropped image can only
		// be read from the file given as EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicUri(FACE_NAME));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		context.startActivityForResult(intent, REQUEST_CROP);
	}
}
