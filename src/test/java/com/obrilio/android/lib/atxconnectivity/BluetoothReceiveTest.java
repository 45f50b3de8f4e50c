package com.obrilio.android.lib.atxconnectivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.android.forms.views.ImageFieldView;
import com.obrilio.android.host.Host;
import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.ObriLioKeyboardActivity;
import com.obrilio.android.stubs.BluetoothFilePeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A file that a Bluetooth peer (the stand-in) sends to the receive screen, which the
 * image field's input screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiveTest {

	@Before
	public void setUp() {
		Host.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void aFileFromThePeerBecomesTheImageFieldsValue() throws Exception {
		ImageFieldView field = imageField();
		Activity keyboard = Host.current();
		Activity receiver = openReceiver(keyboard);

		byte[] content = new byte[3000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) i;
		}
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), content);
		AtomicReference<Object> sent = new AtomicReference<Object>();
		BluetoothSocket socket = shadowOf(serverSocket(receiver)).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		Thread peer = new Thread(() -> {
			try {
				sent.set(new BluetoothFilePeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder()).send(7, "image/jpeg", photo));
			} catch (Exception e) {
				sent.set(e);
			}
		});
		peer.start();
		// the result dialog's OK returns to the input screen
		assertTrue(Host.runUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000));
		peer.join(5000);
		assertEquals(3000, sent.get());
		// a pause, as when the screen goes off, keeps the result
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		pauseAndResume(receiver);
		assertSame(result, ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.run();
		assertTrue(receiver.isFinishing());

		keyboard.findViewById(KeyboardId.extractActionNext).performClick();
		Host.run();
		File received = new File(Uri.parse(field.getValue()).getPath());
		assertEquals("7.jpg", received.getName());
		assertArrayEquals(content, Files.readAllBytes(received.toPath()));
	}

	/** An error in the middle of a transfer leaves the screen responsive while it waits to listen again. */
	@Test
	public void anErrorDuringATransferKeepsTheScreenResponsive() throws Exception {
		imageField();
		Activity receiver = openReceiver(Host.current());
		Object listening = serverSocket(receiver);
		Field handlerField = ServerATXActivity.class.getDeclaredField("messageHandler");
		handlerField.setAccessible(true);
		Handler handler = (Handler) handlerField.get(receiver);
		// as the receiving thread reports them: the size is agreed, then the link breaks
		handler.obtainMessage(ServerATXActivity.MESSAGE_STATE_CHANGE, 4, -1, 3000).sendToTarget();
		handler.obtainMessage(ServerATXActivity.MESSAGE_ERROR, "Disconnected").sendToTarget();
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertTrue(Host.runUntil(() -> serverSocket(receiver) != listening, 10000));
	}

	/** A pause during a transfer, as when the screen goes off, keeps the receiving dialog. */
	@Test
	public void aPauseDuringATransferKeepsItsDialog() throws Exception {
		imageField();
		Activity receiver = openReceiver(Host.current());
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(serverSocket(receiver)).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != waiting, 10000));
		AlertDialog receiving = ShadowAlertDialog.getLatestAlertDialog();
		pauseAndResume(receiver);
		assertSame(receiving, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(receiving.isShowing());
	}

	/** Leaving the screen after back has closed its waiting dialog stops the listening. */
	@Test
	public void leavingTheScreenStopsListening() throws Exception {
		imageField();
		Activity receiver = openReceiver(Host.current());
		BluetoothServerSocket listening = serverSocket(receiver);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		receiver.onBackPressed();
		Host.run();
		assertTrue(receiver.isDestroyed());
		assertTrue((Boolean) ReflectionHelpers.getField(shadowOf(listening), "closed"));
	}

	private static void pauseAndResume(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An image field on a screen, whose input screen is open. */
	private static ImageFieldView imageField() {
		Activity form = Robolectric.buildActivity(Activity.class).setup().get();
		// the control id comes from the form that owns the field; there is no form here
		ImageFieldView field = new ImageFieldView(form, null) {
			@Override
			public String getControlId() {
				return "delivery.photo";
			}
		};
		field.setFieldName("photo");
		field.performClick();
		Host.run();
		assertTrue(Host.log.toString(), Host.current() instanceof ObriLioKeyboardActivity);
		return field;
	}

	/** The receive screen that the input screen's Bluetooth button opens. */
	private static Activity openReceiver(Activity keyboard) {
		button(keyboard.getWindow().getDecorView(), keyboard.getString(com.obrilio.android.lib.keyboard.StringResources.bluetooth)).performClick();
		Host.run();
		Activity receiver = Host.current();
		assertTrue(Host.log.toString(), receiver instanceof ServerATXActivity);
		return receiver;
	}

	/** The button showing this text. */
	private static View button(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The RFCOMM socket that the receive screen listens on, once it does. */
	private static BluetoothServerSocket serverSocket(Activity receiver) throws Exception {
		Field accept = ServerATXActivity.class.getDeclaredField("acceptThread");
		accept.setAccessible(true);
		Object thread = accept.get(receiver);
		Field server = thread.getClass().getDeclaredField("serverSocket");
		server.setAccessible(true);
		for (int i = 0; i < 100 && server.get(thread) == null; i++) {
			Thread.sleep(20);
		}
		return (BluetoothServerSocket) server.get(thread);
	}
}
