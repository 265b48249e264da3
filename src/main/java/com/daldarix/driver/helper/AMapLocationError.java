/*
 * Turns a location error code into a fixed Chinese message for display. It is a stateless static
 * switch, so any caller can use it directly.
 */
package com.daldarix.driver.helper;

/**
 * Provides a function which translates location errors
 */
public class AMapLocationError {

    /**
     * Codes 0 through 16 each have their own message. Code 0 reports success, and code 16 is about
     * geofence search rather than a positioning failure.
     */
    public static String getErrorMessage(int code) {
        switch (code) {
            case 0:
                //定位成功回调信息，设置相关消息
                return "定位成功";
            case 1:
                return "定位失败：一些重要参数为空，如context";
            case 2:
                return "定位失败：由于仅扫描到单个wifi，且没有基站信息";
            case 3:
                return "定位失败：获取到的请求参数为空，可能获取过程中出现异常";
            case 4:
                return "定位失败：请求服务器过程中的异常，多为网络情况差，链路不通导致";
            case 5:
                return "定位失败：请求被恶意劫持，定位结果解析失败";
            case 6:
                return "定位失败：定位服务返回定位失败";
            case 7:
                return "定位失败：KEY鉴权失败";
            case 8:
                return "定位失败：Android exception常规错误";
            case 9:
                return "定位失败：定位初始化时出现异常";
            case 10:
                return "定位失败：定位客户端启动失败";
            case 11:
                return "定位失败：定位时的基站信息错误";
            case 12:
                return "定位失败：缺少定位权限";
            case 13:
                return "定位失败：由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用";
            case 14:
                return "定位失败：GPS 定位失败，由于设备当前 GPS 状态差";
            case 15:
                return "定位失败：定位结果被模拟导致定位失败";
            case 16:
                return "当前POI检索条件、行政区划检索条件下，无可用地理围栏";
            // Any other code, negative ones included, gets the generic failure prefix followed by
            // the number, so 33 gives the prefix plus "33".
            default:
                return "定位失败：" + code;
        }
    }
}
