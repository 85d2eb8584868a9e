package br.field7.pnuma.model;

import java.io.Serializable;

/**
 * Serializable holder of id, cidade, estado and image name, so it can be put whole into an Intent
 * or Bundle. It declares no serialVersionUID, so one is computed from the class's shape.
 */
public class Local implements Serializable {

	private int id;
	private String cidade;
	private String estado;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
