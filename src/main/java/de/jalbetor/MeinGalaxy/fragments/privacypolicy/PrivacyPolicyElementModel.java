package de.jalbetor.MeinGalaxy.fragments.privacypolicy;

/**
 * One chapter of the privacy policy: its title, its HTML body, the date of its last change
 * ("yyyy-MM-dd'T'HH:mm:ss'Z'") and the description of that change. Fields absent from the JSON
 * stay null.
 */
public class PrivacyPolicyElementModel {

	private String title;
	private String body;
	private String lastUpdate;
	private String lastUpdateDescription;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getLastUpdateDescription() {
		return lastUpdateDescription;
	}
}
