/*
 * Signs raw license bytes with a caller-supplied private key and Signature, keeps the signature
 * bytes and algorithm name, and stores an encoded form of the license produced by LicenseEncoder
 * with the PassProvider's pass. verify takes the reverse path: it hands this worker to
 * LicenseEncoder.decryptLicense to recover the license bytes, then checks them against the stored
 * signature with the public key, so the signature field must be set before verify is called.
 */
package com.obrilio.appmanagement.licensemanagement;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseWorker {

    private byte[] encoded;
    private byte[] signature;
    private String signatureAlgoritm;
    private byte[] license;

    /**
     * Checked signing errors are only logged and the method returns normally; by then the license
     * field has already been replaced.
     */
    public void sign(byte[] license, PrivateKey privateKey, Signature signature, PassProvider passProvider){
        try {
            this.license = license;
            signature.initSign(privateKey);
            signature.update(this.license);
            this.setSignature(signature.sign());
            this.setSignatureAlgoritm(signature.getAlgorithm());
            LicenseEncoder encoder = new LicenseEncoder(passProvider);
            this.encoded = encoder.encodeLicense(this.license);
            
        } catch (InvalidKeyException ex) {
            Logger.getLogger(LicenseWorker.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SignatureException ex) {
            Logger.getLogger(LicenseWorker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Every failure surfaces as a RuntimeException, a signature mismatch included; the license
     * field is overwritten with the decrypted bytes before the check, so getLicense returns them
     * even when verification fails.
     */
    public void verify(PublicKey publicKey, Signature signature, PassProvider passProvider) {
        try {
            LicenseEncoder encoder = new LicenseEncoder(passProvider);
            this.license = encoder.decryptLicense(this);
            signature.initVerify(publicKey);
            signature.update(this.license);
            if(!signature.verify(this.signature))
                throw new RuntimeException("Invalid license");
        } catch (SignatureException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        } catch (InvalidKeyException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Returns a copy so callers cannot alter the stored encoding; null until sign or setEncoded
     * has stored one.
     */
    public byte[] getEncoded() {
        if(this.encoded==null)
            return null;
        else {
            byte[] result = new byte[this.encoded.length];
            for(int i=0; i<this.encoded.length; i++){
                result[i]=this.encoded[i];
            }
            return result;
        }
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getSignatureAlgoritm() {
        return signatureAlgoritm;
    }

    public void setSignatureAlgoritm(String signatureAlgoritm) {
        this.signatureAlgoritm = signatureAlgoritm;
    }

    public byte[] getLicense() {
        return license;
    }

}
