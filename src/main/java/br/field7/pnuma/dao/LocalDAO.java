/*
 * Reads rows of the locais table into Local objects: all rows, the first row whose cidade matches,
 * or one row at random. Each method opens a readable database, copies the id, cidade, estado and
 * imagem columns onto a Local, then closes the cursor and the database.
 */
package br.field7.pnuma.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.field7.pnuma.model.Local;

import java.util.ArrayList;

public class LocalDAO {
	/**
	 * Shared by getAll and getBySubAdminArea. getRandom names the same four columns in its own SQL
	 * text.
	 */
	private String[] columns = {"id", "cidade", "estado", "imagem"};

	private Context context;

	public LocalDAO(Context context) {
		this.context = context;
	}

	public ArrayList<Local> getAll() {
		
		SQLiteDatabase db = new DB(context).getReadableDatabase();
		ArrayList<Local> list = new ArrayList<Local>();
		
		Cursor c = db.query("locais", columns, null, null, null, null, null);
		
		Local local;
		
		while(c.moveToNext()) {
			local = new Local();
			
			local.setId(c.getInt(c.getColumnIndex("id")));
			local.setCidade(c.getString(c.getColumnIndex("cidade")));
			local.setEstado(c.getString(c.getColumnIndex("estado")));
			local.setImage(c.getString(c.getColumnIndex("imagem")));
			
			list.add(local);
		}
		
		c.close();
		db.close();
		
		return list;
	}
	
	/**
	 * Matches cidade exactly, which is case-sensitive under SQLite's default comparison. Returns
	 * null when no row matches and the first row when several do.
	 */
	public Local getBySubAdminArea(String cidade) {
		
		Local local = null;
		SQLiteDatabase db = new DB(context).getReadableDatabase();
		// String.valueOf turns a null argument into the text "null", so a null cidade searches for
		// that literal.
		String[] param = {String.valueOf(cidade)};
		Cursor c = db.query("locais", columns, "cidade=?", param, null, null, null);

		if(c.moveToFirst()) {
			local = new Local();
			
			local.setId(c.getInt(c.getColumnIndex("id")));
			local.setCidade(c.getString(c.getColumnIndex("cidade")));
			local.setEstado(c.getString(c.getColumnIndex("estado")));
			local.setImage(c.getString(c.getColumnIndex("imagem")));
		}
		
		c.close();
		db.close();
		
		return local;
	}
	
	public Local getRandom() {
		
		Local local = null;
		SQLiteDatabase db = new DB(context).getReadableDatabase();
		
		// Returns one row chosen at random, or null when the table is empty.
		String s = "SELECT id, cidade, estado, imagem FROM locais ORDER BY RANDOM() LIMIT 1";
		Cursor c = db.rawQuery(s, null);
		
		if(c.moveToFirst()) {
			local = new Local();
			
			local.setId(c.getInt(c.getColumnIndex("id")));
			local.setCidade(c.getString(c.getColumnIndex("cidade")));
			local.setEstado(c.getString(c.getColumnIndex("estado")));
			local.setImage(c.getString(c.getColumnIndex("imagem")));
		}
		
		c.close();
		db.close();
		
		return local;
	}
}
