/*
 * Date picker dialog fragment. setCallBack must be called before the dialog is created, because
 * onCreateDialog hands the stored listener straight to DatePickerDialog.
 */
package br.field7.pnuma.custom.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that opens on today and hands the chosen date to the callback.
 */
public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener callBack;

	public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
		this.callBack = callBack;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, and the listener gets the month in the same form: March
		// arrives as 2.
		return new DatePickerDialog(getActivity(), callBack, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
