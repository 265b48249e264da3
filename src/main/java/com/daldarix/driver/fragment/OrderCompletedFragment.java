/*
 * Shows a finished order and lets the user pay by WeChat or cash. The order shown is a fresh Order
 * bound to the layout, filled in place from JSON in the arguments when there is some. Each payment
 * button sends that order through OrderUpdateTask with its payment type. After a cash update
 * succeeds, the host activity gets a "completed" bundle and the wallet is refreshed. Attaching the
 * fragment also forces the activity into portrait.
 */
package com.daldarix.driver.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activity.BaseFragmentActivity;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.databinding.FragmentOrderCompletedBinding;
import com.daldarix.driver.task.OrderUpdateTask;
import com.daldarix.driver.task.WalletInfoTask;

public class OrderCompletedFragment extends Fragment {

	private long orderId;
	private Order order;
	private FragmentOrderCompletedBinding orderCompletedBinding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderCompletedBinding = DataBindingUtil.inflate(inflater,
				R.layout.fragment_order_completed, container, false);
		// The bound Order is created first and then filled by merge, so the binding keeps the same
		// object.
		order = new Order();
		orderCompletedBinding.setOrder(order);
		View view = orderCompletedBinding.getRoot();

		initButton(view);

		// Arguments may be null, and the "order" string may be missing or parse to null; in each
		// case parsedOrder stays null.
		Bundle arguments = getArguments();
		Order parsedOrder = null;
		if (arguments != null) {
			orderId = arguments.getLong("id");
			String orderJson = arguments.getString("order");
			if (orderJson != null) {
				parsedOrder = new Gson().fromJson(orderJson, Order.class);
				if (parsedOrder != null) {
					order.merge(parsedOrder);
				}
			}

		}

		// Only when no order came from the arguments.
		if (parsedOrder == null) {
			getOrderInfo();
		}

		return view;
	}

	private void getOrderInfo() {

	}

	private void initButton(View view) {
		Button wechatPay = (Button) view.findViewById(R.id.button_wechat_pay);
		Button cashPay = (Button) view.findViewById(R.id.button_cash_pay);
		wechatPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				OrderUpdateTask orderUpdateTask = new OrderUpdateTask(
						getActivity(), view) {
					@Override
					public void onSuccess(Order order) {
						super.onSuccess(order);
					}

				};
				// Both buttons send the same bound order and differ only in payment type; only the
				// cash handler goes on to notify the host.
				orderUpdateTask.start(order, Order.PAYMENT_TYPE_WECHAT);
			}
		});

		cashPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				OrderUpdateTask orderUpdateTask = new OrderUpdateTask(
						getActivity(), view) {
					@Override
					public void onSuccess(Order order) {
						super.onSuccess(order);
						// Runs after the base class's own success handling.
						onOrderUpdateStatusSuccess(order);
					}
				};

				Log.i("cashPay", "cashPay");

				orderUpdateTask.start(order, Order.PAYMENT_TYPE_CASH);

			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Only schedules a change when not already portrait; the 150 ms delayed task checks
		// getActivity() again, since the fragment may be detached by then.
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (getActivity() != null) {
						getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}, 150);
		}
	}

	private void onOrderUpdateStatusSuccess(Order order) {
		// The host must be a BaseFragmentActivity, or this cast throws.
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		Bundle bundle = new Bundle();
		bundle.putString("action", "completed");
		// The id comes from the returned order and is sent as text, so order_id 42 becomes "42".
		bundle.putString("id", Long.toString(order.order_id));
		activity.onFragmentCallback(bundle);

		WalletInfoTask task = new WalletInfoTask(MainActivity.instance);
		task.execute();
	}
}
