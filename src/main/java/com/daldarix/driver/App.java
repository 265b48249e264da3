/*
 * Holds process-wide state for the driver app in static fields and sets it up when the process
 * starts. onCreate records the instance and reloads the user, messaging, storage, settings and
 * wallet records from Cache. It creates an empty Wallet if none was stored and always sets a fresh
 * Order. It then hands the application context to AppUtil, starts crash reporting and registers a
 * receiver for the system minute tick. That receiver keeps the three services in serviceList
 * running while MainActivity.instance is set.
 */
package com.daldarix.driver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amap.api.location.AMapLocation;
import com.tencent.bugly.Bugly;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.daldarix.driver.activerecord.AppSetting;
import com.daldarix.driver.activerecord.MqttInfo;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activerecord.OssInfo;
import com.daldarix.driver.activerecord.UserInfo;
import com.daldarix.driver.activerecord.Wallet;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.service.LocationService;
import com.daldarix.driver.service.OrderTraceService;
import com.daldarix.driver.service.PushService;
import com.daldarix.driver.util.AppUtil;
import com.daldarix.driver.util.Cache;

public class App extends Application{

	public static IWXAPI iwxapi;
	public static UserInfo userInfo;
	public static MqttInfo mqttInfo;
	public static OssInfo ossInfo;
	public static App instance;
	public static AppSetting appSetting;
	public static Wallet wallet;
	public static AMapLocation currentLocation = null;
	public static double locationDistance = 0.0d;
	/**
	 * Set to an empty Order in onCreate, so it is non-null from startup.
	 */
	public static Order currentOrder = null;
	public static boolean isRegisterReceiver = false;
	
	/**
	 * The tick receiver checks these by class name. A class added here also needs its own start
	 * branch in onReceive, or it is seen as stopped but never started.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] serviceList = new Class[]{
			PushService.class,
			LocationService.class,
			OrderTraceService.class
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Cache keys are Class.toString() values, e.g. "class
		// com.daldarix.driver.activerecord.UserInfo", so renaming or moving a record class loses
		// its stored copy.
		Cache cache = new Cache(getApplicationContext());
		userInfo = cache.getObject(UserInfo.class.toString(),UserInfo.class);
		mqttInfo = cache.getObject(MqttInfo.class.toString(),MqttInfo.class);
		ossInfo  = cache.getObject(OssInfo.class.toString(),OssInfo.class);
		appSetting = cache.getObject(AppSetting.class.toString(), AppSetting.class);
		wallet  = cache.getObject(Wallet.class.toString(), Wallet.class);
		// Wallet is the only cached record given a default; userInfo, mqttInfo, ossInfo and
		// appSetting stay null when nothing was stored.
		if(wallet == null){
			wallet = new Wallet();
		}
		currentOrder = new Order();
		AppUtil.setContext(getApplicationContext());
		
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		
		// TIME_TICK arrives about once a minute and only to receivers registered in code, so the
		// check is tied to this process rather than the manifest.
		registerReceiver(broadcastReceiver,new IntentFilter("android.intent.action.TIME_TICK"));
	}
	
	// Restarts any stopped background service once a minute while the main screen exists
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.TIME_TICK") &&
					MainActivity.instance != null){
				// Each service has its own static start method, hence the chain of class
				// comparisons below instead of one generic start call.
				for(int i = 0; i < serviceList.length; i ++){
					if(!AppUtil.isServiceRunning(getApplicationContext(), serviceList[i].getName())){
						if(serviceList[i].equals(LocationService.class)){
							LocationService.startService(getApplicationContext());
						}else if(serviceList[i].equals(PushService.class)){
							PushService.actionStart(getApplicationContext());
						}else if(serviceList[i].equals(OrderTraceService.class)){
							OrderTraceService.startService(getApplicationContext());
						}
					}
				}
			}
		}
	};
}
