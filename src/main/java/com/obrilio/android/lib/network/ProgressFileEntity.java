/*
 * Sends a file as an HTTP request body and reports upload progress to a listener after each chunk
 * it writes. The Apache client calls writeTo, which reopens the file on every call, so the entity
 * is repeatable and can be sent again from the start.
 */
package com.obrilio.android.lib.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class ProgressFileEntity extends AbstractHttpEntity implements Cloneable {

    private final File file;
    private final ProgressListener listener;
    /**
     * Reset at the start of each writeTo, so a resend counts from zero again.
     */
    private long bytesWritten;

    public ProgressFileEntity(File file, String contentType,
            ProgressListener listener) {
        super();
        if (file == null) {
            throw new IllegalArgumentException("File can not be null");
        }
        this.file = file;
        this.listener = listener;
        bytesWritten = 0;
        setContentType(contentType);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return this.file.length();
    }

    @Override
    public InputStream getContent() throws IOException {
        return new FileInputStream(this.file);
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream can not be null");
        }
        InputStream instream = new FileInputStream(this.file);
        bytesWritten = 0;
        try {
            byte[] tmp = new byte[2048];
            int l;
            // An empty file ends the loop at once, so the listener is never called.
            while ((l = instream.read(tmp)) != -1) {
                outstream.write(tmp, 0, l);
                bytesWritten += l;
                // For a 10000-byte file with 2048 bytes written, 100/10000*2048 gives 20.48, which
                // truncates to 20. The last chunk gives 100. The listener must be non-null here,
                // because it is called for every chunk.
                final int progress = (int) ((100d / file.length()) * bytesWritten);
                listener.onProgress(progress);
            }
            outstream.flush();
        } finally {
            instream.close();
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
