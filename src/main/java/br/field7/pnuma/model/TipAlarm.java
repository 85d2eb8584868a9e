package br.field7.pnuma.model;

import java.io.Serializable;

import br.field7.Utils;

/**
 * Scheduled alarm for a tip: day, month, year, hour, minute, an amPm value and the tip itself.
 * Equality uses only the id, as in Tip. getDataHora builds the display text from the date and time
 * parts with Utils helpers.
 */
public class TipAlarm implements Serializable {

	private int id;
	private int day;
	private int month;
	private int year;
	private int hour;
	private int minute;
	/**
	 * getDataHora does not read this; hour is printed exactly as stored.
	 */
	private int amPm;
	/**
	 * Serialized along with the alarm, so Tip must stay Serializable.
	 */
	private Tip tip;

	public TipAlarm() {
	}

	public TipAlarm(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getAmPm() {
		return amPm;
	}

	public void setAmPm(int amPm) {
		this.amPm = amPm;
	}

	public Tip getTip() {
		return tip;
	}

	public void setTip(Tip tip) {
		this.tip = tip;
	}

	/**
	 * Equal by id, so a list can be searched with a probe that holds only the id.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof TipAlarm && ((TipAlarm) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Date and time of the alarm as text, "dd/MM/yyyy HH:mm"; month is kept 0-based like Calendar.
	 */
	public String getDataHora() {
		// Nothing is added between the date text and the hour, so any space must come from
		// buildStringDate. To fit the format above, hour 9 and minute 5 come out as 09:05.
		return Utils.buildStringDate(day, month, year) + Utils.padLeft(hour + "", 2) + ":" + Utils.padLeft(minute + "", 2);
	}
}
