package com.obrilio.appmanagement.licensemanagement;

/**
 * Type of the license.
 * 
 * COMMERCIAL licenses get a grace period after their expiration date.
 *
 */
public enum LicenseType {
		COMMERCIAL,
		EVALUATION
}
