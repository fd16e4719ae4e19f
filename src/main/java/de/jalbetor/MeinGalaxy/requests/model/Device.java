package de.jalbetor.MeinGalaxy.requests.model;

import com.google.gson.annotations.Expose;

public class Device {

	@Expose
	private String devicetype;
	@Expose
	private String MAC;
	@Expose
	private String IMEI;
	@Expose
	private Boolean push;
	@Expose
	private Long providercode;
	@Expose
	private String vendor;

	@Expose
	private String serialno;

	@Expose
	private String spn;

	/**
	 * 
	 * @return The devicetype
	 */
	public String getDevicetype() {
		return devicetype;
	}

	/**
	 * 
	 * @param devicetype
	 *            The devicetype
	 */
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	/**
	 * 
	 * @return The MAC
	 */
	public String getMAC() {
		return MAC;
	}

	/**
	 * 
	 * @param MAC
	 *            The MAC
	 */
	public void setMAC(String MAC) {
		this.MAC = MAC;
	}

	/**
	 * 
	 * @return The IMEI
	 */
	public String getIMEI() {
		return IMEI;
	}

	/**
	 * 
	 * @param IMEI
	 *            The IMEI
	 */
	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	/**
	 * 
	 * @return The push
	 */
	public Boolean getPush() {
		return push;
	}

	/**
	 * 
	 * @param push
	 *            The push
	 */
	public void setPush(Boolean push) {
		this.push = push;
	}

	/**
	 * 
	 * @return The providercode
	 */
	public Long getProvidercode() {
		return providercode;
	}

	/**
	 * 
	 * @param providercode
	 *            The providercode
	 */
	public void setProvidercode(Long providercode) {
		this.providercode = providercode;
	}

    /**
     *
     * @return The vendor name
     */
	public String getVendor() {
		return vendor;
	}

    /**
     * 
     * @param vendor
     *              The vendor name
     */
	public void setVendor(String vendor) {this.vendor = vendor;}


	/**
	 *
	 * @return The serial no
	 */
	public String getSerialno() {
		return serialno;
	}

	/**
	 *
	 * @param serialno
	 *              The serialno
	 */
	public void setSerialno(String serialno) {this.serialno = serialno;}


	/**
	 *
	 * @return The spn
	 */
	public String getSpn() {
		return spn;
	}

	/**
	 *
	 * @param spn
	 *              The spn
	 */
	public void setSpn(String spn) {this.spn = spn;}

}
