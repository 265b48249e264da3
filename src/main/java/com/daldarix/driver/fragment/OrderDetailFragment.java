/*
 * Shows one order's details in a data-bound layout and moves the order through its statuses.
 * onCreateView binds empty Order and ServingInfo objects to the layout. It then fills them either
 * from an order passed as JSON in the arguments or by fetching the order by id on a worker thread.
 * Both paths merge into the same bound objects and post message 0, so the handler adjusts the view
 * on the main thread. The operation button advances the order through OrderUpdateTask: with a
 * location picker while serving, and with a distance check once arrived. Each successful update
 * triggers a fresh fetch, and the "serving" and "completed" states are reported to the host
 * BaseFragmentActivity through onFragmentCallback.
 */
package com.daldarix.driver.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.daldarix.driver.databinding.FragmentOrderWorkingBinding;
import com.daldarix.driver.task.OrderUpdateTask;
import com.daldarix.driver.util.DistanceUtil;

public class OrderDetailFragment extends Fragment {

    /**
     * Holds the bound order and servingInfo; both are changed in place afterwards, so the screen
     * updates through notifyChange rather than by binding new objects.
     */
    private FragmentOrderWorkingBinding orderWorkingBinding;
    private ServingInfo servingInfo;
    /**
     * Created once in onCreateView and never replaced; the handler and click listeners read its
     * fields at the moment they run, not at setup.
     */
    private Order order;
    /**
     * Taken from the "id" argument, where getLong yields 0 if it is absent, and replaced by the id
     * of the order a status update returns.
     */
    private long orderId;
    /**
     * Handler created on the thread that builds the fragment, so handleMessage runs on the main
     * thread. Message 0 means fresh order data has arrived and the view should react to
     * order_status; message 1 that the request failed, with the server's message in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    View view = getView();
                    if (view != null) {
                        view.findViewById(R.id.detail_progress_bar).setVisibility(View.GONE);
                        // Only the serving status hands control to the activity. Ended, finished
                        // and cancelled orders hide the operation button, and any other status
                        // leaves the view unchanged.
                        switch (order.order_status) {
                            case Order.ORDER_STATUS_SERVING:
                                // The cast assumes the host activity is a BaseFragmentActivity.
                                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "serving");
                                bundle.putString("id", Long.toString(order.order_id));
                                activity.onFragmentCallback(bundle);
                                break;
                            case Order.ORDER_STATUS_SERVICE_ENDED:
                            case Order.ORDER_STATUS_FINISHED:
                            case Order.ORDER_STATUS_CANCELLED:
                                view.findViewById(R.id.fragment_order_detail_button_operation).setVisibility(View.GONE);
                                break;
                        }
                    }
                    break;
                case 1:
                    if (getView() != null) {
                        getView().findViewById(R.id.detail_progress_bar).setVisibility(View.GONE);
                        Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    public OrderDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderWorkingBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_working, container, false);
        // The bound objects exist before any data arrives, so the layout can bind immediately and
        // then show merged values once notifyChange fires.
        order = new Order();
        servingInfo = new ServingInfo();
        orderWorkingBinding.setOrder(order);
        orderWorkingBinding.setServingInfo(servingInfo);
        View view = orderWorkingBinding.getRoot();
        Bundle bundle = getArguments();
        Order savedInfo = null;
        if (bundle != null) {
            orderId = bundle.getLong("id");
            String orderString = bundle.getString("order");
            if (orderString != null) {
                // An order passed in as JSON replaces the network request; it is merged into the
                // bound instance rather than swapped in, so the binding keeps pointing at the same
                // object.
                savedInfo = new Gson().fromJson(orderString, Order.class);
                if (savedInfo != null) {
                    order.merge(savedInfo);
                    order.updateOperationString(getContext());
                    order.notifyChange();
                    servingInfo.calculateTime(order.wait_time);
                    servingInfo.notifyChange();
                    Log.i("order.servingInfo", "" + servingInfo.waitingMinutes);
                    // The message is queued on the main thread, so it is handled only after this
                    // method has returned the view.
                    handler.sendEmptyMessage(0);
                }
            }
        }
        // A missing bundle, a missing "order" string, or JSON that parses to null all fall back to
        // the network fetch, and the progress bar stays visible until the handler hides it.
        if (savedInfo == null) {
            getOrderInfo();
        } else {
            view.findViewById(R.id.detail_progress_bar).setVisibility(View.GONE);
        }
        initListeners(view);
        return view;
    }

    /**
     * Only the id of the returned order is used; the details are fetched again, so the screen
     * shows the server's full record.
     */
    private void onOrderUpdateStatusSuccess(Order order) {
        orderId = order.order_id;
        getOrderInfo();
    }

    private void getOrderInfo() {
        // The request and the writes to order and servingInfo happen on this worker thread; only
        // the view changes go through the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                JsonResult result = OrderApi.getDetail(orderId);
                // A nonzero code hides the progress bar and shows the server's message (message 1).
                if (result.code == JsonResult.ERROR_NONE) {
                    Order info = result.getActiveRecord("info", Order.class);
                    order.merge(info);
                    order.updateOperationString(getContext());
                    order.notifyChange();
                    servingInfo.calculateTime(order.wait_time);
                    servingInfo.notifyChange();
                    handler.sendEmptyMessage(0);
                    Log.i("order.order_status", "" + order.order_status);
                    // Status 6 is also reported to the activity as "completed", unless the fragment
                    // has detached (getActivity() null) before the request returns.
                    if (order.order_status == Order.ORDER_STATUS_SERVICE_ENDED) {
                        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "completed");
                        bundle.putString("id", Long.toString(orderId));
                        if (activity != null) activity.onFragmentCallback(bundle);
                    }
                } else {
                    handler.obtainMessage(1, result.msg).sendToTarget();
                }
            }
        };
        thread.start();
    }

    private void initListeners(View view) {
        view.findViewById(R.id.fragment_order_detail_button_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL starts the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + order.user_mobile));
                startActivity(intent);
            }
        });
        Button button = (Button) view.findViewById(R.id.fragment_order_detail_button_operation);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (order.order_status == Order.ORDER_STATUS_SERVING) {
                    // While serving, the driver first picks a location; the chosen location is
                    // sent along with the order to the update task.
                    LocationSelectDialogFragment locationSelectDialogFragment = new LocationSelectDialogFragment() {
                        @Override
                        public void onSelected(View view, Location location) {
                            OrderUpdateTask task = new OrderUpdateTask(getActivity(), view) {
                                @Override
                                public void onSuccess(Order order) {
                                    super.onSuccess(order);
                                    onOrderUpdateStatusSuccess(order);
                                }
                            };
                            task.start(order, location);
                        }
                    };
                    // Cannot be dismissed by back or by touching outside, so the dialog closes
                    // only through its own handling.
                    locationSelectDialogFragment.setCancelable(false);
                    locationSelectDialogFragment.show(getActivity().getFragmentManager(), "LocationSelectDialogFragment");
                } else {
                    // The task is built before the status check so that, for an arrived order, it
                    // can be started later from the confirmation callback.
                    final OrderUpdateTask task = new OrderUpdateTask(getContext(), v) {
                        @Override
                        public void onSuccess(Order order) {
                            super.onSuccess(order);
                            onOrderUpdateStatusSuccess(order);
                        }
                    };
                    // Only an arrived order checks how far the driver is from the order's
                    // coordinates before the update runs.
                    if (order.order_status == Order.ORDER_STATUS_ARRIVED) {
                        checkStartLocation(order, App.currentLocation, new Runnable() {
                            @Override
                            public void run() {
                                task.start(order);
                            }
                        });
                    } else {
                        task.start(order);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Forces portrait. The 150 ms delay defers the change until after attach; it is skipped
        // if the fragment has detached by then.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 150);
        }
    }

    /**
     * Runs the action at once when the distance is at most 100.0, or when there is no current
     * location, since the distance then stays 0. Otherwise it asks for confirmation: "yes" runs
     * the action and "no" does nothing. For example, a distance of 250.4 is rounded to 250,
     * inserted into the message, and the dialog is shown.
     */
    private void checkStartLocation(Order order, AMapLocation currentLocation, final Runnable runnable) {
        double distance = 0.0d;
        if (currentLocation != null) {
            distance = DistanceUtil.getDistance(order.longitude, order.latitude, currentLocation.getLongitude(), currentLocation.getLatitude());
        }
        if (distance > 100.0d) {
            String confirmContentFormat = getString(R.string.the_line_distance_between_starting_and_current_is_far_and_continue_or_not);
            String confirmContent = String.format(confirmContentFormat, Math.round(distance));
            String positiveButtonText = getString(R.string.yes);
            String negativeButtonText = getString(R.string.no);
            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info).setTitle(getActivity().getString(R.string.confirm_title_notice)).setMessage(confirmContent).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    runnable.run();
                }
            }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).show();
        } else {
            runnable.run();
        }
    }

}
