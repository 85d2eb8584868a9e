/*
 * Dialog fragment for editing a tweet draft before it is sent. onCreateDialog fills the edit box
 * from statusPreview and shows how many of 140 characters remain. It keeps the post button
 * disabled and the counter red while the text is over the limit. Tapping post hides the form,
 * shows a loader and hands the edited text to editStatusComplete, leaving the dialog open. A
 * non-null setStatusPreview and setOnEditStatusComplete must both come before the dialog is
 * created.
 */
package br.field7.pnuma.custom.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.field7.pnuma.R;

import twitter4j.Status;

public class TwitterPostDialog extends DialogFragment {

	/**
	 * Read once in onCreateDialog, so setting it while the dialog is open does not change the edit
	 * box.
	 */
	private String statusPreview;

	public interface OnEditStatusComplete {
		public void editStatusComplete(String status);
		public void postUpdateComplete(Status status);
	}

	private OnEditStatusComplete callback;

	private EditText editStatus;

	public String getStatusPreview() {
		return statusPreview;
	}

	public void setStatusPreview(String statusPreview) {
		this.statusPreview = statusPreview;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final View view = getActivity().getLayoutInflater().inflate(R.layout.twitter_post_dialog, null);		
		final TextView caracters = (TextView)view.findViewById(R.id.caracters);
		final TextView postTweet = (TextView)view.findViewById(R.id.post_tweet);

		editStatus = (EditText)view.findViewById(R.id.status);
		editStatus.setText(statusPreview);
		editStatus.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count is negative when the text is over the limit. A 150-character text
				// gives -10, shown in red with posting disabled. Exactly 140 characters gives 0
				// and keeps posting enabled.
				int len = 140 - s.length();
				caracters.setText(len+"");
				if(len < 0) {
					caracters.setTextColor(Color.RED); 
					postTweet.setEnabled(false);
				} else {
					caracters.setTextColor(Color.parseColor("#00baef"));
					postTweet.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		postTweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.findViewById(R.id.twitterDialog).setVisibility(View.GONE);
				// The loader's height is set from a dimension before it is shown, so it takes the
				// place of the hidden form.
				view.findViewById(R.id.loader).getLayoutParams().height = getActivity().getResources().getDimensionPixelSize(R.dimen.loader_dialog);
				view.findViewById(R.id.loader).setVisibility(View.VISIBLE);
				
				callback.editStatusComplete(editStatus.getText().toString());
			}
		});

		// setText ran before the watcher was attached, so the counter and button state for the
		// starting text are set here by hand.
		caracters.setText((140 - statusPreview.length())+"");

		// Same rule as the watcher: more than 140 characters means a negative count.
		if(statusPreview.length() > 140) {
			postTweet.setEnabled(false);
			caracters.setTextColor(Color.RED); 
		}

		builder.setView(view);

		return builder.create();
	}

	public void setOnEditStatusComplete(OnEditStatusComplete listener) {
		callback = listener;
	}
}
