/*
 * Exercises the message model classes against the app's messaging provider through the app's
 * ContentResolver. Writes, such as storing messages, orders, attachments and delete requests, run
 * inside Worker.onWorker, and the results are read back through provider URIs as rows, files and
 * notification records. setUp registers two destinations, the default HOME and 8, and stores one
 * read receipt first. Arrays of length one carry ids and paths out of the anonymous Work classes,
 * whose captured locals must be effectively final.
 */
package com.obrilio.android.lib.messaging.providers;

import static com.obrilio.android.host.Worker.onWorker;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obrilio.android.host.Host;
import com.obrilio.android.host.Worker.Work;
import com.obrilio.android.lib.messaging.types.MimeType;
import com.obrilio.android.lib.notification.NotificationRecord;
import com.obrilio.android.util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of the messaging store and message model, through the messaging provider as
 * the app's own callers use it: received messages are built as the parsers build them and stored
 * on a worker thread as InService does, the inbox reads its thread list as MainMessageActivity
 * does, and a thread is deleted by its URI as the inbox's delete does.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingStoreTest {

	/** Destination 7 is home base "1.2" (fleet 1, box 2). */
	private static final int HOME = 7;

	/**
	 * Set in each setUp from the freshly reset app, so no test sees rows from another test.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		cr = Host.app().getContentResolver();
		// HOME is fleet 1, box 2 and the default destination; destination 8 is fleet 1, box 3. The
		// "1.2" sender used by the helpers resolves to HOME, as the first test checks.
		destination(HOME, 1, 2, 1);
		destination(8, 1, 3, 0);
		// a read receipt to the other home base: a message without details, so that message ids
		// and detail ids differ from here on
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				assertTrue(new Confirmation("x0", 8).toDatabase(cr));
			}
		});
	}

	private void destination(int id, int fleet, int box, int isDefault) {
		// Column names are those of the destination table, inserted directly as configuration
		// would provide them.
		ContentValues values = new ContentValues();
		values.put("DestID", id);
		values.put("name", "home base " + id);
		values.put("isDefault", isDefault);
		values.put("destinationFleetID", fleet);
		values.put("destinationBoxID", box);
		assertNotNull(cr.insert(MessagingProviderInfo.DESTINATION_URI, values));
	}

	/** A temporary file, as the parsers leave the data of a received attachment or item. */
	private static Uri tempFile(String name, byte[] data) throws Exception {
		// Files are made in the app's cache, which the store takes over; the first test shows that
		// the temporary copy is removed once stored.
		File file = new File(Host.app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}

	/** A received text message from home base 1.2, as MessageParser and TextMessageParser build it. */
	private Message receivedText(String id, String subject, String body) {
		// The message is only built here; the caller adds to it and stores it, so it must do so on
		// a worker.
		Message message = new Message(cr, "1.2", "text");
		message.addMessageDetail(new TextMessage(message, cr, id, subject, body));
		return message;
	}

	/** A received order from home base 1.2 with, if given, an image item and a parent order. */
	private TransportOrder receivedOrder(String id, String parentId, Uri image) throws Exception {
		// Unlike receivedText, this stores the order immediately, so it must be called inside
		// onWorker.
		Message message = new Message(cr, "1.2", "to");
		TransportOrder order = new TransportOrder(id, 5, 1, "order " + id);
		if (parentId != null) {
			order.setExternalParentId(parentId);
		}
		if (image != null) {
			// An image item takes its data from the temporary file's URI, not from a string value.
			order.addOrderItem(new OrderItem(1, image, FieldType.IMAGE_PNG));
		}
		message.addMessageDetail(order);
		assertTrue(message.toDatabase(cr));
		return order;
	}

	private int count(Uri uri, String selection, String... args) {
		// A count helper for each table check; the cursor is closed even when getCount throws.
		Cursor c = cr.query(uri, null, selection, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void aReceivedTextMessageIsReadBackWithItsNavigationAndAttachment() throws Exception {
		// The attachment's text is compared byte for byte later, after the store has copied it.
		final Uri note = tempFile("note.tmp", "see you at the dock".getBytes("UTF-8"));
		final int[] messageId = new int[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Message message = receivedText("t1", "Dock", "Go to dock 4");
				((TextMessage) message.getDetails().get(0)).setNavigation(new NavigationMessage(52.1, 4.3, "dock 4"));
				message.addAttachment(new Attachment(MimeType.TEXT_PLAIN, note, "note"));
				assertTrue(message.toDatabase(cr));
				// The id exists only after toDatabase succeeds, and is read on the worker before
				// the second read-back pass.
				messageId[0] = message.getId();
			}
		});

		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Message message = Message.get(messageId[0], cr);
				// Message.get loads only the message row; the details list stays empty until
				// getAllDetails fills it.
				message.getAllDetails(cr);
				assertEquals(HOME, message.getDestinationId());
				TextMessage text = (TextMessage) message.getDetails().get(0);
				assertEquals("Dock", text.getSubject());
				assertEquals("Go to dock 4", text.getBody());
				assertEquals("t1", text.getExtReference());
				assertTrue(text.isIncoming());
				// The navigation is read through the provider, not from the object built on the
				// worker.
				NavigationMessage navigation = text.getNavigation(cr);
				assertEquals("dock 4", navigation.getTitle());
				assertEquals(52.1, navigation.getLatitude(), 1e-9);
				assertEquals(4.3, navigation.getLongitude(), 1e-9);
				List<Attachment> attachments = message.getAttachments(cr);
				assertEquals(1, attachments.size());
				assertEquals("note", attachments.get(0).getComment());
				// The stored attachment has its own path, different from the temporary note file.
				assertEquals("see you at the dock", new String(
						Utilities.readFileBytes(attachments.get(0).getDataUri().getPath()), "UTF-8"));
			}
		});
		// the parser's temporary copy is gone once the attachment is stored
		assertFalse(new File(note.getPath()).exists());
	}

	@Test
	public void aReceivedTransportOrderIsReadBackWithItsOrderItems() throws Exception {
		// Four bytes are enough here, since the test checks only that the blob round-trips
		// unchanged.
		final Uri png = tempFile("item.tmp", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		final int[] detailId = new int[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Message message = new Message(cr, "1.2", "to");
				TransportOrder order = new TransportOrder("o1", 5, 1, "Load at depot");
				order.addOrderItem(new OrderItem(1, "12 pallets", FieldType.STRING));
				order.addOrderItem(new OrderItem(2, png, FieldType.IMAGE_PNG));
				message.addMessageDetail(order);
				assertTrue(message.toDatabase(cr));
				// Orders are read back by their detail id, which differs from the message id
				// because of the receipt stored in setUp.
				detailId[0] = order.getMessageDetailId();
			}
		});

		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				TransportOrder order = TransportOrder.get(cr, detailId[0]);
				assertEquals("o1", order.getExtReference());
				assertEquals(5, order.getFormId());
				List<OrderItem> items = order.getOrderItems();
				assertEquals(2, items.size());
				assertEquals(1, items.get(0).getItemId());
				assertEquals("12 pallets", items.get(0).getFieldValue());
				assertEquals(FieldType.IMAGE_PNG.toInt(), items.get(1).getFieldType());
				// The blob is read from the stored item file, and its field value holds that
				// file's path.
				assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, items.get(1).getBlobValue());
				// the item's file is kept under the order item directory, named by its detail
				File file = new File(items.get(1).getFieldValue());
				assertEquals(OrderItem.getAttachmentDir(), file.getParentFile());
				assertTrue(file.getName().startsWith(detailId[0] + "."));
			}
		});
	}

	@Test
	public void theThreadListShowsEachConversationWithUnreadThreadsFirst() throws Exception {
		final TextMessage[] read = new TextMessage[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Message older = receivedText("a1", "Older, unread", "one");
				// The older message is dated one hour (3,600,000 ms) back, so by time alone it
				// would sort second.
				older.setMessageTime(System.currentTimeMillis() - 3600000L);
				assertTrue(older.toDatabase(cr));
				Message newer = receivedText("b1", "Newer, read", "two");
				assertTrue(newer.toDatabase(cr));
				read[0] = (TextMessage) newer.getDetails().get(0);
				// Marking the newer message read leaves the older one as the only unread thread.
				read[0].markAsRead(Host.app());
			}
		});

		// as MainMessageActivity queries its list
		Cursor c = cr.query(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, null, null, null,
				"numberUnread DESC, lastUpdateTime DESC");
		// Sorting by unread count first puts the older unread thread before the newer read one,
		// even though the newer one was updated later.
		List<TextMessageThread> threads = new ArrayList<TextMessageThread>();
		while (c.moveToNext()) {
			threads.add(new TextMessageThread(c));
		}
		c.close();
		assertEquals(2, threads.size());
		assertEquals("Older, unread", threads.get(0).mSubject);
		assertEquals(1, threads.get(0).mNumberUnread);
		assertTrue(threads.get(0).mLastDirection);
		assertEquals("Newer, read", threads.get(1).mSubject);
		assertEquals(0, threads.get(1).mNumberUnread);
		assertEquals(read[0].getThreadId(), threads.get(1).mThreadId);
	}

	@Test
	public void aReplyFromTheHomeBaseJoinsTheConversationItAnswers() throws Exception {
		final int[] thread = new int[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				// written by the driver in a new conversation, as WriteMessage stores it
				TextMessage question = new TextMessage("Delay", "Traffic jam, 20 minutes late");
				// A new Message built from a detail is outgoing; the destination must be set
				// before it is stored.
				Message sent = new Message(question);
				sent.setDestinationId(HOME);
				question.setMessageThread(-1, cr);
				StoreMessageHelper.executeSync(Host.app(), sent);
				// The thread id is assigned when executeSync stores the message, so it is read
				// afterwards.
				thread[0] = question.getThreadId();

				// the reply names the driver's message, as MessageParser applies replyTo before the details
				Message reply = new Message(cr, "1.2", "text");
				// replyTo is set before the detail is built, because the detail is constructed
				// with the reply message and joins the thread of the message it answers.
				reply.setReplyTo(String.valueOf(sent.getId()));
				reply.addMessageDetail(new TextMessage(reply, cr, "h1", "Re: Delay", "OK"));
				assertTrue(reply.toDatabase(cr));
			}
		});

		Cursor c = cr.query(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, null, null, null, null);
		try {
			// There is one thread, not two; it holds one unread message, the reply, whose incoming
			// direction is now the last.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			TextMessageThread conversation = new TextMessageThread(c);
			assertEquals(thread[0], conversation.mThreadId);
			assertEquals(1, conversation.mNumberUnread);
			assertTrue(conversation.mLastDirection);
		} finally {
			c.close();
		}
		// The thread holds both the driver's question and the home base's reply.
		assertEquals(2, count(ContentUris.withAppendedId(MessagingProviderInfo.TEXTMESSAGE_BY_THREAD_URI, thread[0]), null));
	}

	@Test
	public void deletingAThreadRemovesItsMessagesAndTheirAttachmentFiles() throws Exception {
		final Uri note = tempFile("note.tmp", "x".getBytes("UTF-8"));
		// ids holds the deleted message, its thread and the kept message, in that order.
		final int[] ids = new int[3];
		final String[] path = new String[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Message deleted = receivedText("d1", "To delete", "body");
				((TextMessage) deleted.getDetails().get(0)).setNavigation(new NavigationMessage(1, 2, "there"));
				deleted.addAttachment(new Attachment(MimeType.TEXT_PLAIN, note, "note"));
				assertTrue(deleted.toDatabase(cr));
				Message kept = receivedText("k1", "To keep", "body");
				assertTrue(kept.toDatabase(cr));
				ids[0] = deleted.getId();
				ids[1] = ((TextMessage) deleted.getDetails().get(0)).getThreadId();
				ids[2] = kept.getId();
				// The attachment's stored path is read now, since its row is gone once the thread
				// is deleted.
				path[0] = deleted.getAttachments(cr).get(0).getFilePath();
			}
		});
		assertTrue(new File(path[0]).exists());

		// as the inbox deletes a thread once the driver confirms
		assertEquals(1, cr.delete(ContentUris.withAppendedId(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, ids[1]), null, null));

		// Each dependent table is checked: the message, its text detail, its navigation, its
		// attachment row, the stored file, and no leftover deleted-attachment row.
		assertEquals(0, count(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_URI, ids[0]), null));
		assertEquals(0, count(MessagingProviderInfo.TEXTMESSAGE_URI, "TMthreadId = ?", String.valueOf(ids[1])));
		assertEquals(0, count(MessagingProviderInfo.NAVIGATION_URI, null));
		assertEquals(0, count(MessagingProviderInfo.ATTACHMENT_URI, null));
		assertFalse(new File(path[0]).exists());
		assertEquals(0, count(MessagingProviderInfo.DELETED_ATTACHMENT, null));
		// the other conversation stays
		assertEquals(1, count(ContentUris.withAppendedId(MessagingProviderInfo.MESSAGE_URI, ids[2]), null));
		// One thread is left, the kept one.
		assertEquals(1, count(MessagingProviderInfo.TEXT_MESSAGE_THREAD_URI, null));
	}

	@Test
	public void pendingMessagesForADestinationAreTheUnsentOutgoingOnes() throws Exception {
		final int[] pending = new int[1];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				// written by the driver, as WriteMessage stores it
				Message toHome = new Message(new TextMessage("Late", "Traffic jam"));
				// Of the four messages stored, only toHome is expected back: toOther goes to
				// destination 8, sent is given status 2, and the received one is incoming.
				toHome.setDestinationId(HOME);
				Message toOther = new Message(new TextMessage("Other", "x"));
				toOther.setDestinationId(8);
				Message sent = new Message(new TextMessage("Sent", "x"));
				sent.setDestinationId(HOME);
				StoreMessageHelper.executeSync(Host.app(), toHome, toOther, sent);
				// The status change is saved separately after the store, and does not take effect
				// until save returns true.
				sent.setStatus(2);
				assertTrue(sent.save(cr));
				assertTrue(receivedText("r1", "Received", "x").toDatabase(cr));
				pending[0] = toHome.getId();
			}
		});

		// as PendingMessagesWorker asks for the messages of its home base: destination, network, time
		final Uri uri = MessagingProviderInfo.PENDING_MESSAGE_ELIGIBLE_URI.buildUpon()
				.appendPath(String.valueOf(HOME)).appendPath("1")
				.appendPath(String.valueOf(System.currentTimeMillis())).build();
		// The URI is built as destination/network/time, here HOME/1/now, so any message eligible
		// by the current time counts.
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Cursor c = cr.query(uri, null, null, null, null);
				try {
					assertEquals(1, c.getCount());
					c.moveToFirst();
					// loaded as SendMessagesWorker.loadMessage does
					Message message = new Message(c);
					// A message built from the pending cursor row needs getAllDetails before its
					// body can be read.
					message.getAllDetails(cr);
					assertEquals(pending[0], message.getId());
					assertEquals("Traffic jam", ((TextMessage) message.getDetails().get(0)).getBody());
				} finally {
					c.close();
				}
			}
		});
	}

	@Test
	public void aReceivedDeleteRemovesAnOrderWithItsChildOrderAndTheirItemFiles() throws Exception {
		final Uri png = tempFile("a.tmp", new byte[] {1, 2, 3});
		final Uri otherPng = tempFile("b.tmp", new byte[] {4, 5, 6});
		final String[] files = new String[2];
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				TransportOrder trip = receivedOrder("o1", null, png);
				// o2 names o1 as its parent, so deleting o1 takes o2 with it; o3 is unrelated and
				// owns the second file.
				receivedOrder("o2", "o1", null);
				TransportOrder other = receivedOrder("o3", null, otherPng);
				// Item file paths are read back from the store, since the items live in files
				// moved under the order item directory.
				files[0] = TransportOrder.get(cr, trip.getMessageDetailId()).getOrderItems().get(0).getFieldValue();
				files[1] = TransportOrder.get(cr, other.getMessageDetailId()).getOrderItems().get(0).getFieldValue();

				// the home base deletes o1; InService stores the request, then processes what is pending
				Message delete = new Message(cr, "1.2", "delete");
				delete.addMessageDetail(new DeleteMessages("d1", null, Arrays.asList("o1")));
				assertTrue(delete.toDatabase(cr));
				List<DeleteMessages> requests = DeleteMessages.getAllPendingDeleteMessages(cr);
				assertEquals(1, requests.size());
				// performDelete returns 2, one each for o1 and its child o2, and afterwards no
				// delete request is pending.
				assertEquals(2, requests.get(0).performDelete(Host.app()));
				assertTrue(DeleteMessages.getAllPendingDeleteMessages(cr).isEmpty());
			}
		});

		// Only o3's message, its order and its single item remain; o1's item file is removed and
		// o3's stays.
		assertEquals(1, count(MessagingProviderInfo.MESSAGE_URI, "messageType = ?", "2"));
		assertEquals(1, count(MessagingProviderInfo.TRANSPORTORDER_URI, "externalId = ?", "o3"));
		assertEquals(1, count(MessagingProviderInfo.ORDERITEM_URI, null));
		assertFalse(new File(files[0]).exists());
		assertTrue(new File(files[1]).exists());
		// Removing item files leaves the directory's .nomedia marker in place.
		assertTrue(new File(OrderItem.getAttachmentDir(), ".nomedia").exists());
	}

	@Test
	public void anOutgoingMessageWhoseAttachmentCannotBeStoredIsRolledBack() throws Exception {
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				Message message = new Message(new TextMessage("Photo", "see attached"));
				message.setDestinationId(HOME);
				// The attachment points at a cache file that was never written, so storing it
				// fails.
				message.addAttachment(new Attachment(MimeType.TEXT_PLAIN,
						Uri.fromFile(new File(Host.app().getCacheDir(), "missing")), "photo"));
				// toDatabase returns false, and the asserts below show that no row for the message
				// or its attachment is kept.
				assertFalse(message.toDatabase(cr));
			}
		});

		assertEquals(0, count(MessagingProviderInfo.MESSAGE_URI, "destinationID = ?", String.valueOf(HOME)));
		assertEquals(0, count(MessagingProviderInfo.ATTACHMENT_URI, null));
	}

	@Test
	public void messagesJustReceivedRaiseTheirNotifications() throws Exception {
		onWorker(new Work() {
			@Override
			public void run() throws Exception {
				// as InService does: store, then notify before the received messages are marked processed
				assertTrue(receivedText("n1", "New", "body").toDatabase(cr));
				// The order is stored before the notification calls, so each notification has an
				// unprocessed received message to report.
				receivedOrder("n2", null, null);
				MessagingNotificationHelper.notifyTextMessage(Host.app(), 1, false);
				MessagingNotificationHelper.notifyOrderMessage(Host.app(), false);
			}
		});

		// Each notification is found by its URI in the notification records and is marked as
		// having shown its dialog.
		assertTrue(NotificationRecord.findByUri(cr,
				MessagingNotificationHelper.TEXT_NOTIFICATION_URI).isDialogShown());
		assertTrue(NotificationRecord.findByUri(cr,
				MessagingNotificationHelper.ORDER_NOTIFICATION_URI).isDialogShown());
	}
}
