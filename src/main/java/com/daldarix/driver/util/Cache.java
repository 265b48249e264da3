package com.daldarix.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects as Gson JSON under a key in the app's preferences, so they survive restarts.
 */
public class Cache {

	private SharedPreferences sharedPreferences;

	public Cache(Context context) {
		// The file is named after this class, so all Cache instances share the same entries.
		sharedPreferences = context.getSharedPreferences(Cache.class.getName(), Context.MODE_PRIVATE);
	}

	public <T> T getObject(String key, Class<T> clazz) {
		String json = sharedPreferences.getString(key, null);
		// Returns null for a missing key. clazz must be able to hold whatever was stored under
		// that key.
		return json == null ? null : new Gson().fromJson(json, clazz);
	}

	public void setObject(String key, Object object) {
		// commit writes synchronously, so a later Cache or a restart reads the new value.
		sharedPreferences.edit().putString(key, new Gson().toJson(object)).commit();
	}
}
