/*
 * Supplies the pass string that LicenseWorker hands to LicenseEncoder when signing or verifying.
 */
package com.obrilio.appmanagement.licensemanagement;

public interface PassProvider {
    
    public String getPass();
    
}
