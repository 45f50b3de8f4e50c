package com.obrilio.appmanagement.licensemanagement;

import java.io.InputStream;

/**
 * Interface for StorageProvider used to get key required for encryption
 */
public interface KeyProvider {
    /**
     * @return alias of the key
     */
    String getAlias();
    /**
     * @return pass to the key store
     */
    String getKeyStorePass();
    /**
     * @return keystore
     */
    InputStream getKeyStore();
}
