/*
 * Abstract dialog that lists locations from LocationSearch in a spinner and passes the chosen one
 * to a subclass. Building the view wires the buttons, creates the spinner with an empty list and
 * starts the search. A successful search swaps in a new list and adapter, and spinner selections
 * update selectedLocation. OK calls onSelected and dismisses only when something is selected;
 * cancel just dismisses.
 */
package com.daldarix.driver.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.amap.api.services.poisearch.PoiResult;
import com.google.gson.Gson;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.adapter.LocationSelectAdapter;
import com.daldarix.driver.util.LocationSearch;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationSelectDialogFragment extends DialogFragment {

	/**
	 * Starts empty so the spinner has an adapter before results arrive; onItemSelected indexes
	 * this list by spinner position.
	 */
	private List<Location> locationList = new ArrayList<Location>();
	private LocationSelectAdapter locationSelectAdapter;
	private Spinner spinner;
	/**
	 * Stays null until the spinner reports a selection, and OK does nothing while it is null.
	 */
	private Location selectedLocation;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_location_select,
				container, false);

		initListeners(view);

		initSpinner(view);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		return view;
	}

	private void initListeners(View view) {
		view.findViewById(R.id.dialog_location_select_button_ok)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectedLocation != null) {
							onSelected(v, selectedLocation);
							dismiss();
						}
					}
				});

		view.findViewById(R.id.dialog_location_select_button_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	private void initSpinner(View view) {
		spinner = (Spinner) view
				.findViewById(R.id.dialog_location_select_spinner);
		locationSelectAdapter = new LocationSelectAdapter(getActivity(),
				locationList);
		spinner.setAdapter(locationSelectAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches this list only because onSuccess replaces the list and
				// adapter together.
				Location location = locationList.get(position);
				Log.i("location", new Gson().toJson(location));
				selectedLocation = location;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The search starts last, because its callbacks replace the spinner's adapter and so need
		// the spinner to exist.
		searchLocation();
	}

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	/**
	 * Each callback handles one outcome: onSuccess replaces the data, onComplete hides the
	 * progress view and onError shows a short toast.
	 */
	private void searchLocation() {
		LocationSearch locationSearch = new LocationSearch(getActivity(),
				new LocationSearch.Callback() {

					@Override
					public void onSuccess(List<Location> locationList) {
						// A new adapter and list replace the old ones instead of changing the list
						// in place; the item listener reads locationList, so both must change
						// together. Once the dialog is dismissed and detached, nothing is shown.
						if (getActivity() == null) return;
						locationSelectAdapter = new LocationSelectAdapter(
								getActivity(), locationList);

						LocationSelectDialogFragment.this.locationList = locationList;
						spinner.setAdapter(locationSelectAdapter);
					}

					@Override
					public void onComplete(PoiResult poiResult, int rCode) {
						// getView() is null if the dialog's view is already destroyed when the
						// search finishes, and there is no progress bar to hide.
						if (getView() != null) getView().findViewById(
								R.id.dialog_location_select_progress)
								.setVisibility(View.GONE);
					}

					@Override
					public void onError(int rCode) {
						// No toast is shown once the fragment is detached, since there is no
						// activity to show it in.
						if (getActivity() == null) return;
						Toast toast = Toast.makeText(
								getActivity(),
								getActivity().getString(
										R.string.error_fail_to_search_location),
								Toast.LENGTH_SHORT);
						toast.show();
					}
				});

		locationSearch.searchLocation();
	}

	/**
	 * Receives the selected location when OK is pressed; the dialog dismisses itself right after.
	 */
	public abstract void onSelected(View view, Location location);
}
