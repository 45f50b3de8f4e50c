/*
 * Lists nine content types and maps each one to its MIME string, back from that string, to an
 * image flag and to a file extension. toString and fromString are inverses over the nine strings.
 * Attachment treats a null MimeType as an unknown type, falling back to its .att extension and an
 * untyped view intent.
 */
package com.obrilio.android.lib.messaging.types;

public enum MimeType
{
   IMAGE_PNG, IMAGE_BMP, IMAGE_GIF, IMAGE_JPEG, APP_JSON, APP_ZIP, APP_PDF, TEXT_XML, TEXT_PLAIN;
    
    public String toString()
    {
        String r = null; // any null should never occur
        
        switch(this)
        {
            case IMAGE_BMP: r = "image/bmp";
                            break;
                            
            case IMAGE_JPEG: r = "image/jpeg";
                            break;
                            
            case IMAGE_GIF: r = "image/gif";
                            break;
                            
            case IMAGE_PNG: r = "image/png";
                            break;
                            
            case TEXT_XML: r = "text/xml";
                            break;

            case TEXT_PLAIN: r = "text/plain";
                            break;

            case APP_ZIP: r = "application/zip";
                            break;

            case APP_JSON: r = "application/json";
                            break;
                            
            case APP_PDF: r = "application/pdf";
                            break;
            
            // Not reached while every constant has its own case; a constant added without one
            // would report text/plain.
            default:  r = "text/plain";
                            break;
        }
        
        return r;
    }
    
    /**
     * Matches exactly and case-sensitively, with the literal on the left so null input yields null
     * instead of throwing; "image/jpeg" gives IMAGE_JPEG, while "IMAGE/JPEG" or "image/jpg" give
     * null.
     */
    public static final MimeType fromString(String t)
    {
        if("image/bmp".equals(t)) return IMAGE_BMP;
        else if("image/jpeg".equals(t)) return IMAGE_JPEG;
        else if("image/gif".equals(t)) return IMAGE_GIF;
        else if("image/png".equals(t)) return IMAGE_PNG;
        else if("text/xml".equals(t)) return TEXT_XML;
        else if("application/zip".equals(t)) return APP_ZIP;        
        else if("application/json".equals(t)) return APP_JSON;       
        else if("application/pdf".equals(t)) return APP_PDF;
        else if("text/plain".equals(t)) return TEXT_PLAIN;        
        else return null;
    }
    
    /**
     * True for exactly the four IMAGE_ constants; Attachment re-encodes such data as a scaled PNG
     * instead of copying bytes.
     */
    public boolean isImage()
    {
        switch(this)
        {
        case IMAGE_BMP:
        case IMAGE_JPEG:
        case IMAGE_GIF:
        case IMAGE_PNG:
            return true;
        default: return false;
        }
    }
    
    public String getExtension()
    {
        switch(this)
        {
        case IMAGE_BMP: 
            return ".bmp";
        // JPEG maps to .jpg, not .jpeg; Attachment appends this directly to its stored file name.
        case IMAGE_JPEG: 
            return ".jpg";
        case IMAGE_GIF: 
            return ".gif";
        case IMAGE_PNG: 
            return ".png";
        case TEXT_XML: 
            return ".xml";
        case TEXT_PLAIN: 
            return ".txt";
        case APP_ZIP:
            return ".zip";
        case APP_JSON:
            return ".json";
        case APP_PDF:
            return ".pdf";
        default: 
            // Not reached while every constant has a case; an empty result would leave a stored
            // file name with no extension.
            return "";
        }
    }
}
