package de.jalbetor.MeinGalaxy.base.interfaces;

/**
 * This is the callback used to return the result of the Samsung account data update request.
 */
public interface ISamsungAccountDataUpdatedCallback {
	
	/**
	 * The callback method to be called when the Samsung account request (data update request) succeeded.
	 */
	public void onSuccessfullyUpdatedSamsungAccountData();
	
	/**
	 * The callback method to be called when the Samsung account request (data update request) failed.
	 */
	public void onFailedToUpdateSamsungAccountData();

}
