/*
 * Holds a single string given at construction and returns it unchanged from getString.
 */
package com.obrilio.appmanagement.licensemanagement;

public class ObfuscatedValue  {
    
    private String value;

    public ObfuscatedValue(String value) {
        this.value = value;
    }
    
    public String getString(){
        return this.value;
    }
    
    
}
