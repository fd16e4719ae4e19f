/*
 * Holds the privacy policy payload from the REST call: title, HTML main part, chapter list,
 * last-update date and its description. Only the last-update fields have setters.
 */
package de.jalbetor.MeinGalaxy.fragments.privacypolicy;

import java.util.List;

public class PrivacyPolicyResponse {
	private String title;

	private String lastUpdate;
	private String mainPart;
	private List<PrivacyPolicyElementModel> chapters;
	private String lastUpdateDescription;

	public String getTitle() {
		return title;
	}

	public String getMainPart() {
		return mainPart;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public List<PrivacyPolicyElementModel> getChapters() {
		return chapters;
	}

	public String getLastUpdateDescription() {
		return lastUpdateDescription;
	}

	public void setLastUpdateDescription(String lastUpdateDescription) {
		this.lastUpdateDescription = lastUpdateDescription;
	}

}
