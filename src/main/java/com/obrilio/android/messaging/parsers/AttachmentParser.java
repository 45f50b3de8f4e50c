/*
 * Builds one Attachment from a JSON object. The parser must already sit on the object's
 * START_OBJECT. The comment and content type are read as strings. The data value is copied out of
 * the parser's source file into a temporary file, and that file's Uri is kept. Any other field is
 * skipped together with its nested content. The constructor returns with the parser on the
 * object's END_OBJECT, so the caller continues from there.
 */
package com.obrilio.android.messaging.parsers;

import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.types.MimeType;
import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.MessagingStorageHelper;

import java.io.File;
import java.io.IOException;

/**
 * Parse an Attachment object from a given json parser.
 */
public class AttachmentParser {

    private Attachment attachment;

    /**
     * The constructor does not advance first, so the caller must have moved onto START_OBJECT
     * already. Fields missing from the JSON leave contentType, uri or comment null.
     */
    public AttachmentParser(final JsonParser parser) throws IOException {
        MimeType contentType = null;
        Uri  uri = null;
        String comment = null;

        final JsonToken token = parser.getCurrentToken();
        if (!JsonToken.START_OBJECT.equals(token)) {
            Log.e("AttachmentParser", "Start Object expected. Received: "
                    + token.name());
            throw new JsonParseException("Start Object expected", parser.getCurrentLocation());
        }

        // iterate through object fields
        JsonToken currentToken = parser.nextToken();
        while (!JsonToken.END_OBJECT.equals(currentToken)) {

            // Every key position must hold a FIELD_NAME token. Anything else aborts the parse with
            // a JsonParseException.
            if (!JsonToken.FIELD_NAME.equals(currentToken)) {
                Log.e("AttachmentParser", "Field Name expected. Received: "
                        + currentToken.name());
                throw new JsonParseException("Field Name expected", parser.getCurrentLocation());
            }

            final String fieldName = parser.getCurrentName();

            if (fieldName.equals("comment")) {
                comment = ParserHelper.readString(parser);
            } else if (fieldName.equals("contentType")) {
                final String mime = ParserHelper.readString(parser);
                contentType = MimeType.fromString(mime);
            } else if (fieldName.equals("data")) {
                // Steps onto the data value itself, so the location read next points at the value
                // rather than at the "data" key.
                currentToken = parser.nextToken();
                final JsonLocation location = parser.getCurrentLocation();
                // The cast requires the parser to have been created over a File. Any other source
                // object raises a ClassCastException here.
                final File sourceFile = (File)location.getSourceRef();
                // The byte offset is counted from the start of the file, across all lines.
                final int offset = (int) location.getByteOffset();
                uri = MessagingStorageHelper.saveTempFile(sourceFile, offset, 0, "attachment.tmp", Attachment.TEMP_ATT_DIR);
            } else {
                ParserHelper.skipValue(parser);
            }

            // Each branch leaves the parser on the last token of its value, so this step lands on
            // the next field name or on END_OBJECT.
            currentToken = parser.nextToken();
        }

        attachment = new Attachment(contentType, uri, comment);
    }

    public Attachment getAttachment() { return attachment; }
}
