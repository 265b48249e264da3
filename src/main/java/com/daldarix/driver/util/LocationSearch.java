/*
 * Runs an asynchronous AMap point-of-interest search in a circle around App.currentLocation and
 * turns the hits into Location records for a Callback. searchLocation starts the query and
 * registers this object as listener. onPoiSearched first hands the raw result to onComplete, then
 * passes either the converted list to onSuccess or the result code to onError.
 */
package com.daldarix.driver.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.daldarix.driver.App;
import com.daldarix.driver.activerecord.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationSearch implements PoiSearch.OnPoiSearchListener {

	private Context context;
	private Callback callback;
	private List<Location> locationList;

	public LocationSearch(Context context, Callback callback) {
		this.locationList = new ArrayList<Location>();
		this.context = context;
		this.callback = callback;
	}

	public void searchLocation() {
		// Defaults are a 10,000 m radius and 20 results per page.
		searchLocation(1000 * 10, 20);
	}

	public void searchLocation(int metres, int pageSize) {
		searchLocation(metres, pageSize, "");
	}

	public void searchLocation(int metres, int pageSize, String keyword) {
		// Category filter, with categories separated by |, used only when no keyword is given.
		String poiType = "道路附属设施|地名地址信息|公共设施|风景名胜|政府机构及社会团体|购物服务|生活服务|体育休闲服务";
		if (App.currentLocation != null) {
			PoiSearch.Query query;
			// A keyword search drops the category filter, and an empty keyword searches by
			// category instead.
			if (!"".equals(keyword)) {
				query = new PoiSearch.Query(keyword, "", App.currentLocation.getCityCode());
			} else {
				query = new PoiSearch.Query("", poiType, App.currentLocation.getCityCode());
			}
			query.setPageSize(pageSize);
			PoiSearch poiSearch = new PoiSearch(context, query);
			poiSearch.setOnPoiSearchListener(this);
			LatLonPoint latLonPoint = new LatLonPoint(App.currentLocation.getLatitude(), App.currentLocation.getLongitude());
			// Limits results to a circle of the given radius in metres around the current
			// position.
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, metres));
			poiSearch.searchPOIAsyn();
			Log.i("searchPOIAsyn", "searchPOIAsyn");
		} else {
			Log.i("empty currentLocation", "empty currentLocation");
			// With no known position no search starts, and the callback gets error code -1 at
			// once.
			callback.onError(-1);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int resultCode) {
		if (callback != null) {
			callback.onComplete(poiResult, resultCode);
		}
		if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
			List<PoiItem> poiItems = poiResult.getPois();
			// A fresh list is built for each result, so earlier results are not mixed in.
			locationList = new ArrayList<Location>();
			for (int i = 0; i < poiItems.size(); i++) {
				PoiItem item = poiItems.get(i);
				Location resultLocation = new Location();
				resultLocation.name = item.getTitle();
				resultLocation.desc = item.getSnippet();
				resultLocation.latitude = item.getLatLonPoint().getLatitude();
				resultLocation.longitude = item.getLatLonPoint().getLongitude();
				locationList.add(resultLocation);
			}
			if (callback != null) {
				callback.onSuccess(locationList);
			}
		} else {
			if (callback != null) {
				callback.onError(resultCode);
			}
		}
	}

	public static interface Callback {
		void onSuccess(List<Location> locationList);

		void onError(int errorCode);

		void onComplete(PoiResult poiResult, int resultCode);
	}

}
