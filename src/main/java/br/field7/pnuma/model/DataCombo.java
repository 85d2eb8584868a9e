package br.field7.pnuma.model;

/**
 * Id-and-label pair. A probe built with DataCombo(int) matches any item of that id whatever its
 * label. Its toString returns null until a label is set, and a set of these keeps one entry per
 * id.
 */
public class DataCombo {

	private int id;
	private String label;

	public DataCombo() {
	}

	public DataCombo(int id) {
		this.id = id;
	}

	public DataCombo(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Equal by id, so a list can be searched with a probe that holds only the id.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof DataCombo && ((DataCombo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * The spinners show the label.
	 */
	@Override
	public String toString() {
		return label;
	}
}
