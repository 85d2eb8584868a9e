package br.field7.pnuma.model;

import java.io.Serializable;

/**
 * Serializable tip with id, name, nameSession, description and two image names. Equality and hash
 * use only the id, so two tips with the same id count as one key in a HashSet or HashMap whatever
 * their other fields.
 */
public class Tip implements Serializable {

	private int id;
	private String name;
	/**
	 * The text TipAdapter shows under the tip's name.
	 */
	private String nameSession;
	private String description;
	private String image;
	private String imageCover;

	public Tip() {
	}

	/**
	 * Builds an id-only probe for lookups such as List.indexOf; every other field stays null.
	 */
	public Tip(int id) {
		this.id = id;
	}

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

	public String getNameSession() {
		return nameSession;
	}

	public void setNameSession(String nameSession) {
		this.nameSession = nameSession;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageCover() {
		return imageCover;
	}

	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}

	/**
	 * Equal by id, so a list can be searched with a probe that holds only the id.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Tip && ((Tip) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
