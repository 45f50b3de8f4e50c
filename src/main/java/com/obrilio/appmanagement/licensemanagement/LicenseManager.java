/*
 * Writes signed license files and reads them back. create serializes a License, has LicenseWorker
 * sign it with the private key getSecret loads from the keystore, and emits a readable summary,
 * then the hex payload and hex signature between dashed marker lines. verify and getLicense
 * reverse this: extractLicense collects the hex sections, getPublicKey loads the certificate key
 * under the same alias, LicenseWorker checks the signature, and LicenseSerializer rebuilds the
 * License. Only verify then runs validate against the AppData. The no-argument constructor needs
 * both setters before use, and verify needs the AppData constructor.
 */
package com.obrilio.appmanagement.licensemanagement;

import com.obrilio.appmanagement.licensemanagement.util.HexStringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used for creating license files and validating them.
 * Signs license with the private key supplied by key store
 * Verification is done using public key, also supplied by the key store.
 *
 * @see KeyProvider
 * @see PassProvider
 */
public class LicenseManager {
	/** Provides pass for the keystore storing keys for license verification */
	private PassProvider passProvider;
	/** Provides keystore with keys for license verification */
	private KeyProvider keyProvider;
	/** Data required for verification */
	private AppData verificationData;


	/**
	 * Creates empty LicenseManager You need to set passProvider and keyProvider
	 * to use it (e.g. setPassProvider())
	 */
	public LicenseManager() {
	}

	/**
	 * Creates LicenseManager
	 * 
	 * @param passProvider
	 *            pass to the keystore
	 * @param keyProvider
	 *            storage that provides keystore and alias to the key (that key
	 *            will be used for verification of the license)
	 */
	public LicenseManager(PassProvider passProvider, KeyProvider keyProvider) {
		this.passProvider = passProvider;
		this.keyProvider = keyProvider;
	}

	/**
	 * Creates LicenseManager
	 *
	 * @param verificationData
	 *            AppData
	 */
	public LicenseManager(AppData verificationData) {
		this.verificationData = verificationData;
		// Providers are copied once; later setters change these fields but not the AppData, and
		// verify still takes its pass provider from the AppData.
		this.keyProvider = verificationData.getKeyProvider();
		this.passProvider = verificationData.getPassProvider();
	}


	/**
	 * Generates license file using provided <code>License</code> data
	 * 
	 * @param license
	 *            for creating license file
	 * @return bytes with encrypted data
	 */
	public byte[] create(License license) {
		// Java serialization of the License; the result is the payload that gets signed.
		byte[] licenseBytes = LicenseSerializer.serialize(license);
		// sign
		PrivateKey secret = getSecret();
		LicenseWorker lw = new LicenseWorker();
		try {
			// After signing, the results are read through getEncoded and getSignature. The same
			// algorithm name is used in verify and getLicense, so changing it here alone would
			// break checking.
			lw.sign(licenseBytes, secret, Signature.getInstance("SHA1withDSA"), passProvider);
			StringBuilder output = new StringBuilder();
			// Everything before the -BEGIN LICENSE marker is a readable summary only;
			// extractLicense ignores it, so these lines do not affect verification.
			output
					.append("-LICENSE INFO---------------------------------------------------\n");
			output.append("Application name : ").append(license.getAppName())
					.append("\n");
			if (license.getInfo() != null) {
				output.append("Info             : ").append(license.getInfo())
						.append("\n");
			}
			output.append("\n");
			
			if (license.getLicenseNumber() != null) {
				output.append("License number   : ").append(license.getLicenseNumber())
						.append("\n");
			}
			output.append("License type     : ").append(license.getLicenseType())
					.append("\n");
			output.append("Valid from       : ").append(license.getValidFrom()).append(
					"\n");
			output.append("Valid to         : ").append(license.getValidTo()).append(
					"\n");
			output.append("\n");
			// Zero or negative user counts are left out of the summary.
			if (license.getConcurrentUsers() > 0) {
				output.append("Concurrent users : ").append(
						license.getConcurrentUsers()).append("\n");
			}
			
			// IP address and system ID lines appear only when the value is non-null and not blank
			// after trimming.
			if (license.getIpAddress() != null
					&& !"".equals(license.getIpAddress().trim())) {
				output.append("IP address       : ").append(license.getIpAddress())
						.append("\n");
			}
			
			if (license.getSystemId() != null
					&& !"".equals(license.getSystemId().trim())) {
				output.append("System ID        : ").append(license.getSystemId())
						.append("\n");
			}
			
			
			output
					.append("-BEGIN LICENSE--------------------------------------------------\n");
			// Written as hex text; extractLicense joins each section's lines and decodes them with
			// HexStringUtil.readByteArrayFromHex.
			output.append(HexStringUtil.printByteArrayAsHex(lw.getEncoded()));
			output
					.append("\n-BEGIN SIGNATURE------------------------------------------------\n");
			output.append(HexStringUtil.printByteArrayAsHex(lw.getSignature()));
			// The closing dashed line starts with - but is no BEGIN marker, so on reading it
			// resets the state and any later text is ignored.
			output
					.append("\n----------------------------------------------------------------\n");
			// Encoded with the platform default charset, matching the new String(input) decoding
			// in extractLicense.
			return output.toString().getBytes();

		} catch (NoSuchAlgorithmException ex) {
                    
			Logger.getLogger(LicenseManager.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		// Reached only after a NoSuchAlgorithmException was logged above; the caller gets this
		// unchecked exception instead of a license.
		throw new UnsupportedOperationException("not yet implemented");
	}	

        
	
        
        
	/**
	 * Verifies the signature of the license file and validates the license data
	 */
	public void verify(byte[] license) throws InvalidLicenseException {
	    
            License licenseDecoded = null;
            // Every exception in the try is rethrown as InvalidLicenseException with the original
            // as cause, including runtime ones from parsing or deserialization and the
            // IllegalArgumentException from validate.
            try {
                LicenseWorker lw = extractLicense(license);
                PublicKey public1 = getPublicKey();
                // Takes the pass provider from verificationData, not the field; with no AppData
                // this throws a NullPointerException that ends up wrapped as
                // InvalidLicenseException.
                lw.verify(public1, Signature.getInstance("SHA1withDSA"), verificationData.getPassProvider());
                // decrypt
                byte[] serialized = lw.getLicense();
                licenseDecoded = LicenseSerializer.deserialize(serialized);
                validate(licenseDecoded);
            } catch (Exception ex) {
                throw new InvalidLicenseException("Error validating license: "+ex.getMessage(), ex);
            } 
	    
	}
        
	/**
	 * Validates encrypted license and returns license data
	 */
	public final License getLicense(byte[] signedLicense) throws InvalidLicenseException {
            // Same parse and signature check as verify but without validate, so app name, IP,
            // system ID and dates go unchecked. It uses the field passProvider and therefore works
            // with the two-provider constructor. Deserialization errors escape unchecked.
            LicenseWorker lw = extractLicense(signedLicense);

            PublicKey public1 = getPublicKey();
            try {
                lw.verify(public1, Signature.getInstance("SHA1withDSA"), passProvider);
                // decrypt
                byte[] serialized = lw.getLicense();
                License deserialize = LicenseSerializer.deserialize(serialized);
                return deserialize;
            } catch (NoSuchAlgorithmException ex) {
                throw new InvalidLicenseException("Error extracting license");
            }        
	}

	/**
	 * Returns secret among keys (key used for creating the license)
	 * 
	 * @return private key stored under the provider's alias
	 */
	protected PrivateKey getSecret() {
		// Each call reads the KeyProvider's stream and closes it in finally, so the provider must
		// hand out a new readable stream on every call.
		InputStream inputStream = keyProvider.getKeyStore();
		// Load the key store
		try {
			// KeyStore.getDefaultType() is used here and in getPublicKey, so the provider's store
			// must be of that type.
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(inputStream, keyProvider.getKeyStorePass().toCharArray());			
			// The key is unlocked with the keystore pass; if the alias is absent getKey returns
			// null and so does this method.
			return (PrivateKey) ks.getKey(keyProvider.getAlias(), keyProvider.getKeyStorePass().toCharArray());			
		} catch (Exception ex) {
			Logger.getLogger(LicenseManager.class.getName()).log(
					Level.SEVERE, null, ex);
		} finally {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                    }
                }
		throw new IllegalStateException("no key found");
	}

	/**
	 * @return public key of the certificate stored under the provider's alias
	 */
	protected PublicKey getPublicKey() throws InvalidLicenseException {
            InputStream stream = keyProvider.getKeyStore();
            KeyStore ks = null;
            try {
                    ks = KeyStore.getInstance(KeyStore.getDefaultType());
                    ks.load(stream, keyProvider.getKeyStorePass().toCharArray());
                    Certificate certificate = ks.getCertificate(keyProvider.getAlias());
                    if (certificate != null) {
                        return certificate.getPublicKey();
                    }
            } catch (IOException ex) {
                    // A wrong keystore pass makes load fail with an IOException caused by
                    // UnrecoverableKeyException, which is reported as a key mismatch; other
                    // IOExceptions are only logged.
                    if (ex.getCause() instanceof UnrecoverableKeyException) {
                        throw new InvalidLicenseException("License verification failed due to key mismatch.");
                    }
                    Logger.getLogger(LicenseManager.class.getName()).log(
                                    Level.SEVERE, null, ex);
            } catch (KeyStoreException ex) {
                    throw new InvalidLicenseException("License verification failed due to store exception.", ex);
            } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(LicenseManager.class.getName()).log(
                                    Level.SEVERE, null, ex);
            } catch (CertificateException ex) {
                    throw new InvalidLicenseException("License verification failed due to certificate exceotion.", ex);
            } finally {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
                
            // Reached for a missing alias, whose null certificate skips the return, or after a
            // logged IOException or NoSuchAlgorithmException; this exception is unchecked, unlike
            // the ones above.
            throw new IllegalStateException("No key found");
            
	}

	/**
	 * Validates license - checks application name, IP, system ID and dates
	 * 
	 * @param l
	 * @throws InvalidLicenseException
	 */
	protected void validate(License l) throws InvalidLicenseException {
		// Check the data
		if (verificationData == null) {
			// Checks run in order and the first failure throws: missing data, app name, IP
			// address, system ID, then start and end dates.
			throw new IllegalArgumentException(
					"No data to verify the license");
		}
		if (l == null) {
			throw new IllegalArgumentException("No license to verify");
		}
		// App names must match exactly, case included; a license with no app name fails here with
		// a NullPointerException.
		if (!l.getAppName().equals(verificationData.getAppName())) {
			throw new InvalidLicenseException("Invalid license file");
		}

		// The IP is compared only when both AppData and license give one; if either is null the
		// check passes.
		if (verificationData.getIpAddress() != null //IPAddres set
				&& l.getIpAddress() != null //The license has a validating IP Address set
			&& !verificationData.getIpAddress().equals(l.getIpAddress())) {//not the same values
			throw new InvalidLicenseException("Incorrect IP address for this license");
		}
		
		// System ID is one-sided: a license that names one needs an equal AppData ID, while an
		// AppData ID with no license ID passes.
		if (l.getSystemId() != null
				&& (verificationData.getSystemID() == null || !verificationData
						.getSystemID().equals(l.getSystemId()))) {
			throw new InvalidLicenseException("Incorrect SystemID for this license.");
		}
		// getNow is protected, so a subclass can supply a fixed time.
		Calendar today = getNow();
		if (today.before(l.getValidFrom())) {
			throw new InvalidLicenseException("License period is not valid");
		}
		Calendar expiration = Calendar.getInstance();
		// Expiry is validTo plus, for COMMERCIAL only, the grace days. For example, validTo at
		// 00:00 on day 10 with 5 grace days is rejected from just after 00:00 on day 15. An
		// EVALUATION license with the same validTo is rejected just after 00:00 on day 10.
		expiration.setTime(l.getValidTo());
		if (l.getLicenseType().equals(LicenseType.COMMERCIAL)) {
			expiration.add(Calendar.DATE, l.getGracePeriodAfterExpiration());
		}
		if (today.after(expiration)) {
			throw new InvalidLicenseException("License period has expired");
		}
	}

	/**
	 * @return Calendar.getInstance()
	 */
	protected Calendar getNow() {
		return Calendar.getInstance();
	}

	/**
	 * Extracts <code>LicenseWorker</code> from file with license
	 * @param input
	 * @return LicenseWorker 
	 */
	private LicenseWorker extractLicense(byte[] input) {
            	// Decodes with the platform default charset and scans line by line. Each line
            	// starting with - is a marker: BEGIN markers set the state to LICENSE or
            	// SIGNATURE, and any other sets it empty. Other lines are appended, without line
            	// breaks, to the section the state names.
            	BufferedReader stream = new BufferedReader(new StringReader(new String(input)));
                StringBuilder licenseText = new StringBuilder();
                StringBuilder signatureText = new StringBuilder();
                String state = "";
                try {
                        for (String line = stream.readLine(); line != null; line = stream
                                        .readLine()) {
                                if (line.startsWith("-")) {
                                        if (line.startsWith("-BEGIN LICENSE")) {
                                                state = "LICENSE";
                                        } else if (line.startsWith("-BEGIN SIGNATURE")) {
                                                state = "SIGNATURE";
                                        } else {
                                                state = "";
                                        }
                                } else if ("LICENSE".equals(state)) {
                                        licenseText.append(line);
                                } else if ("SIGNATURE".equals(state)) {
                                        signatureText.append(line);
                                }
                        }
                } catch (IOException ex) {
                        throw new RuntimeException("Wrong license file format");
                }

                // A missing section leaves its text empty for readByteArrayFromHex; the signature
                // is checked later by the caller, not here.
                LicenseWorker lw = new LicenseWorker();
                lw.setEncoded(HexStringUtil.readByteArrayFromHex(licenseText
                                .toString()));
                lw.setSignature(HexStringUtil.readByteArrayFromHex(signatureText
                                .toString()));

            return lw;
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

	/**
	 * Replacing the pass provider affects create and getLicense but not verify, which reads the
	 * pass provider from verificationData.
	 */
	public void setPassProvider(PassProvider passProvider) {
		this.passProvider = passProvider;
	}
}
