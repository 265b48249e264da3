/*
 * Bindable order record that mixes server fields with client-side trip state. Status runs from 0
 * (ready) to 8 (cancelled). updateOperationString and getNextStatusForOperation map accepted,
 * picking and arrived to the driver's next action and next status; serving gets only an action
 * label. Distance travelled while serving builds up privately through addDistance, is read by
 * getAddedDistance and cleared by resetAddedDistance. It is kept apart from the public distance
 * field that getDistanceString formats.
 */
package com.daldarix.driver.activerecord;

import android.content.Context;
import android.util.Log;

import com.daldarix.driver.R;

import java.math.BigDecimal;

public class Order extends BaseActiveRecord{

	public static final int ORDER_STATUS_READY = 0;
	public static final int ORDER_STATUS_DISPATCHED = 1;
	public static final int ORDER_STATUS_ACCEPTED = 2;
	public static final int ORDER_STATUS_PICKING = 3;
	public static final int ORDER_STATUS_ARRIVED = 4;
	public static final int ORDER_STATUS_SERVING = 5;
	public static final int ORDER_STATUS_SERVICE_ENDED = 6;
	public static final int ORDER_STATUS_FINISHED = 7;
	public static final int ORDER_STATUS_CANCELLED = 8;
	
	/**
	 * Filter codes use their own numbering, separate from order_status: FILTER_TYPE_FINISHED is 3
	 * while ORDER_STATUS_FINISHED is 7, so the two must not be compared.
	 */
	public static final int FILTER_TYPE_ALL = -1;
	public static final int FILTER_TYPE_UNDERWAY = 1;
	public static final int FILTER_TYPE_UNEVALUATED = 2;
	public static final int FILTER_TYPE_FINISHED = 3;
	public static final int FILTER_TYPE_CANCELLED = 4;
	
	public static final int PAYMENT_TYPE_WECHAT = 1;
	public static final int PAYMENT_TYPE_CASH = 2;
	
	public long order_id;
	
	// 订单编号
	public String order_no;
	// 状态
	public int order_status;
	public String order_status_name;
	
	// 客户名
	public String user_name;
	// 客户电话
	public String user_mobile;
	// 车牌号
	public String plate_number;
	// 下单时间
	public String order_time;
	// 接到订单的时间
	public String dispatch_time;
	// 创建时间
	public String create_time;
	// 订单类型
	public String order_type_name;
	// 起点地址
	public String start_addr;
	// 终点地址
	public String end_addr;
	
	// 终点经度
	public double end_longitude;
	// 终点纬度
	public double end_latitude;
	// 支付状态
	public int payment_status;
	// 起点经度
	public double longitude;
	// 起点纬度
	public double latitude;
	public double total_fee;
	public double wait_fee;
	public double additional;
	public double initiate_rate;
	//用户下单总数
	public String user_order_num;
	//用户下单取消数
	public String user_order_cancel_num;
	
	public int remaining_second;	// 剩余秒数
	public double distance = 0.0d;	// 行驶距离
	/**
	 * Read as a flag: addDistance counts distance only while this is 0.
	 */
	public int waiting = 0;
	public int wait_time = 0;
	
	/**
	 * Filled only by updateOperationString, and null until that runs.
	 */
	private String mOperationName;
	private double mAddedDistance = 0.0d;
	
	public  String getRemainingSecondsString(){
		return "" + remaining_second;
	}	
	
	/**
	 * notifyChange refreshes every bound property of this order, not only the remaining-seconds
	 * text.
	 */
	public void setRemainingSeconds(int remainingSeconds){
		this.remaining_second = remainingSeconds;
		notifyChange();
	}

	// 小于1000m直接以m显示，否则转换成km并保留两位小数
	public String getDistanceString() {
		String distanceString = "";
		if(distance < 1000.0D){
			// Double.toString keeps the decimal point, so 250 m shows as "250.0m" and 999.5 m as
			// "999.5m".
			distanceString =  java.lang.Double.toString(distance) + "m";
		} else {
			// Going through a decimal string keeps binary rounding out of the half-up step. For
			// example, 1234.5 m becomes 1.2345 and rounds to "1.23km". Trailing zeros are lost in
			// doubleValue, so 1500 m shows as "1.5km".
			double tmp = new BigDecimal(java.lang.Double.toString(distance / 1000.0D))
											.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			distanceString = tmp + "km";
		}
		return distanceString;
	}
	
	public String getmOperationName() {
		return mOperationName;
	}

	public void resetAddedDistance() {
		this.mAddedDistance = 0.0d;
	}
	
	/**
	 * The parameter shadows the field. Its value goes into mAddedDistance, never into the public
	 * distance field, and only while serving and not waiting. Segments reported at other times are
	 * dropped, not saved for later.
	 */
	public void addDistance(double distance){
		Log.i("addDistance", "" + distance);
		if(waiting == 0 && order_status == Order.ORDER_STATUS_SERVING){
			Log.i("mAddedDistance", "" + distance);
			mAddedDistance += distance;
		}
	}
	
	public double getAddedDistance(){
		return mAddedDistance;
	}

	/**
	 * Resource ids are positive, so res > 0 means a case matched. Other statuses, or a null
	 * context, fall back to the status number as text, e.g. status 6 gives "6".
	 */
	public void updateOperationString(Context pContext) {
		int res = 0;
		switch (order_status) {
		case Order.ORDER_STATUS_ACCEPTED:
			res = R.string.order_operation_pick_up;
			break;
		case Order.ORDER_STATUS_PICKING:
			res = R.string.order_operation_arrived;
			break;
		case Order.ORDER_STATUS_ARRIVED:
			res = R.string.order_operation_start_service;
			break;
		case Order.ORDER_STATUS_SERVING:
			res = R.string.order_operation_end_service;
			break;
		}
		if(res > 0 && pContext != null)
			mOperationName = pContext.getString(res);
		else{
			mOperationName = "" + order_status;
		}
	}
	
	/**
	 * Returns -1 for any status other than accepted, picking or arrived. Serving has a label in
	 * updateOperationString but no next status here.
	 */
	public int getNextStatusForOperation(){
		int res = -1;
		switch (order_status) {
		case Order.ORDER_STATUS_ACCEPTED:
			res = Order.ORDER_STATUS_PICKING;
			break;
		case Order.ORDER_STATUS_PICKING:
			res = Order.ORDER_STATUS_ARRIVED;
			break;
		case Order.ORDER_STATUS_ARRIVED:
			res =  Order.ORDER_STATUS_SERVING;
			break;
		default:
			break;
		}
		return res;
	}
	
	public void setUser_name(String user_name){
		this.user_name = user_name;
	}
	
	public String getUser_name(){
		return this.user_name;
	}
	
	public void setUser_mobile(String user_mobile){
		this.user_mobile = user_mobile;
	}
	
	public String getUser_mobile(){
		return this.user_mobile;
	}
	
	public void setPlate_number(String plate_number){
		this.plate_number = plate_number;
	}
	
	public String getPlate_number(){
		return this.plate_number;
	}
	
	public void setTotal_fee(double total_fee){
		this.total_fee = total_fee;
	}
	
	public double getTotal_fee(){
		return this.total_fee;
	}
}
