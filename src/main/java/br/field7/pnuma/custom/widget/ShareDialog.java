/*
 * Dialog fragment that shows a share chooser from a layout and reports which network the user
 * tapped. Each share button calls the OnShareComplete callback with its Type and then dismisses.
 * Cancel only dismisses. The callback must be set through setOnShareComplete before any share
 * button is tapped.
 */
package br.field7.pnuma.custom.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import br.field7.pnuma.R;

public class ShareDialog extends DialogFragment {

	/**
	 * Kept only on this instance and not in savedInstanceState, so it must be set again on any new
	 * instance.
	 */
	private OnShareComplete callback;

	public enum Type { Twitter, Facebook, Instagram };
	
	public interface OnShareComplete {
		public void shareComplete(Type type);
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Inflated with no parent because the AlertDialog takes the view through setView.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.share_dialog, null);		
        
        builder.setView(view);
        
		view.findViewById(R.id.share_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The callback runs before dismiss, so the receiver gets the choice while the
				// dialog is still showing.
				callback.shareComplete(Type.Facebook);
				dismiss();
			}
		});

		view.findViewById(R.id.share_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.shareComplete(Type.Twitter);
				dismiss();
			}
		});
		
		view.findViewById(R.id.share_instagram).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.shareComplete(Type.Instagram);
				dismiss();
			}
		});
		
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        return builder.create();
    }

    public void setOnShareComplete(OnShareComplete listener) {
    	callback = listener;
    }
}
