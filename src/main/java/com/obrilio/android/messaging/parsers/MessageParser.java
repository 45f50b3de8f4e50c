package com.obrilio.android.messaging.parsers;

import android.content.ContentResolver;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrilio.android.lib.messaging.providers.Attachment;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.MessageDetail;
import com.obrilio.android.messaging.services.in.InService;
import com.obrilio.android.util.TimeHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This message parser parses all the messages. When
 * parsing is finished successfully, the message can be requested through
 * {@link #getMessage()}.
 * As this is no static parser, one should use an instance of this class
 * only once. Otherwise, the message will be appended to the existing one
 * each time.
 *
 */
public class MessageParser {

  /**
   * Detail parsers in field order; their details are created only after the Message exists.
   */
  private final ArrayList<MessageDetailParser> details = new ArrayList<MessageDetailParser>();

  private final ArrayList<Attachment> attachments = new ArrayList<Attachment>();

  private Message message;

  private String sourceId;
  private String id;
  private String creationTime;
  private String messageType;
  private String replyTo;

  /**
   * -1 marks a numeric field as absent; applyFields() skips those.
   */
  private int transactionId = -1;
  private int priority = -1;
  private int direction = -1;
  private int references = -1;
  private int updates = -1;

  /**
   * The content resolver for accessing the database.
   */
  private final ContentResolver contentResolver;

  public MessageParser(ContentResolver contentResolver) {
    this.contentResolver = contentResolver;
  }

  /**
   * Parse an incoming message and build it, if parsing is successful.
   *
   * @param parser the incoming parser
   * @return -1 if the message was processed, -2 if an error occurred
   * @throws IOException if an error occurs during the parsing
   */
  public final int parse(final JsonParser parser) throws IOException {
    final JsonToken token = parser.getCurrentToken();
    int causalityId = -1;

    if (JsonToken.START_OBJECT.equals(token)) {
      JsonToken currentToken = parser.nextToken();
      while (!JsonToken.END_OBJECT.equals(currentToken)) {
        final String fieldName = parser.getCurrentName();
        // Field names are matched case-sensitively, e.g. "ID" but "sourceID".
        if (fieldName.equals("transactionID")) {
          transactionId = ParserHelper.readInt(parser);
        } else if (fieldName.equals("ID")) {
          id = ParserHelper.readString(parser);
        } else if (fieldName.equals("creation")) {
          creationTime = ParserHelper.readString(parser);
        } else if (fieldName.equals("sourceID")) {
          sourceId = ParserHelper.readString(parser);
        } else if (fieldName.equals("replyTo")) {
          replyTo = ParserHelper.readString(parser);
        } else if (fieldName.equals("priority")) {
          priority = ParserHelper.readInt(parser);
        } else if (fieldName.equals("direction")) {
          direction = ParserHelper.readInt(parser);
        } else if (fieldName.equals("references")) {
          references = ParserHelper.readInt(parser);
        } else if (fieldName.equals("updates")) {
          updates = ParserHelper.readInt(parser);
        } else if (fieldName.equals("msgType")) {
          messageType = ParserHelper.readString(parser);
        } else if (fieldName.equals("attachments")) {
          // expect start array token
          currentToken = parser.nextToken();
          if (!JsonToken.START_ARRAY.equals(currentToken)) {
            Log.e("MessageParser", "Start Array expected. Received: " + currentToken.name());
            throw new JsonParseException("Start Array expected", parser.getCurrentLocation());
          }

          // iterate through array objects
          while (currentToken != JsonToken.END_ARRAY) {
            currentToken = parser.nextToken();
            if (JsonToken.START_OBJECT.equals(currentToken)) {
              final AttachmentParser attParser = new AttachmentParser(parser);
              attachments.add(attParser.getAttachment());
              // AttachmentParser leaves the attachment's END_OBJECT current. Re-reading it keeps
              // the loop from testing a stale START_OBJECT.
              currentToken = parser.getCurrentToken();
            }
          }
        } else {
          // any other field is a message detail; it is applied to the message later
          details.add(new MessageDetailParser(parser, contentResolver).parse());
        }

        currentToken = parser.nextToken();
      }

      //At this stage, all the data needed has been parsed
      if (messageType != null && messageType.equals("confirmation")) {
        final TimeHelper messageTime =
          creationTime != null ? TimeHelper.parseIsoDate(creationTime) : TimeHelper.now();

        final String timeStr = messageTime.toDateString();
        InService.markRead(Integer.valueOf(replyTo), timeStr, contentResolver);
      } else if (messageType != null) {
        // This still returns -1 when no Message could be built; getMessage() is then null.
        applyMessage();
      } else {
        Log.e("MessageParser", "No message type received");
        causalityId = -2;
      }
    } else {
      Log.e("MessageParser", "Message root should be an object start");
      causalityId = -2;
    }

    return causalityId;
  }

  /**
   * Attempt to create a {@link Message} instance based on content provider and message type values
   * received.  If no message is created, the message attribute will be null.
   */
  private void applyMessage() {
    // A Message needs all three values; sourceId is the one that can still be missing at this
    // point.
    if(contentResolver != null && sourceId != null && messageType != null) {
      message = new Message(contentResolver, sourceId, messageType);

      applyFields();
      addDetails();
      addAttachments();
    } else {
      Log.e("MessageParser", "Cannot create mesage, resolver, source id or message type not found!");
    }
  }


  private void applyFields() {
    // Incoming priority 1 is stored as 2; every other value leaves the Message's own default.
    if (priority == 1) {
      message.setPriority(2);
    }

    if (direction != -1) { message.setDirection(direction); }

    if (creationTime != null) {
      final TimeHelper messageTime = TimeHelper.parseIsoDate(creationTime);
      message.setMessageTime(messageTime.toDateString());
    }

    if (replyTo != null) { message.setReplyTo(replyTo); }

    if (references != -1) {
      message.setReference(references);
    }

    if (updates != -1) {
      message.setUpdates(updates);
    }
  }

  private void addDetails() {
    for (final MessageDetailParser detailParser : details) {
      final MessageDetail detail = detailParser.createDetail(message);
      if (detail == null) {
        continue;
      }
      // A detail whose external reference is the text "null" takes the message's ID instead.
      if (detail.getExtReference().equals("null")) {
        detail.setExtReference(id);
      }
      message.addMessageDetail(detail);
    }
  }

  private void addAttachments() {
    for (final Attachment attachment : attachments) {
      message.addAttachment(attachment);
    }
  }

  public String getId() { return id; }
  public Message getMessage() { return message; }
  public int getTransactionId() { return transactionId; }
}
