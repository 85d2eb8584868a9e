/*
 * Dialog fragment that shows HTML in a WebView inside an AlertDialog with a title and a close
 * button. setContent and setTitle must be called before the dialog is created, because both are
 * read only in onCreateDialog.
 */
package br.field7.pnuma.custom.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import br.field7.pnuma.R;

/**
 * Shows an HTML text, such as the terms of use, under a title.
 */
public class WebViewDialog extends DialogFragment {

	/**
	 * Empty defaults give a blank page and title when a setter is skipped.
	 */
	private String content = new String();
	private String title = new String();

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		WebView web = new WebView(getActivity());
		// With no base URL, relative links and image paths in the HTML have nothing to resolve
		// against.
		web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

		// The positive button has a null listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setView(web)
			.setPositiveButton(getString(R.string.close), null)
			.create();
	}
}
