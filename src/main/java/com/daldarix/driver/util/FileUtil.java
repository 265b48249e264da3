/*
 * Static helpers that stand alone: pick app storage folders with a fallback, split off a file
 * extension, turn a content URI into a path and hand an APK to the installer.
 */
package com.daldarix.driver.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

	/**
	 * The app's own folder of the given type (Environment.DIRECTORY_*), on external storage when
	 * there is one.
	 */
	public static File getFileDir(Context context, String type) {
		File dir = context.getExternalFilesDir(type);
		// getExternalFilesDir returns null when external storage is not available, so internal
		// storage gets a subfolder of the same name.
		return dir != null ? dir : new File(context.getFilesDir(), type);
	}

	public static File getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}

	/**
	 * The extension with its dot, e.g. ".jpg", or "" when the name has none.
	 */
	public static String getExtName(String filePath) {
		int dot = filePath.lastIndexOf('.');
		// The dot counts only after the last slash. "/x/pic.jpg" gives ".jpg", while "/a.b/file"
		// gives "" because its dot sits at index 2, before the slash at 4.
		return dot > filePath.lastIndexOf('/') ? filePath.substring(dot) : "";
	}

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Returns null when the resolver gives no cursor or the cursor has no rows.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static void openAPK(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// Needed because the context may not be an Activity, and starting an activity from outside
		// one requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
