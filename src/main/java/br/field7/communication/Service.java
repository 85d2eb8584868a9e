/*
 * Sends HTTP requests to the web service with HttpURLConnection and returns the answer body as
 * text. The two short overloads choose GET with no body or POST with a JSON body, and both end in
 * the five-argument execute. That method sets timeouts and headers, writes any body, and then
 * reads the normal or the error stream through read. Each call opens and closes its own
 * connection, so calls share no state.
 */
package br.field7.communication;

import android.content.Context;

import br.field7.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the web service. The language (1 Portuguese, 2 other) and the user's ticket go with every
 * call, as the headers Idioma and Ticket.
 */
public class Service {

	public static String execute(Context context, String url, int idioma) throws IOException {
		return execute(context, url, idioma, null, "GET");
	}

	/**
	 * Posts the JSON body.
	 */
	public static String execute(Context context, String url, int idioma, JSONObject json) throws IOException {
		return execute(context, url, idioma, json, "POST");
	}

	/**
	 * Returns the answer's body, an error body too ({"ErrorCode": .., "ErrorMessage": ..}), and
	 * "HTTP_OK" for an empty 200. Throws when the server does not answer.
	 */
	public static String execute(Context context, String url, int idioma, JSONObject json, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting may take 15 s and each read 30 s. A stalled server makes getResponseCode
			// or read throw SocketTimeoutException, which is an IOException and reaches the
			// caller.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Idioma", String.valueOf(idioma));
			conn.setRequestProperty("Ticket", Utils.getTicket(context));

			if (json != null) {
				byte[] body = json.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			int status = conn.getResponseCode();
			// From status 400 upward getInputStream would throw, so the error body is read instead
			// and returned as text. Below 400, including 3xx, the normal stream is used.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String content = read(in);

			// An empty 200 becomes "HTTP_OK", so a caller can tell it apart from an error with no
			// body, which comes back as "".
			if (status == HttpURLConnection.HTTP_OK && content.length() == 0)
				return "HTTP_OK";
			return content;
		} finally {
			// The finally block disconnects after a return and after a thrown IOException alike.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		// getErrorStream can return null when the server sent no error body; the answer is then
		// "".
		if (in == null)
			return new String();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		// All bytes are collected before decoding, so a UTF-8 character split across two 8192-byte
		// reads still decodes whole.
		return out.toString("UTF-8");
	}
}
