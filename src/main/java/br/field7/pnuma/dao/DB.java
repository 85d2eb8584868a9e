/*
 * Opens the local SQLite database through SQLiteOpenHelper. On first creation, onCreate reads an
 * SQL script from assets and runs it one statement at a time. createDataBase forces that first
 * open early and reports SQL failures as IOException. onUpgrade is empty, so raising DB_VERSION
 * would leave existing tables as they are.
 */
package br.field7.pnuma.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Local database. The tables and their seed rows come from assets/database.sql, run once when the
 * database is first opened.
 */
public class DB extends SQLiteOpenHelper {

	private static final String DB_NAME = "pnuma.db";
	private static final int DB_VERSION = 1;

	private Context context;

	public DB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Opens the database, creating it on the first start.
	 */
	public void createDataBase() throws IOException {
		try {
			getWritableDatabase();
		} catch (SQLException e) {
			// Callers only have to handle IOException.
			throw new IOException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Chunks that are blank after trimming, such as the text after the final semicolon, are
		// skipped. A semicolon inside a line, for example in a string literal, does not split a
		// statement.
		try {
			// Statements end with ";" at the end of a line.
			for (String sql : readScript().split(";\\s*\\n"))
				if (sql.trim().length() > 0)
					db.execSQL(sql);
		} catch (IOException e) {
			// onCreate cannot throw IOException, so the error is rethrown unchecked.
			// SQLiteOpenHelper runs onCreate inside a transaction that this rolls back, leaving
			// the version unset, so the next open tries the script again.
			throw new SQLException("database.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readScript() throws IOException {
		InputStream in = context.getAssets().open("database.sql");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		// The whole script is read and decoded before splitting, so no statement is cut at a
		// buffer boundary.
		return out.toString("UTF-8");
	}
}
