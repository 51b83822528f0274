package com.valnoto.readapp.json;

import com.google.a.f_2;
import com.google.a.o;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private static JsonUtils instance = null;
	private static f_2 gson = null;
	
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
		gson = new f_2();
	}

	public String toJson(Object object){
		return gson.b(object);
	}
	
	public <T> T fromJson(String json, Class<T> classOfT){
		return gson.a(json, classOfT);
	}
	
	public <T> ArrayList<T> parseListByKey(String json, String key, Class<T> clazz){
		ArrayList<T> listResult = new ArrayList<T>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray(key);
			
			Type type = new com.google.a.c.a_2<ArrayList<o>>(){}.b();
			ArrayList<o> list = new f_2().a(jsonArray.toString(), type);

			for(o obj : list){
				listResult.add(new f_2().a(obj, clazz));
			}
		} catch (JSONException e) {

		}
		
		return listResult;
	}
	
	public <T> ArrayList<T> parseListFromObject(JSONObject obj,String key,Class<T> clazz) {
		ArrayList<T> listResult = new ArrayList<T>();
		try {
			JSONArray jsonArray = obj.getJSONArray(key);
			Type type = new com.google.a.c.a_2<ArrayList<o>>(){}.b();
			ArrayList<o> list = new f_2().a(jsonArray.toString(), type);

			for(o o : list){
				listResult.add(new f_2().a(o, clazz));
			}
		} catch (JSONException e) {
		}
		return listResult;
	}

	public <T> ArrayList<T> parseList(String json, Class<T> clazz){
		ArrayList<T> listResult = new ArrayList<T>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			Type type = new com.google.a.c.a_2<ArrayList<o>>(){}.b();
			ArrayList<o> list = new f_2().a(jsonArray.toString(), type);

			for(o obj : list){
				listResult.add(new f_2().a(obj, clazz));
			}
		} catch (JSONException e) {

		}

		return listResult;
	}
}
