/*
 * Reads tips with their title and description for the idioma from Utils.getIdioma. It can return
 * the full list, the tips of one section, one tip at random, or one tip by id. The two list
 * queries also join the section label and cover image and drop tips whose image is NULL. The
 * single-tip queries fill only id, name and description. Inner joins drop tips with no label row
 * for that idioma. Each method opens and closes its own database.
 */
package br.field7.pnuma.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.field7.Utils;
import br.field7.pnuma.model.Tip;

import java.util.ArrayList;

public class TipDAO {

	private Context context;
	private int idioma;

	public TipDAO(Context context) {
		this.context = context;
		idioma = Utils.getIdioma(context);
	}

	public ArrayList<Tip> getAll() {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		// == is SQLite's equality operator, the same as =.
		String joinTipLabel = " 	inner join tip_label on (tips.id == tip_label.idTip and tip_label.idioma = "+idioma+")  ";
		String joinSessionLabel = " 	inner join tip_session_label on (tip_session.id == tip_session_label.idSession and tip_session_label.idioma = "+idioma+")";
		ArrayList<Tip> list = new ArrayList<Tip>();

		String s = " SELECT "
				+"	tips.id, tip_label.title, tip_label.description, tips.image, tip_session_label.title as nameSession, image_cover"
				+" FROM "
				+" 	tips inner join tip_session on (tips.idSection == tip_session.id)" + joinTipLabel + joinSessionLabel
				+" WHERE "
				+" 	coalesce(tips.image, null) <> 0";

		Cursor c = db.rawQuery(s, null);
		Tip tip;

		while(c.moveToNext()) {
			tip = new Tip();

			tip.setId(c.getInt(c.getColumnIndex("id")));
			tip.setName(c.getString(c.getColumnIndex("title")));
			tip.setNameSession(c.getString(c.getColumnIndex("nameSession")));
			tip.setDescription(c.getString(c.getColumnIndex("description")));
			tip.setImage(c.getString(c.getColumnIndex("image")));
			tip.setImageCover(c.getString(c.getColumnIndex("image_cover")));

			list.add(tip);
		}

		c.close();
		db.close();

		return list;
	}

	/**
	 * The same query as getAll, limited to tips whose idSection equals the given id.
	 */
	public ArrayList<Tip> getBySession(int id) {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String joinTipLabel = " 	inner join tip_label on (tips.id == tip_label.idTip and tip_label.idioma = "+idioma+")  ";
		String joinSessionLabel = " 	inner join tip_session_label on (tip_session.id == tip_session_label.idSession and tip_session_label.idioma = "+idioma+")";
		String where = " 	idSection = " + id;
		ArrayList<Tip> list = new ArrayList<Tip>();

		String s = " SELECT "
				+"	tips.id, tips.idServer, tip_label.title, tip_label.description, tips.image, tips.checkins, tip_session_label.title as nameSession, image_cover"
				+" FROM "
				+" 	tips inner join tip_session on (tips.idSection == tip_session.id)" + joinTipLabel + joinSessionLabel
				+" WHERE "
				+" 	coalesce(tips.image, null) <> 0 AND"+ where;

		Cursor c = db.rawQuery(s, null);
		Tip tip;

		while(c.moveToNext()) {
			tip = new Tip();

			tip.setId(c.getInt(c.getColumnIndex("id")));
			tip.setName(c.getString(c.getColumnIndex("title")));
			tip.setNameSession(c.getString(c.getColumnIndex("nameSession")));
			tip.setDescription(c.getString(c.getColumnIndex("description")));
			tip.setImage(c.getString(c.getColumnIndex("image")));
			tip.setImageCover(c.getString(c.getColumnIndex("image_cover")));

			list.add(tip);
		}

		c.close();
		db.close();

		return list;
	}

	/**
	 * Picks one labelled tip at random without the image filter. Returns null when no tip has a
	 * label for this idioma.
	 */
	public Tip getRandom() {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		// This join text already names the tips table, so the FROM clause is only this string.
		String joinTipLabel = " 	tips inner join tip_label on (tips.id == tip_label.idTip and tip_label.idioma = "+idioma+") ";
		Tip tip = null;

		String s = " SELECT  "
				+"	tips.id, tip_label.title, tip_label.description"
				+" FROM "+joinTipLabel
				+" ORDER BY"
				+" RANDOM() LIMIT 1 ";

		Cursor c = db.rawQuery(s, null);

		if(c.moveToFirst()) {
			tip = new Tip();

			tip.setId(c.getInt(c.getColumnIndex("id")));
			tip.setName(c.getString(c.getColumnIndex("title")));
			tip.setDescription(c.getString(c.getColumnIndex("description")));
		}

		c.close();
		db.close();

		return tip;
	}

	/**
	 * Returns null when the id does not exist or the tip has no label for this idioma.
	 */
	public Tip getById(int id) {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String joinTipLabel = " 	tips inner join tip_label on (tips.id == tip_label.idTip and tip_label.idioma = "+idioma+") ";
		String where = " 	tips.id = " + id;
		Tip tip = null;

		String s = " SELECT  "
				+"	tips.id, tip_label.title, tip_label.description"
				+" FROM "
				+joinTipLabel
				+" WHERE "+where;

		Cursor c = db.rawQuery(s, null);

		if(c.moveToFirst()) {
			tip = new Tip();

			tip.setId(c.getInt(c.getColumnIndex("id")));
			tip.setName(c.getString(c.getColumnIndex("title")));
			tip.setDescription(c.getString(c.getColumnIndex("description")));
		}

		c.close();
		db.close();

		return tip;
	}
}
