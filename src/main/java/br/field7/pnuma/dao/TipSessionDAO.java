/*
 * Loads each tip session that has an image, with its title and subtitle in the app's language, by
 * joining sessions to their labels and mapping each row into a TipSession ordered by id. The
 * language is read once in the constructor, and each getAll call opens its own database and closes
 * it before returning.
 */
package br.field7.pnuma.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.field7.Utils;
import br.field7.pnuma.model.TipSession;

import java.util.ArrayList;

public class TipSessionDAO {
    private Context context;
    /**
     * Language code is fixed when the DAO is built, so a later language change needs a new
     * instance.
     */
    private int idioma;

    public TipSessionDAO(Context context) {
        this.context = context;
        this.idioma = Utils.getIdioma(context);
    }

    public ArrayList<TipSession> getAll() {
        SQLiteDatabase db = new DB(this.context).getReadableDatabase();
        ArrayList<TipSession> tips = new ArrayList<TipSession>();

        // The language condition sits inside the join, so a session with no label in this language
        // yields no row.
        String table = " \ttip_session inner join tip_session_label on (tip_session.id == tip_session_label.idSession and tip_session_label.idioma = " + idioma + ")";
        // A row with a null image is left out, because comparing null with 0 gives null rather
        // than true.
        String sql = " SELECT  \ttip_session.id, tip_session_label.title, tip_session_label.subtitle, image, image_cover, image_grid  FROM " + table + " WHERE coalesce(image, null) <> 0 ORDER BY tip_session.id";
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            TipSession t = new TipSession();

            t.setId(cursor.getInt(cursor.getColumnIndex("id")));
            t.setName(cursor.getString(cursor.getColumnIndex("title")));
            t.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            t.setImage(cursor.getString(cursor.getColumnIndex("image")));
            t.setImageCover(cursor.getString(cursor.getColumnIndex("image_cover")));
            t.setImageGrid(cursor.getString(cursor.getColumnIndex("image_grid")));

            tips.add(t);
        }
        cursor.close();
        db.close();

        return tips;
    }
}
