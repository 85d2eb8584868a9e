package br.field7.pnuma.model;

/**
 * Roadmap data: id, name and an int duration, with no checks on any of them; duration defaults to
 * 0.
 */
public class Roadmap {

	private int id;
	// Empty until set: a roadmap opened by id alone has no name yet.
	private String name = new String();
	private int duration;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
