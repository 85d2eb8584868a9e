/*
 * Callbacks for finished service calls and for location results.
 */
package br.field7.pnuma.custom;

import br.field7.communication.ResponseServiceAccess;

public interface OnTaskComplete {
	void accessComplete(ResponseServiceAccess response);
	void locationComplete(boolean changed);
}
