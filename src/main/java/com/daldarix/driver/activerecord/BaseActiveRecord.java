/*
 * Base for bindable records: toJSON serialises the whole object with Gson, and merge copies field
 * values from another record by reflection.
 */
package com.daldarix.driver.activerecord;

import android.databinding.BaseObservable;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

abstract public class BaseActiveRecord extends BaseObservable{
	public String toJSON(){
		return new Gson().toJson(this);
	}
	
	public void merge(final BaseActiveRecord object){
		merge(object, false);
	}
	
	/**
	 * Only fields declared on this object's own class are copied; inherited and static fields are
	 * skipped. With onlyPublic, private fields such as Order.mAddedDistance are kept. A field that
	 * cannot be read from object is logged and skipped.
	 */
	public void merge(final BaseActiveRecord object, boolean onlyPublic){
		Field[] fields = this.getClass().getDeclaredFields();
		for(int i = 0; i < fields.length; i ++){
			Field oField = fields[i];
			oField.setAccessible(true);
			int mod = oField.getModifiers();
			if(!Modifier.isStatic(mod) && (!onlyPublic || Modifier.isPublic(mod))){
				Log.i("field", oField.toString());
				try {
					oField.set(this, oField.get(object));
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
