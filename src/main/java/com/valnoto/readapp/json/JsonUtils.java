/*
 * Wraps Gson for converting objects to and from JSON, and parses JSON arrays into typed lists. The
 * list parsers locate the array with org.json, serialize it back to text, let Gson read it as a
 * list of generic JsonObject elements, and then convert each element to the target class. The Gson
 * instance lives in a static field that is set by the constructor, so toJson and fromJson need an
 * instance to exist first; getInstance creates one lazily with double-checked locking.
 */
package com.valnoto.readapp.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private static JsonUtils instance = null;
	/**
	 * Every constructor call replaces this shared instance.
	 */
	private static Gson gson = null;
	
	public static JsonUtils getInstance(){
		if(instance == null){
			synchronized (JsonUtils.class) {
				if(instance == null){
					instance = new JsonUtils();
				}
			}
		}
		return instance;
	}
	
	public JsonUtils(){
		gson = new Gson();
	}

	public String toJson(Object object){
		return gson.toJson(object);
	}
	
	public <T> T fromJson(String json, Class<T> classOfT){
		return gson.fromJson(json, classOfT);
	}
	
	/**
	 * A missing key, a value that is not an array, or malformed JSON throws JSONException, which
	 * is caught, so the result is an empty list just as for an empty array.
	 */
	public <T> ArrayList<T> parseListByKey(String json, String key, Class<T> clazz){
		ArrayList<T> listResult = new ArrayList<T>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			
			// The anonymous TypeToken subclass keeps the generic type ArrayList<JsonObject>
			// available at runtime for Gson.
			Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
			ArrayList<JsonObject> list = new Gson().fromJson(jsonArray.toString(), type);

			for(JsonObject obj : list){
				listResult.add(new Gson().fromJson(obj, clazz));
			}
		} catch (JSONException e) {

		}
		
		return listResult;
	}
	
	/**
	 * Same conversion as parseListByKey, but starts from an already parsed object, which avoids
	 * reparsing the text.
	 */
	public <T> ArrayList<T> parseListFromObject(JSONObject obj,String key,Class<T> clazz) {
		ArrayList<T> listResult = new ArrayList<T>();
		try {
			JSONArray jsonArray = obj.getJSONArray(key);
			Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
			ArrayList<JsonObject> list = new Gson().fromJson(jsonArray.toString(), type);

			for(JsonObject o : list){
				listResult.add(new Gson().fromJson(o, clazz));
			}
		} catch (JSONException e) {
		}
		return listResult;
	}

	/**
	 * Expects the JSON text to be a top-level array; anything else ends in the caught
	 * JSONException and an empty list.
	 */
	public <T> ArrayList<T> parseList(String json, Class<T> clazz){
		ArrayList<T> listResult = new ArrayList<T>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
			ArrayList<JsonObject> list = new Gson().fromJson(jsonArray.toString(), type);

			for(JsonObject obj : list){
				listResult.add(new Gson().fromJson(obj, clazz));
			}
		} catch (JSONException e) {

		}

		return listResult;
	}
}
