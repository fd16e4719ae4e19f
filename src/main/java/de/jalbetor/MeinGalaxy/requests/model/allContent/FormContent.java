/*
 * Form definition with content id, title, terms requirement, external registration string, an
 * in-app flag, description and form elements. The getters for content id, title, terms requirement
 * and external registration replace null with -1 or an empty string. The description and form
 * elements getters return their raw values and may return null.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import com.google.gson.annotations.SerializedName;

import de.jalbetor.MeinGalaxy.fragments.form.FormElementModel;

public class FormContent {
	
	/**
	 * Gson fills this field from the upper-case JSON key CONTENTID.
	 */
	@SerializedName("CONTENTID")
	private Integer contentid;
	private String title;
	private String termsrequirement;
	private String externalregistration;
    /**
     * This flag has no setter and is false unless Gson sets it.
     */
    private boolean externalregistrationinapp;
	private String description;
	private FormElementModel[] formelements;

	public String getDescription() {
		return description;
	}
	
	public Integer getContentid() {
		// -1 stands for a missing id, the same value FormContentWrapper returns before any content
		// has arrived.
		return contentid != null ? contentid : -1;
	}
	
	public void setContentid(Integer contentid) {
		this.contentid = contentid;
	}
	
	public String getTitle() {
		return title != null ? title : "";
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTermsrequirement() {
		return termsrequirement != null ? termsrequirement : "";
	}
	
	public void setTermsrequirement(String termsrequirement) {
		this.termsrequirement = termsrequirement;
	}
	
	public String getExternalregistration() {
		return externalregistration != null ? externalregistration : "";
	}

    public boolean isExternalRegistrationInApp() {
        return externalregistrationinapp;
    }

	public void setExternalregistration(String externalregistration) {
		this.externalregistration = externalregistration;
	}
	
	public FormElementModel[] getFormelements() {
		return formelements;
	}
	
	public void setFormelements(FormElementModel[] formelements) {
		this.formelements = formelements;
	}

}
