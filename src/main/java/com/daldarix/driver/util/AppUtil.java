/*
 * Static helpers for the app. A process-wide Context, set once through setContext, backs the
 * version lookup, the session ID kept in private SharedPreferences, the lazily built Cache and the
 * battery-optimization prompt, so setContext must run before any of them. The other helpers take
 * an Activity or Context argument and check permissions, wake and unlock the screen, look for a
 * running service, test connectivity and validate mobile numbers.
 */
package com.daldarix.driver.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daldarix.driver.constant.RequestCode;

import java.util.List;

public class AppUtil {

	/**
	 * Shared by every static method that takes no Context argument; it stays null until setContext
	 * is called.
	 */
	private static Context context;

	private static final String SESSION_ID_KEY = "SESSION_ID";

	private static Cache cache;

	public static void setContext(Context context){
		AppUtil.context = context;
	}

	public static Context getContext() {
		return AppUtil.context;
	}

	public static String getVersionName() {
		// Stays empty if the package lookup throws, so callers get "" rather than an exception.
		String versionName = "";
		try {
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void setSessionId(String sessionId) {
		SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences()
				.edit();
		sharedPreferencesEditor.putString(SESSION_ID_KEY, sessionId);
		// commit blocks until the value is written to disk.
		sharedPreferencesEditor.commit();
	}

	public static String getSessionId() {
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Returns an empty string when no session ID has been stored.
		return sharedPreferences.getString(SESSION_ID_KEY, "");
	}

	public static Cache getCache() {
		// Built on first use from the static context and reused afterwards.
		if (cache == null) {
			cache = new Cache(context);
		}
		return cache;
	}

	public static void checkPermission(Activity activity,String permission){
		// Runtime permissions exist only from API 23 and apply only to apps targeting 23 or later;
		// on older devices or targets nothing is requested.
		if(Build.VERSION.SDK_INT>=23&&activity.getApplicationInfo().targetSdkVersion>=23){
			if(ContextCompat.checkSelfPermission(activity,
					permission)
					!= PackageManager.PERMISSION_GRANTED){
				// The answer arrives asynchronously in the activity's permission-result callback
				// under CODE_ASK_PERMISSIONS.
				ActivityCompat.requestPermissions(activity,
						new String[]{permission},
						RequestCode.CODE_ASK_PERMISSIONS);
			}
		}
	}

	public static void wakeUpAndUnlock(Activity activity) {
		// 获取电源管理器对象
		PowerManager pm = (PowerManager) activity
				.getSystemService(Context.POWER_SERVICE);
		// 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
		wl.acquire(); // 点亮屏幕

		// 得到键盘锁管理器对象
		KeyguardManager km = (KeyguardManager) activity
				.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		kl.disableKeyguard(); // 解锁
	}

	public static boolean isServiceRunning(Context context, String serviceClassName){
		final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean flag =false;
		Log.i("serviceClassName",serviceClassName);
		// Only the first 100 running services are scanned, and the match is on the fully qualified
		// class name.
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
		for (int i=0;i<services.size();i++){
			String className = services.get(i).service.getClassName();
			if(className.equals(serviceClassName)){// 判断服务名是否相同
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// False when no network is active; a connection still being set up counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	private static SharedPreferences getSharedPreferences() {
		Context context = getContext();
		// The preferences file is named after this class's fully qualified name and is private to
		// the app.
		return context.getSharedPreferences(
				AppUtil.class.getName(), Context.MODE_PRIVATE);
	}

	public static void ignoreBatteryOptimizations() {
		// The battery-optimization whitelist exists only from Android 6.0 (M); on older versions
		// this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String packageName = context.getPackageName();
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			boolean isIgnoring = powerManager
					.isIgnoringBatteryOptimizations(packageName);
			if (!isIgnoring) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				intent.setData(Uri.parse("package:" + packageName));
				// NEW_TASK is needed because the stored context may be the application context
				// rather than an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public static boolean isMobileNum(String mobileNum) {
		// Matches whole strings of 11 digits starting with 1: "12345678901" passes, while a 10- or
		// 12-digit string does not.
		String telRegex = "[1][0123456789]\\d{9}";
		if (TextUtils.isEmpty(mobileNum))
			return false;
		else
			return mobileNum.matches(telRegex);
	}

}
