/*
 * Time picker dialog fragment. The listener stored by setCallBack before the dialog is created
 * receives the chosen hour and minute.
 */
package br.field7.pnuma.custom.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker that opens on the current time and hands the chosen time to the callback.
 */
public class TimePickerFragment extends DialogFragment {

	private TimePickerDialog.OnTimeSetListener callBack;

	public void setCallBack(TimePickerDialog.OnTimeSetListener callBack) {
		this.callBack = callBack;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Opens on HOUR_OF_DAY, 0 to 23. is24HourFormat picks a 12- or 24-hour display from the
		// device setting, and the listener gets 0 to 23 either way.
		return new TimePickerDialog(getActivity(), callBack, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
	}
}
