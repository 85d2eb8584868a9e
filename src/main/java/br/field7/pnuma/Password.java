/*
 * Lets a signed-in user change their password. loadFragment wires the save button, and a click
 * runs validate. validate copies the current and new password fields into a JSON body and sends it
 * as a PUT through TaskServiceAccess, and accessComplete reports the result. The json field is
 * rebuilt on each validate call and filled by validateField, so validate must create it before any
 * field is added.
 */
package br.field7.pnuma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;

import org.json.JSONException;
import org.json.JSONObject;

public class Password extends BaseFragment implements View.OnClickListener {
	
	private JSONObject json;

	public Password() {
		title		 = R.string.change_password;
		animationIn  = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
		inflater = inf;
		container = cont;
		
		if (container == null)
			return null;
		
		view = inflater.inflate(R.layout.password, container, false);
		
		return view;
	}
	
	@Override
	public void accessComplete(ResponseServiceAccess response) {
		Utils.debug(response.getContent());
		
		// Status 200 confirms the change and closes the screen. 603 shows the password error and
		// keeps the screen open for another try. Any other status switches to the no-connection
		// view.
		if (response.getStatus() == 200) {
			parent.showMessage(getString(R.string.password_changed));
			parent.onBackPressed();
		} else if (response.getStatus() == 603) {
			parent.showMessage(getString(R.string.password_error));
		} else
			showNoConnectionView();
	}
	
	@Override
	public void locationComplete(boolean locUpdate) {}
	
	@Override
	public void loadFragment() {
		view.findViewById(R.id.save).setOnClickListener(this);
		showFragment(R.id.v_password);
	}
	
	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.change_password));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.save:
			validate();
		break;
		}
	}

	public void validate() {
		json = new JSONObject();

		try {

			// The short-circuit stops at the first empty field, so only one required-field message
			// appears, and the new password is not checked while the current one is missing.
			if (!validateField("SenhaAtual" , ((EditText)view.findViewById(R.id.password)).getText().toString()) ||
				!validateField("NovaSenha"	, ((EditText)view.findViewById(R.id.new_password)).getText().toString()))
				return;
			
			// The request is built only after both fields pass, so the body always holds
			// SenhaAtual and NovaSenha.
			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/AlterarSenha", json);
			
			task.setMethod("PUT");
			
			task.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores value under name only if it has a non-blank character. For example, "  " trims to
	 * length 0 and is refused with a message. The stored value is the untrimmed original.
	 */
	public boolean validateField(String name, String value) throws JSONException {
		if (value.trim().length() > 0) {
			json.put(name, value);
		} else {
			parent.showMessage(getString(R.string.field_required));
			return false;
		}

		return true;
	}

}
