package com.obrilio.appmanagement.licensemanagement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Used to serialize and deserialize <code>License</code>
 *
 */
public class LicenseSerializer {

    /**
     * Converts <code>License</code> object to the byte array
     * 
     * @param license
     * @return byte array
     */
    public static byte[] serialize(License license) {
        ObjectOutputStream oos = null;
        byte[] bytes = null;
        // java serialize
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(license);
                bytes = baos.toByteArray();
            } catch (IOException ex) {
                throw new RuntimeException(
                        "Error serializing license");
            }
        } finally {
            try {
                oos.close();
            } catch (IOException ex) {
            }
        }
        return bytes;
    }

    /**
     * Converts byte array with serialized <code>License</code> object to the
     * <code>License</code> object. Use this method only if you trust the source
     * of the serialized data.
     * 
     * @param licenseBytes
     * @return License object
     */
    public static License deserialize(byte[] licenseBytes) {
        ByteArrayInputStream bais;
        ObjectInputStream ois = null;
        // java serialize
        try {
            bais = new ByteArrayInputStream(licenseBytes);
            ois = new ObjectInputStream(bais);
            License license = (License) ois.readObject();
            ois.close();
                return license;
        } catch (Exception ex) { // all kind of exceptions like IO, classcast,
            // etc
            throw new RuntimeException("Error reading license");
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
            }
        }
    }
}
