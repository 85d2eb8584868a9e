/*
 * Stores tip alarms in the task table and reads them back joined with their tip and the tip_label
 * text for one idioma. The idioma comes from Utils.getIdioma once, in the constructor, so a DAO
 * keeps that value for its whole life. Reads use inner joins, so an alarm whose tip or tip_label
 * row for that idioma is missing does not appear. Every method opens and closes its own database.
 */
package br.field7.pnuma.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.field7.Utils;
import br.field7.pnuma.model.Tip;
import br.field7.pnuma.model.TipAlarm;

import java.util.ArrayList;

public class TipAlarmDAO {

	private Context context;
	private int idioma;

	public TipAlarmDAO(Context context) {
		this.context = context;
		idioma = Utils.getIdioma(context);
	}

	/**
	 * The alarm's own id is not written. The tip must be non-null because its id is stored.
	 * Returns the row id from insert, or -1 on failure.
	 */
	public int insert(TipAlarm tipAlarm) {

		SQLiteDatabase db = new DB(context).getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("idTip", tipAlarm.getTip().getId());
		values.put("day", tipAlarm.getDay());
		values.put("month", tipAlarm.getMonth());
		values.put("year", tipAlarm.getYear());
		values.put("hour", tipAlarm.getHour());
		values.put("minute", tipAlarm.getMinute());
		values.put("am_pm", tipAlarm.getAmPm());

		int id = (int) db.insert("task", null, values);
		db.close();
		return id;
	}

	/**
	 * Deletes by the alarm's id only. Returns true when at least one row was removed and false
	 * when no row had that id.
	 */
	public boolean delete(TipAlarm tipAlarm) {

		SQLiteDatabase db = new DB(context).getWritableDatabase();

		boolean deleted = db.delete("task", "id=?", new String[]{tipAlarm.getId()+""}) > 0;
		db.close();
		return deleted;
	}

	public ArrayList<TipAlarm> getAll() {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		// idioma is an int, so joining it into the SQL text gives a plain numeric literal.
		String joinTipLabel = "	INNER JOIN tip_label on (tips.id = tip_label.idTip and tip_label.idioma = "+idioma+")";
		ArrayList<TipAlarm> list = new ArrayList<TipAlarm>();

		// Oldest first: year, month, day, then the time.
		String s = " SELECT "
				+"	task.id, day, month, year, hour, minute, am_pm,"
				+"	tips.id as idTip , tips.image, tip_label.title, tip_label.description, tip_session.image_cover"
				+" FROM "
				+"	task INNER JOIN tips on (task.idTip = tips.id)"
				+ joinTipLabel
				+"	INNER JOIN tip_session on (tips.idSection = tip_session.id)     "
				+" ORDER BY"
				+"	year, month, day, hour, minute";

		// The tip_session join also drops alarms whose tip has no matching section row.
		Cursor c = db.rawQuery(s, null);
		TipAlarm tipAlarm;
		Tip tip;

		while(c.moveToNext()) {
			tipAlarm = new TipAlarm();
			tip = new Tip();

			tipAlarm.setId(c.getInt(c.getColumnIndex("id")));
			tipAlarm.setDay(c.getInt(c.getColumnIndex("day")));
			tipAlarm.setMonth(c.getInt(c.getColumnIndex("month")));
			tipAlarm.setYear(c.getInt(c.getColumnIndex("year")));
			tipAlarm.setHour(c.getInt(c.getColumnIndex("hour")));
			tipAlarm.setMinute(c.getInt(c.getColumnIndex("minute")));
			tipAlarm.setAmPm(c.getInt(c.getColumnIndex("am_pm")));

			// The idTip alias keeps tips.id apart from task.id, which the cursor reports under the
			// name id.
			tip.setId(c.getInt(c.getColumnIndex("idTip")));
			tip.setName(c.getString(c.getColumnIndex("title")));
			tip.setDescription(c.getString(c.getColumnIndex("description")));
			tip.setImage(c.getString(c.getColumnIndex("image")));
			tip.setImageCover(c.getString(c.getColumnIndex("image_cover")));

			tipAlarm.setTip(tip);

			list.add(tipAlarm);
		}

		c.close();
		db.close();

		return list;
	}

	/**
	 * A lighter form of getAll, in the same order but with no tip_session join. Only the tip's id
	 * and title are filled; description and images stay unset. Alarms whose tip has no section row
	 * are still returned here.
	 */
	public ArrayList<TipAlarm> getAlarms() {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String joinTipLabel = "	INNER JOIN tip_label on (tips.id = tip_label.idTip and tip_label.idioma = "+idioma+")";
		ArrayList<TipAlarm> list = new ArrayList<TipAlarm>();

		String s = " SELECT "
				+"	task.id, day, month, year, hour, minute, am_pm,"
				+"	tips.id as idTip, tip_label.title"
				+" FROM "
				+"	task INNER JOIN tips on (task.idTip = tips.id)"
				+ joinTipLabel
				+" ORDER BY"
				+"	year, month, day, hour, minute";

		Cursor c = db.rawQuery(s, null);
		TipAlarm tipAlarm;
		Tip tip;

		while(c.moveToNext()) {
			tipAlarm = new TipAlarm();
			tip = new Tip();

			tipAlarm.setId(c.getInt(c.getColumnIndex("id")));
			tipAlarm.setDay(c.getInt(c.getColumnIndex("day")));
			tipAlarm.setMonth(c.getInt(c.getColumnIndex("month")));
			tipAlarm.setYear(c.getInt(c.getColumnIndex("year")));
			tipAlarm.setHour(c.getInt(c.getColumnIndex("hour")));
			tipAlarm.setMinute(c.getInt(c.getColumnIndex("minute")));
			tipAlarm.setAmPm(c.getInt(c.getColumnIndex("am_pm")));

			tip.setId(c.getInt(c.getColumnIndex("idTip")));
			tip.setName(c.getString(c.getColumnIndex("title")));

			tipAlarm.setTip(tip);
			list.add(tipAlarm);
		}

		c.close();
		db.close();

		return list;
	}

	/**
	 * Returns the alarm filled as in getAll. Returns null when no task has this id or when its tip
	 * lacks a label or section row.
	 */
	public TipAlarm getById(int id) {

		SQLiteDatabase db = new DB(context).getReadableDatabase();
		String joinTipLabel = "	INNER JOIN tip_label on (tips.id = tip_label.idTip and tip_label.idioma = "+idioma+")";
		// id is an int, so joining it into the text gives a numeric literal in the WHERE clause.
		String where = " 	task.id = " + id;

		String s = " SELECT "
				+"	task.id, day, month, year, hour, minute, am_pm, "
				+"	tips.id as idTip , tips.image, tip_label.title, tip_label.description, tip_session.image_cover"
				+" FROM "
				+"	task INNER JOIN tips on (task.idTip = tips.id)"
				+ joinTipLabel
				+"	INNER JOIN tip_session on (tips.idSection = tip_session.id)     "
				+" WHERE "+ where;

		Cursor c = db.rawQuery(s, null);
		TipAlarm tipAlarm = null;
		Tip tip;

		if(c.moveToFirst()) {
			tipAlarm = new TipAlarm();
			tip = new Tip();

			tipAlarm.setId(c.getInt(c.getColumnIndex("id")));
			tipAlarm.setDay(c.getInt(c.getColumnIndex("day")));
			tipAlarm.setMonth(c.getInt(c.getColumnIndex("month")));
			tipAlarm.setYear(c.getInt(c.getColumnIndex("year")));
			tipAlarm.setHour(c.getInt(c.getColumnIndex("hour")));
			tipAlarm.setMinute(c.getInt(c.getColumnIndex("minute")));
			tipAlarm.setAmPm(c.getInt(c.getColumnIndex("am_pm")));

			tip.setId(c.getInt(c.getColumnIndex("idTip")));
			tip.setName(c.getString(c.getColumnIndex("title")));
			tip.setDescription(c.getString(c.getColumnIndex("description")));
			tip.setImage(c.getString(c.getColumnIndex("image")));
			tip.setImageCover(c.getString(c.getColumnIndex("image_cover")));

			tipAlarm.setTip(tip);
		}

		c.close();
		db.close();

		return tipAlarm;
	}
}
