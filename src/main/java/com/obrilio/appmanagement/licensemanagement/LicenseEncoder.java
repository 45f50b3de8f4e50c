/*
 * Encrypts and decrypts license bytes with password-based encryption, building a new Cipher on
 * every call from the pass the PassProvider supplies. encodeLicense and decryptLicense differ only
 * in the mode passed to getCipher, so both share the same algorithm, salt and iteration count.
 * Bytes encrypted here therefore decrypt correctly only with the same pass.
 */
package com.obrilio.appmanagement.licensemanagement;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Used to encrypt and decrypt license
 *
 */
public class LicenseEncoder {

    /**
     * Algorithm name read back through getString() when the key factory is created; it names the
     * same password-based scheme as the cipher transformation, which the generated key is built
     * for.
     */
    private static final ObfuscatedValue keyFactoryAlgorithm =
            new ObfuscatedValue("PBEWithMD5AndDES");
    private static final ObfuscatedValue cipherTransformation =
            new ObfuscatedValue("PBEWithMD5AndDES");
    private PassProvider passProvider;

    /**
     * Creates LicenseEncoder using a password provider
     *
     * @param passProvider PassProvider
     */
    public LicenseEncoder(PassProvider passProvider) {
        this.passProvider = passProvider;
    }

    /**
     * Encodes byte array by the algorithms held in
     * keyFactoryAlgorithm and cipherTransformation
     * 
     * @param license byte arrray that should be encrypted
     * @return encrypted byte array
     */
    public byte[] encodeLicense(byte[] license) {
        try {
            byte[] encoded = getCipherForEncryption().doFinal(license);
            return encoded;
        } catch (Exception e) {
            // Any failure, from key setup or doFinal, is rethrown as an unchecked exception with
            // this fixed message.
            throw new RuntimeException("error reading license");
        }
    }

    /**
     * Decrypts encoded license using the algorithms held in
     * keyFactoryAlgorithm and cipherTransformation
     * 
     * @param license LicenseWorker
     * @return decrypted byte array
     */
    public byte[] decryptLicense(LicenseWorker license) {
        try {
            byte[] license1 = getCipherForDecryption().doFinal(license.getEncoded());
            return license1;
        } catch (Exception e) {
            // Unlike encodeLicense, this appends the original exception's message.
            throw new RuntimeException("error importing license: " + e.getMessage());
        }
    }

    private Cipher getCipherForEncryption() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        return getCipher(Cipher.ENCRYPT_MODE);
    }

    private Cipher getCipherForDecryption() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        return getCipher(Cipher.DECRYPT_MODE);
    }

    private Cipher getCipher(int mode)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // placeholder salt
        byte[] salt = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Iteration count for key derivation; changing it, or the salt, stops previously encrypted
        // licenses from decrypting.
        int count = 91;
        PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, count);
        // The pass is read on every call, so a provider that changes it affects later calls; a
        // null pass fails here and surfaces as the callers' RuntimeException.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(passProvider.getPass().toCharArray());
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance(keyFactoryAlgorithm.getString());
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
        Cipher pbeCipher = Cipher.getInstance(cipherTransformation.getString());
        pbeCipher.init(mode, pbeKey, pbeSpec);
        return pbeCipher;
    }


}
