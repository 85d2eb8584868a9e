/*
 * Holds the custom C2D_MESSAGE permission name as a constant that code can reference.
 */
package br.field7.pnuma;

public final class Manifest {
	
	/*
	 * Permissoes app
	 */
	public static final class permission {
		public static final String C2D_MESSAGE = "br.field7.pnuma.permission.C2D_MESSAGE";
	}
	
}
