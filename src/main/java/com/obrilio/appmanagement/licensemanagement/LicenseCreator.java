/*
 * Declares a public class with no fields or methods.
 */
package com.obrilio.appmanagement.licensemanagement;

public class LicenseCreator {
   
}
