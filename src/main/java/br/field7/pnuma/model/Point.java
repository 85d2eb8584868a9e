package br.field7.pnuma.model;

/**
 * Visited point with an id, a nome and a data text; PointVisitedAdapter shows nome as title and
 * data as detail.
 */
public class Point {

	private int id;
	private String nome;
	private String data;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
