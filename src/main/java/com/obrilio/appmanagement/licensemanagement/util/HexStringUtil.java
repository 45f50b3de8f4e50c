/*
 * Converts byte arrays to upper-case hex text and back.
 */
package com.obrilio.appmanagement.licensemanagement.util;

import java.io.IOException;
import java.io.StringReader;

public class HexStringUtil {
    
    /**
     * Writes two digits per byte, padding values below 16 with a leading zero, and adds CRLF after
     * every 32nd byte; for example {10, -1} gives 0AFF.
     */
    public static String printByteArrayAsHex(byte bytes[]) {
        StringBuilder result = new StringBuilder(bytes.length*2);
        for(int i=0; i < bytes.length; i++) {
            int current = ((int)bytes[i])&0xFF;
            if(current < 16) result.append('0');
            result.append( Integer.toHexString( current ));
            if(i%32 == 31) {
                result.append("\r\n");
            }
        }
        return result.toString().toUpperCase();
    }
    
    /**
     * Strips line breaks, then parses each pair of characters as one byte; a final single
     * character is dropped because read returns 1 and ends the loop, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] readByteArrayFromHex(String input) {
        String hex = input.replace("\n","").replace("\r","");
        byte result[] = new byte[hex.length()/2];
        StringReader sr = new StringReader(hex);
        char buf[] = new char[2];
        try{
            int i = 0;
            while(sr.read(buf)==2) {
                Integer.parseInt(new String(buf), 16);
                result[i++] = (byte)Integer.parseInt(new String(buf), 16);
            }
        } catch (IOException ex) {
            throw new RuntimeException("error reading data");
        }
        return result;
    }
    
}
