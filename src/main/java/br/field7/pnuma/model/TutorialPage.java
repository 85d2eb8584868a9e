/*
 * Holds a tutorial page's id, title, description and two image strings as a mutable bean whose
 * fields stay 0 or null until set.
 */
package br.field7.pnuma.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any field change alters the derived one, and old serialized
 * copies no longer load.
 */
public class TutorialPage implements Serializable {

	private int id;
	private String title;
	private String description;
	private String image;
	private String imageCover;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
}
