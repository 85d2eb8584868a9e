package br.field7.pnuma.model;

/**
 * Holds the texts for a share: name, caption, description, link, ao and msgInfo, each a plain
 * field with a getter and setter. Nothing is validated, and every field stays null until set, so
 * readers must allow for null.
 */
public class InfoShare {

	private String name;
	private String caption;
	private String description;
	private String link;
	private String ao;
	private String msgInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAo() {
		return ao;
	}

	public void setAo(String ao) {
		this.ao = ao;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
}
