/*
 * Calls a web service through Service.execute on a background thread and delivers the
 * ResponseServiceAccess to an OnTaskComplete listener on the UI thread. The fragment constructors
 * report to the fragment but take the activity from its parent; the activity constructors report
 * to the activity itself. A JSON body, and a method string set through setMethod, select which
 * overload of Service.execute runs.
 */
package br.field7.pnuma.custom;

import android.os.AsyncTask;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.communication.Service;
import br.field7.pnuma.R;

import org.json.JSONObject;

public class TaskServiceAccess extends AsyncTask<Void, Void, Void> {
	private BaseFragmentActivity base;
	private OnTaskComplete listener;
	private String url;
	private JSONObject json = null;
	private ResponseServiceAccess response = new ResponseServiceAccess();
	private String method = null;

	public TaskServiceAccess(BaseFragment fragment, String url) {
		base = fragment.parent;
		this.listener = fragment;
		this.url = url;
		json = null;
	}

	public TaskServiceAccess(BaseFragment fragment, String url, JSONObject json) {
		base = fragment.parent;
		this.listener = fragment;
		this.url = url;
		this.json = json;
	}

	public TaskServiceAccess(BaseFragmentActivity context, String url) {
		base = context;
		this.listener = base;
		this.url = url;
	}

	public TaskServiceAccess(BaseFragmentActivity context, String url, JSONObject json) {
		base = context;
		this.listener = base;
		this.url = url;
		this.json = json;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// When offline, or when Service.execute throws, the content stays unset, yet the listener
		// is still called with the url.
		if (Utils.isConnected(base.getApplicationContext())) {
			try {
				int idioma;

				// 1 = Portuguese, 2 = other language
				if (base.getResources().getBoolean(R.bool.isPT))
					idioma = 1;
				else
					idioma = 2;

				if (json != null) {
					// The method is only used with a JSON body and must be set before execute.
					if (method != null)
						response.setContent(Service.execute(base.getApplicationContext(), url, idioma, json, method));
					else
						response.setContent(Service.execute(base.getApplicationContext(), url, idioma, json));
				}
				else
					response.setContent(Service.execute(base.getApplicationContext(), url, idioma));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		response.setUrl(url);
		listener.accessComplete(response);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
