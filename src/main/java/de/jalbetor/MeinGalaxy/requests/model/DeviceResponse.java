package de.jalbetor.MeinGalaxy.requests.model;

import com.google.gson.annotations.Expose;

/**
 * udid is null when the response carries none.
 */
public class DeviceResponse {

	@Expose
	private Integer udid;

	/**
	 * 
	 * @return The udid
	 */
	public Integer getUdid() {
		return udid;
	}

	/**
	 * 
	 * @param udid
	 *            The udid
	 */
	public void setUdid(Integer udid) {
		this.udid = udid;
	}
}
