/*
 * Form for a new order whose fields are bound to one Order object through data binding. Two
 * autocomplete fields each have their own LocationSelectAdapter and progress bar. Choosing a
 * suggestion writes that address and its coordinates into the order; typing without choosing one
 * leaves them unset. The add button reads the fee if it is shown and sends the order through
 * OrderAddTask. On success it refreshes the wallet and opens the new order's detail screen.
 */
package com.daldarix.driver.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.OrderDetailActivity;
import com.daldarix.driver.adapter.LocationSelectAdapter;
import com.daldarix.driver.databinding.FragmentOrderAddBinding;
import com.daldarix.driver.task.OrderAddTask;
import com.daldarix.driver.task.WalletInfoTask;

import java.util.ArrayList;
import java.util.List;

public class OrderAddFragment extends Fragment {
	private View fragmentView;
	private Context mContext;
	private AutoCompleteTextView autoCompleteTextView;
	private List<Location> locationList = new ArrayList<Location>();
	private Location selectedLocation;
	private Location selectedEndLocation;
	private AutoCompleteTextView endAutoCompleteTextView;

	/**
	 * Set through createInstance, which keeps it in the arguments, so it is restored if the system
	 * recreates the fragment.
	 */
	private boolean totalFeeVisible = true;

	/**
	 * Bound once in onCreateView; the listeners below write straight into the same Order this
	 * binding holds.
	 */
	FragmentOrderAddBinding binding;

	/**
	 * One Order per fragment, filled in place and sent to OrderAddTask when the button is pressed.
	 */
	private Order order = new Order();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater,
				R.layout.fragment_order_add, container, false);
		fragmentView = binding.getRoot();
		binding.setOrder(order);
		// Needs the arguments set by createInstance; a missing key gives true.
		totalFeeVisible = getArguments().getBoolean("totalFeeVisible", true);
		binding.setTotalFeeVisible(totalFeeVisible);

		// Kept so the success callback opens the detail screen with this context.
		mContext = getActivity();

		initListeners(fragmentView);
		initSpinner(fragmentView);

		return fragmentView;
	}

	public void initListeners(final View view) {
		Button button = (Button) view.findViewById(R.id.button_add_order);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input "12.5" gives total_fee 12.5; empty or non-numeric input throws inside the
				// try, so total_fee keeps its previous value and the order is still sent.
				if (totalFeeVisible) {
					EditText inputAmount = (EditText) fragmentView
							.findViewById(R.id.input_order_amount);
					try {
						order.total_fee = Double.parseDouble(inputAmount
								.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// view is the fragment root passed to initListeners, not the clicked button.
				OrderAddTask orderAddTask = new OrderAddTask(getActivity(), view);
				orderAddTask.start(order, totalFeeVisible,
						new OrderAddTask.Callback() {

							@Override
							public void onSuccess(long orderId) {
								// The wallet refresh runs on the static MainActivity.instance, not
								// on this fragment's activity, before the detail screen opens.
								WalletInfoTask task = new WalletInfoTask(
										MainActivity.instance);
								task.execute();

								OrderDetailActivity.intentDetail(mContext,
										orderId);
							}
						});
			}
		});
	}

	private void initSpinner(View view) {
		autoCompleteTextView = (AutoCompleteTextView) view
				.findViewById(R.id.input_location);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progress_searching_location);

		// Unlike the dialog, this adapter gets a progress bar instead of a list; the item listener
		// reads rows back from getList().
		final LocationSelectAdapter locationSelectAdapter = new LocationSelectAdapter(
				getActivity(), progressBar);
		autoCompleteTextView.setAdapter(locationSelectAdapter);

		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// position indexes the adapter's current list; name "Station" and desc "North
				// Gate" give start_addr "Station North Gate", and the coordinates are copied too.
				selectedLocation = locationSelectAdapter.getList()
						.get(position);
				order.start_addr = selectedLocation.name + " "
						+ selectedLocation.desc;
				order.latitude = selectedLocation.latitude;
				order.longitude = selectedLocation.longitude;
			}
		});

		endAutoCompleteTextView = (AutoCompleteTextView) view
				.findViewById(R.id.input_location_end);
		ProgressBar endProgressBar = (ProgressBar) view
				.findViewById(R.id.progress_searching_location_end);
		final LocationSelectAdapter endLocationSelectAdapter = new LocationSelectAdapter(
				getActivity(), endProgressBar);
		endAutoCompleteTextView.setAdapter(endLocationSelectAdapter);

		endAutoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {
						// Same as the start field, but fills the end address and end coordinates.
						selectedEndLocation = endLocationSelectAdapter
								.getList().get(position);
						order.end_addr = selectedEndLocation.name + " "
								+ selectedEndLocation.desc;
						order.end_latitude = selectedEndLocation.latitude;
						order.end_longitude = selectedEndLocation.longitude;
					}
				});
	}

	/**
	 * Use this instead of the constructor; totalFeeVisible is kept in the arguments.
	 */
	public static OrderAddFragment createInstance(boolean totalFeeVisible) {
		OrderAddFragment orderAddFragment = new OrderAddFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("totalFeeVisible", totalFeeVisible);
		orderAddFragment.setArguments(arguments);
		return orderAddFragment;
	}
}
