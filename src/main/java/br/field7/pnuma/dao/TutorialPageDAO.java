/*
 * Loads the tutorial pages with their title and description in the app's language and maps each
 * row into a TutorialPage. The language is read once in the constructor, and each getAll call
 * opens its own database and closes it before returning.
 */
package br.field7.pnuma.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.field7.Utils;
import br.field7.pnuma.model.TutorialPage;

import java.util.ArrayList;

public class TutorialPageDAO {
    private Context context;
    private int idioma;

    public TutorialPageDAO(Context context) {
        this.context = context;
        this.idioma = Utils.getIdioma(context);
    }

    public ArrayList<TutorialPage> getAll() {
        SQLiteDatabase db = new DB(this.context).getReadableDatabase();
        ArrayList<TutorialPage> tutorials = new ArrayList<TutorialPage>();

        // The language filter is part of the join, so a page with no label in that language is
        // left out.
        String table = "	tutorial inner join tutorial_label on (tutorial.id == tutorial_label.idPage and tutorial_label.idioma = " + idioma + ")";
        // No ORDER BY is given, so SQLite decides the page order.
        String sql = " SELECT tutorial.id, tutorial_label.title, tutorial_label.description, image, image_cover FROM " + table;
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            TutorialPage t = new TutorialPage();

            t.setId(cursor.getInt(cursor.getColumnIndex("id")));
            t.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            t.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            t.setImage(cursor.getString(cursor.getColumnIndex("image")));
            t.setImageCover(cursor.getString(cursor.getColumnIndex("image_cover")));


            tutorials.add(t);
        }

        cursor.close();
        db.close();

        return tutorials;
    }
}
