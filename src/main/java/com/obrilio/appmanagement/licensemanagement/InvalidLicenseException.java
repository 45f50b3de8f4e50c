package com.obrilio.appmanagement.licensemanagement;

/**
 * Exception thrown when the license is not valid for some reason
 * @see LicenseManager
 */
public class InvalidLicenseException extends Exception {

	public InvalidLicenseException(String message) {
		super(message);
	}

	public InvalidLicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
