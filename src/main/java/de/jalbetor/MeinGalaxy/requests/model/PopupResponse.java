/*
 * Holds the text, button label and button link of a popup; each getter returns an empty string
 * instead of null when its field was never set, so callers can show the values directly.
 */
package de.jalbetor.MeinGalaxy.requests.model;

public class PopupResponse {
	
	private String text;
	private String buttonName;
	private String buttonLink;

	public String getText() {
		return text != null ? text : "";
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getButtonName() {
		return buttonName != null ? buttonName : "";
	}
	
	
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}


	public String getButtonLink() {
		return buttonLink != null ? buttonLink : "";
	}


	public void setButtonLink(String buttonLink) {
		this.buttonLink = buttonLink;
	}


}
