package br.field7;

import android.os.Environment;

/**
 * Application settings shared by the whole app.
 */
public class AppConfig {

	/**
	 * Folder of the downloaded files. It ends with a separator, because callers append the file
	 * name directly.
	 */
	public static String LocalFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pnuma/";
}
