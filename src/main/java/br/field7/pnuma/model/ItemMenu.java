package br.field7.pnuma.model;

/**
 * Immutable menu entry pairing a numeric id with its label, both fixed in the constructor.
 */
public class ItemMenu {

	private int id;
	private String label;

	public ItemMenu(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

}
