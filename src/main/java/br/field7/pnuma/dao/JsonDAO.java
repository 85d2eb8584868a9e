/*
 * Caches raw JSON text for roadmaps and attractions in the json_roadmap and json_attraction tables
 * of the DB helper, keyed by their ids. Roadmap rows also carry idEstado so that all roadmaps for
 * one idEstado can be listed together. Each method opens its own database and closes it before
 * returning.
 */
package br.field7.pnuma.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDAO {

	private Context context;

	public JsonDAO(Context context) {
		this.context = context;
	}

	public int insertRoadmap(int id, int idEstado, String json) {
		
		SQLiteDatabase db = new DB(context).getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("idRoadmap", id);
		values.put("idEstado", idEstado);
		values.put("json", json);

		// insert returns the new row id, or -1 if the insert fails. It is narrowed to int here.
		int row = (int)db.insert("json_roadmap", null, values);
		db.close();
		return row;
	}
	
	public int insertAttraction(int id, int idRoadmap, String json) {
		
		SQLiteDatabase db = new DB(context).getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("idAttraction", id);
		values.put("idRoadmap", idRoadmap);
		values.put("json", json);

		int row = (int)db.insert("json_attraction", null, values);
		db.close();
		return row;
	}
	
	/**
	 * Parses each stored text into a JSONObject. On the first parse failure the exception is
	 * printed and the array keeps only the rows parsed before it.
	 */
	public JSONArray getRoadmaps(int idEstado) {
		
		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String[] param = {String.valueOf(idEstado)};
		Cursor c = db.query("json_roadmap", new String[] {"json"}, "idEstado=?", param, null, null, null);

		JSONArray roadmaps = new JSONArray();
		try {
			JSONObject roadmap;
			while(c.moveToNext()) {
				roadmap = new JSONObject(c.getString(c.getColumnIndex("json")));
				roadmaps.put(roadmap);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally {
			c.close();
			db.close();
		}
		
		return roadmaps;
	}
	
	/**
	 * Returns the JSON of the first matching row, or an empty string when no row has this id.
	 */
	public String getRoadmap(int id) {
		
		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String[] param = {String.valueOf(id)};
		Cursor c = db.query("json_roadmap", new String[] {"json"}, "idRoadmap=?", param, null, null, null);

		String jsonRoadmap = new String();
		if(c.moveToFirst())
			jsonRoadmap = c.getString(c.getColumnIndex("json"));
		
		c.close();
		db.close();
		
		return jsonRoadmap;
	}
	
	/**
	 * Same as getRoadmap, but reads the attraction table: it returns an empty string when nothing
	 * matches.
	 */
	public String getAttraction(int id) {
		
		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String[] param = {String.valueOf(id)};
		Cursor c = db.query("json_attraction", new String[] {"json"}, "idAttraction=?", param, null, null, null);

		String jsonAttraction = new String();
		if(c.moveToFirst())
			jsonAttraction = c.getString(c.getColumnIndex("json"));
		
		c.close();
		db.close();
		
		return jsonAttraction;
	}
}
