/*
 * Runs the screen a driver sees while an order is in service. It keeps a bound ServingInfo and the
 * app-wide current order in step with broadcasts from the trace and location services. On creation
 * it merges the order passed as JSON into App.currentOrder, fills ServingInfo and starts
 * OrderTraceService. The receiver registered in onActivityCreated then updates the location text,
 * distance, fee and query state until onDestroyView unregisters it. The waiting button pauses or
 * resumes the service through OrderUpdateTask. Ending the service confirms a destination, either
 * the current fix or a picked place that is uploaded first, ends the order only when its distance
 * is nonzero, stops tracing and reports completion to the host activity.
 */
package com.daldarix.driver.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activerecord.ServingInfo;
import com.daldarix.driver.activity.BaseFragmentActivity;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.databinding.FragmentOrderServingBinding;
import com.daldarix.driver.service.OrderTraceService;
import com.daldarix.driver.task.OrderUpdateTask;
import com.daldarix.driver.util.DistanceUtil;
import com.daldarix.driver.util.LocationUtil;

public class OrderServingFragment extends Fragment {
    private final String TAG = OrderServingFragment.class.getSimpleName();
    private FragmentOrderServingBinding binding;
    /**
     * Lock object; the trace branch of the receiver calls notify on it after each distance update.
     */
    private final Object mIsWaitingForUpdateDestination = new Object();
    /**
     * Handles the five actions registered in onActivityCreated. Most branches update ServingInfo
     * or the order and then call notifyChange so the bound layout redraws.
     */
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LOCATION_CHANGED")) {
                AMapLocation location = LocationUtil.createAMapLocationFromIntent(intent);
                // A fix is used only when both coordinates are positive; any other fix clears the
                // description and sets the accuracy to zero.
                if (location.getLatitude() > 0 && location.getLongitude() > 0) {
                    servingInfo.updateLocationDescription(location.getAddress(), location.getAccuracy());
                } else {
                    servingInfo.updateLocationDescription("", 0f);
                }
            } else if (action.equals("LOCATION_FAILED")) {
                String errorMessage = intent.getStringExtra("errorMessage");
                servingInfo.updateLocationDescriptionWhenLocationFailed(errorMessage);
                servingInfo.notifyChange();
            } else if(action.equals("ORDER_LOCATION_TRACE_CHANGED")) {
                // Trace updates carry the travelled distance and the running fee; both extras
                // default to zero when absent.
                double distance = intent.getDoubleExtra("distance", 0);
                order.total_fee = intent.getDoubleExtra("total_fee", 0.0);
                double prevDistance = order.distance;
                // Divides by 1000 and rounds to two decimals: 12345 becomes 12.345, times 100 is
                // 1234.5, which rounds to 1235, giving 12.35.
                order.distance = Math.round(distance / 1000 * 100) / 100.0;
                // The order is notified and the mileage copied only when the rounded distance
                // changed; the fee and the query state are refreshed either way.
                if(prevDistance != order.distance) {
                    order.notifyChange();
                    servingInfo.mileage = order.distance;
                    servingInfo.fee = order.total_fee;
                    servingInfo.queryDistanceSuccess();
                    servingInfo.notifyChange();
                    handler.sendEmptyMessage(0);
                }else{
                    servingInfo.queryDistanceSuccess();
                    servingInfo.fee = order.total_fee;
                    servingInfo.notifyChange();
                }
                try {
                    synchronized (mIsWaitingForUpdateDestination) {
                        mIsWaitingForUpdateDestination.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(action.equals("ORDER_LOCATION_DISTANCE_QUERY_FAILED")) {
                // The error text travels to the handler in a Bundle under the key message, with
                // what set to 10.
                Message message = new Message();
                message.what = 10;
                Bundle bundle = new Bundle();
                bundle.putString("message", intent.getStringExtra("message"));
                message.setData(bundle);
                handler.sendMessage(message);
            } else if(action.equals("ORDER_LOCATION_DISTANCE_QUERYING")) {
                servingInfo.queryingDistance();
                servingInfo.notifyChange();
            }
        }
    };
    /**
     * Main-thread handler; only what 10 is acted on, storing the distance query error message in
     * ServingInfo.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    String message = msg.getData().getString("message");
                    servingInfo.setQueryDistanceErrorMessage(message);
                    servingInfo.notifyChange();
                    break;
            }
        }
    };
    private ServingInfo servingInfo = new ServingInfo();
    /**
     * Holds the same object as App.currentOrder, so changes made here, such as distance, fee and
     * end point, are also seen through App.
     */
    private Order order = App.currentOrder;

    /**
     * The order is passed as a JSON string in the arguments, and onCreateView parses it.
     */
    public static OrderServingFragment newInstance(String order) {
        OrderServingFragment fragment = new OrderServingFragment();
        Bundle args = new Bundle();
        args.putString("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_serving, container, false);
        binding.setServingInfo(servingInfo);
        View rootView = binding.getRoot();
        initListeners(rootView);
        // Arguments must be set, as newInstance does. A missing order string, or one Gson parses
        // to null, leaves the view without starting the trace service.
        String orderJson = getArguments().getString("order");
        if(orderJson != null) {
            Order parsedOrder = new Gson().fromJson(orderJson, Order.class);
            if(parsedOrder != null){
                order.merge(parsedOrder, true);
                order.notifyChange();
                Log.i("order.wait_time", ""+order.wait_time);
                servingInfo.mileage = order.distance;
                // order.waiting equal to 1 marks the order as waiting; any other value counts as
                // running.
                servingInfo.isWaiting = order.waiting == 1;
                if(App.currentLocation != null)
                    servingInfo.updateLocationDescription(App.currentLocation.getAddress(), App.currentLocation.getAccuracy());
                servingInfo.calculateTime(order.wait_time);
                servingInfo.notifyChange();
                // Tracing starts with the order id, the waiting state and the last known fix,
                // which may still be null here.
                OrderTraceService.startService(getActivity().getApplicationContext(), order.order_id, servingInfo.isWaiting, App.currentLocation);
            }
        }
        return rootView;
    }

    /**
     * Without a location fix the driver only gets a message. Otherwise a dialog offers to end at
     * the current fix or to pick a destination.
     */
    private void handleEndService(final View view) {
        if(App.currentLocation == null) {
            String msg = getString(R.string.app_status_location_error);
            Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
            toast.show();
        } else {
            // yes: end at the current location; no: select the destination manually
            AMapLocation location = App.currentLocation;
            final String ok = getString(R.string.yes);
            final String no = getString(R.string.confirm_no_and_select_location);
            String contentFormat = getString(R.string.confirm_user_current_location);
            String address = "";
            if(App.currentLocation.getAddress().length() > 0) {
                address = App.currentLocation.getAddress();
            }
            // The prompt is filled with latitude, longitude and address; the address stays empty
            // when the fix has none.
            String content = String.format(contentFormat, location.getLatitude(), location.getLongitude(), address);

            new AlertDialog.Builder(view.getContext())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(getActivity().getString(R.string.confirm_title_notice))
                    .setMessage(content)
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The current fix is used as it is, so no extra trace point is
                            // uploaded before ending.
                            handleDestination(view, App.currentLocation, false);
                        }
                    })
                    .setNegativeButton(no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消之后选择地点, 选择地点, 定位到, 搜索
                            LocationSelectDialogFragment dialogFragment = new LocationSelectDialogFragment(){
                                @Override
                                public void onSelected(View _view, Location location) {
                                    // A picked place goes through the overload that wraps it and
                                    // asks for the trace upload first.
                                    handleDestination(_view, location);
                                }
                            };
                            // Back presses do not close the picker.
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(getActivity().getFragmentManager(), "LocationSelectDialogFragment");
                        }
                    })
                    .show();
        }
    }

    private void initListeners(final View view) {
        Button buttonEndService = (Button)view.findViewById(R.id.button_end_service);
        Button buttonToggleWaiting = (Button)view.findViewById(R.id.button_toggle_waiting);

        buttonEndService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEndService(view);
            }
        });
        buttonToggleWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the local waiting flag is flipped and the time display is recomputed
                // from the wait_time on the order the task returns.
                OrderUpdateTask task = new OrderUpdateTask(getActivity(), v) {
                    @Override
                    public void onSuccess(Order order) {
                        super.onSuccess(order);
                        servingInfo.isWaiting = !servingInfo.isWaiting;
                        servingInfo.calculateTime(order.wait_time);
                        servingInfo.notifyChange();
                        if(servingInfo.isWaiting) {
                        }
                    }
                };
                // A waiting order is resumed. A running one is paused at the current fix, or with
                // an empty Location when there is no fix.
                if(servingInfo.isWaiting) {
                    task.resumeService(order);
                } else {
                    Location location = new Location();
                    if(App.currentLocation != null) {
                        location.longitude = App.currentLocation.getLongitude();
                        location.latitude = App.currentLocation.getLatitude();
                    }
                    task.pauseService(order, location);
                }
            }
        });
    }

    /**
     * Hands the host activity a Bundle with action completed and the order id; the host must be a
     * BaseFragmentActivity or the cast throws.
     */
    private void onOrderUpdateStatusSuccess(Order order) {
        BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();

        Bundle bundle = new Bundle();
        bundle.putString("action", "completed");
        bundle.putString("id", Long.toString(order.order_id));
        activity.onFragmentCallback(bundle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One receiver is registered once per action; the single unregisterReceiver in
        // onDestroyView removes all five registrations.
        getActivity().registerReceiver(mLocationReceiver, new IntentFilter("ORDER_LOCATION_TRACE_CHANGED"));
        getActivity().registerReceiver(mLocationReceiver, new IntentFilter("LOCATION_FAILED"));
        getActivity().registerReceiver(mLocationReceiver, new IntentFilter("LOCATION_CHANGED"));
        getActivity().registerReceiver(mLocationReceiver, new IntentFilter("ORDER_LOCATION_DISTANCE_QUERY_FAILED"));
        getActivity().registerReceiver(mLocationReceiver, new IntentFilter("ORDER_LOCATION_DISTANCE_QUERYING"));
        // Keeps the activity in landscape while this screen is shown.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mLocationReceiver);
    }

    /**
     * Copies the destination into the order's end fields and builds the task that ends the order.
     * It then either ends at once or, when updateTrace is set, first uploads the destination as a
     * trace point on a worker thread.
     */
    private void handleDestination(final View view, final AMapLocation location, final boolean updateTrace) {
        final Activity activity = getActivity();
        final Location myLocation = new Location();
        myLocation.latitude = location.getLatitude();
        myLocation.longitude = location.getLongitude();
        myLocation.name = location.getAddress();
        myLocation.desc = "";
        order.end_latitude = myLocation.latitude;
        order.end_longitude = myLocation.longitude;
        // The address is name and desc joined by a space; with desc empty, "Main St" becomes "Main
        // St ".
        order.end_addr = myLocation.name + " " + myLocation.desc;

        final OrderUpdateTask task = new OrderUpdateTask(activity, null) {
            @Override
            public void onSuccess(Order order) {
                // After the end request succeeds, completion is reported to the host and tracing
                // stops.
                super.onSuccess(order);
                onOrderUpdateStatusSuccess(order);
                OrderTraceService.stopService(activity.getApplicationContext());
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                Snackbar snackbar = Snackbar.make(OrderServingFragment.this.getView(), msg, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        };

        if(updateTrace) { // 需要更新订单距离
            final ProgressDialog progressDialog = new ProgressDialog(activity);

            // Runs on the main thread and receives the worker's result: 0 means the upload
            // succeeded, and 2 carries the server's error message.
            final Handler orderHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            progressDialog.dismiss();
                            // If tracing never produced a distance, the straight-line distance
                            // from the order's own coordinates to the destination is used, rounded
                            // the same way as trace updates.
                            if(order.distance == 0) {
                                double distance = DistanceUtil.getDistance(order.longitude, order.latitude, myLocation.longitude, myLocation.latitude);
                                order.distance = Math.round(distance / 1000 * 100) / 100.0;
                            }
                            handleOrderEnding(activity, task, order, myLocation);
                            break;
                        case 1:
                            Toast.makeText(activity, getString(R.string.error_fail_to_calculate_distance), Toast.LENGTH_SHORT);
                            progressDialog.dismiss();
                            break;
                        case 2:
                            Toast.makeText(activity, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            break;
                    }
                }
            };
            // The non-cancelable progress dialog stays up until the handler dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.requesting_calculating_distance));
            progressDialog.show();

            new Thread() {
                @Override
                public void run() {
                    // A network call, so it runs off the main thread; its result reaches the UI
                    // only through orderHandler.
                    JsonResult result = OrderApi.addLocation(order.order_id, location);
                    if(result.code != JsonResult.ERROR_NONE) {
                        Message msg = new Message();
                        msg.what = 2;
                        Bundle data = new Bundle();
                        data.putString("msg", result.msg);
                        msg.setData(data);
                        orderHandler.sendMessage(msg);
                    } else {
                        orderHandler.sendEmptyMessage(0);
                    }
                }
            }.start();
        } else { // 不需要更新
            handleOrderEnding(activity, task, order, myLocation);
        }
    }

    /**
     * Wraps a picked Location in an AMapLocation so it can share the three-argument path, always
     * with the trace upload.
     */
    private void handleDestination(final View view, Location myLocation) {
        AMapLocation location = new AMapLocation("");
        location.setLatitude(myLocation.latitude);
        location.setLongitude(myLocation.longitude);
        location.setAddress(myLocation.name);
        handleDestination(view, location, true);
    }

    private void handleOrderEnding(Context context, OrderUpdateTask task, Order order, Location myLocation) {
        // A zero distance only shows a message and leaves the order running; any other value
        // starts the end request with the destination.
        if(order.distance == 0) {
            Toast.makeText(context, getString(R.string.failed_to_end_service_because_the_distance_is_zero), Toast.LENGTH_LONG).show();
        } else {
            task.start(order, myLocation);
        }
    }
}
