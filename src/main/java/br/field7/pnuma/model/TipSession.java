/*
 * Holds a tip session's id, name, subtitle and three image strings as a mutable bean; every field
 * stays 0 or null until its setter runs.
 */
package br.field7.pnuma.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field makes earlier serialized instances unreadable.
 */
public class TipSession implements Serializable {

	private int id;
	private String name;
	private String subtitle;
	private String image;
	private String imageCover;
	private String imageGrid;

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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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

	public String getImageGrid() {
		return imageGrid;
	}

	public void setImageGrid(String imageGrid) {
		this.imageGrid = imageGrid;
	}
}
