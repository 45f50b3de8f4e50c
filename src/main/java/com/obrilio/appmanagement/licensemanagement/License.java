package com.obrilio.appmanagement.licensemanagement;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * License data: signed and encrypted by {@link LicenseManager}, read back with
 * {@link LicenseSerializer} and handed on in intents, hence serializable.
 *
 */
public class License implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String info;
	private String licenseNumber;
	private LicenseType licenseType;
	private Calendar validFrom;
	private Date validTo;
	private int concurrentUsers;
	private String ipAddress;
	private String systemId;
	private int gracePeriodAfterExpiration;
	/** Device block settings carried by the license, keyed by block id (e.g. "52100000"). */
	private Map<String, Object> customFields;

	public String getAppName() {
		return appName;
	}

	public String getInfo() {
		return info;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public Calendar getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public int getConcurrentUsers() {
		return concurrentUsers;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getSystemId() {
		return systemId;
	}

	public int getGracePeriodAfterExpiration() {
		return gracePeriodAfterExpiration;
	}

	public Map<String, Object> getCustomFields() {
		return customFields;
	}
}
