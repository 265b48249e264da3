/*
 * Fetches the app settings in the background and, on success, publishes them in the static
 * App.appSetting. It also stores them in the cache under the class's toString as key and registers
 * wx_appid with App.iwxapi when that object exists. Failures are ignored silently, leaving any
 * earlier setting in place.
 */
package com.daldarix.driver.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daldarix.driver.App;
import com.daldarix.driver.activerecord.AppSetting;
import com.daldarix.driver.api.AppApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.util.AppUtil;

public class GetAppSettingTask extends AsyncTask<Integer, Integer, JsonResult> {
    //-------- Fields --------
    private Context context;

    //-------- Methods --------
    //---- Constructors ----
    public GetAppSettingTask(Context context) {
        this.context = context;
    }

    //---- Override Methods ----
    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AppApi.getSetting();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        if (result.code == JsonResult.ERROR_NONE) {
            App.appSetting = result.getActiveRecord("setting", AppSetting.class);
            AppUtil.getCache().setObject(AppSetting.class.toString(), App.appSetting);

            if (App.iwxapi != null) {
                App.iwxapi.registerApp(App.appSetting.wx_appid);
            }
        }
    }
}
