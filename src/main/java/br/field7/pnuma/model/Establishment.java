package br.field7.pnuma.model;

/**
 * Plain holder for a place: id, name, image name, latitude, longitude and distance, all set
 * through unchecked setters. Unset numbers read 0 and 0.0, not "missing", so a place with no
 * coordinates sits at latitude 0, longitude 0.
 */
public class Establishment {

	private int id;
	private String name;
	private String image;
	private double latitude;
	private double longitude;
	private double distance;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
