/*
 * Carries the values a LicenseManager checks a license against: the app name, an optional IP
 * address and system ID, and the key and pass providers that the LicenseManager(AppData)
 * constructor copies out.
 */
package com.obrilio.appmanagement.licensemanagement;

/**
 * Specifies licensed application with it's identification data
 *
 */
public class AppData {
		private String appName;
		private String ipAddress;
		private String systemID;
		private KeyProvider keyProvider;
		private PassProvider passProvider;

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		/**
		 * Deprecated, yet validate still compares it with the license's IP whenever both are
		 * non-null.
		 */
		@Deprecated
		public String getIpAddress() {
			return ipAddress;
		}

		@Deprecated
		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public String getSystemID() {
			return systemID;
		}

		public void setSystemID(String systemID) {
			this.systemID = systemID;
		}

		public KeyProvider getKeyProvider() {
			return keyProvider;
		}

		public void setKeyProvider(KeyProvider keyProvider) {
			this.keyProvider = keyProvider;
		}

		public PassProvider getPassProvider() {
			return passProvider;
		}

		public void setPassProvider(PassProvider passProvider) {
			this.passProvider = passProvider;
		}		
}
