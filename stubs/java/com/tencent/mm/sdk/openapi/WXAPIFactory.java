// Stand-in for the old WeChat SDK's factory: WeChat is not installed here, so nothing is registered or paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.w("WXAPI", "微信未安装，无法注册: " + id);
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.w("WXAPI", "微信未安装，无法支付: " + req.prepayId);
                return false;
            }
        };
    }
}
