/*
 * Intent service that answers the B0010000 settings request by fetching lists for the QuestionPath
 * service. Once the base class has bound the service, the intent goes to
 * SettingIntentHelper.dispatch with this object as delegate, and processSettingsRequest reads
 * request id, type id and tag from block 0 and calls requestList. requestList fetches a descriptor
 * naming list files, parseFileTransferXml issues one fetch per file, and ListRequestTracker
 * collects the outcomes and stores the final report while the worker thread waits in
 * awaitCompletion. The reading methods of SettingsDelegate return null.
 */
package com.obrilio.android.t3.settings;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obrilio.android.lib.messaging.providers.DeviceBlockMessage;
import com.obrilio.android.lib.messaging.providers.SettingMessage;
import com.obrilio.android.lib.messaging.providers.StoreSettingMessageTask;
import com.obrilio.android.lib.messaging.services.MessagingServiceHelper;
import com.obrilio.android.lib.messaging.settings.SettingIntentHelper;
import com.obrilio.android.lib.messaging.settings.SettingsDelegate;
import com.obrilio.android.t3.forms.questionpath.QuestionPathOperations;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class T3ListHandler extends QpBinderIntentService implements SettingsDelegate {

	/**
	 * Set for each intent in onServiceReady before dispatch; the list listeners read it, so it
	 * must be set before any request runs.
	 */
	QuestionPathOperations questionPath;
	
	public T3ListHandler() {
		super("T3ListHandler");
	}
	
	@Override
	protected void onServiceReady(Intent intent, QuestionPathOperations service) {
		this.questionPath = service;
		SettingIntentHelper helper=new SettingIntentHelper(intent);
		helper.dispatch(this, getApplicationContext());
	}

	
	
	public SettingMessage[] getSettingMessages(boolean block) {
		return null;
	}

	@Override
	public boolean processSettingsRequest(String requestCode,
			SettingIntentHelper helper) {
		boolean result=false;
		if("B0010000".equals(requestCode)) {
			// Values 0, 1 and 2 of block 0, with missing ints defaulting to 0. The destination id
			// becomes the tracker's source type, and the request id is used as the message type
			// for both fetch stages.
			int requestId=helper.getIntValueOrDefault(0, 0, 0);
			int typeId=helper.getIntValueOrDefault(0, 1, 0);
			String tag=helper.getValue(0, 2);
			requestList(helper.getExternalRef(), helper.getDestinationId(), requestId, typeId, tag);
			result = true;
		}
		return result;
	}
	
	@Override
	public void writeSettings(String correlationRef, DeviceBlockMessage... settingMessages) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void requestList(String externalRef,	int messaageSubType, int messageType,
			int typeId, String key) {
		try {

			// Both values are also sent as headers on the descriptor request; a null questionPath
			// throws here and lands in the NullPointerException handler, so no report is stored.
			Log.i("T3ListHandler", "Service title: " + questionPath.getState());
			Log.i("T3ListHandler", "Service version: " + questionPath.getSessionId());
			ListRequestTracker lrt = new ListRequestTracker(this, externalRef, messaageSubType);

			MessagingServiceHelper.genericGet(this, messageType, typeId, key,
					new String[] { "X-Questionpath_name", "X-Questionpath_version" },
					new String[] { questionPath.getState(), String.valueOf(questionPath.getSessionId()) },
					new FileTransferResultListener(this, messageType, typeId, lrt));
			// Blocks this worker thread until all list fetches finish, the descriptor fails, or
			// three minutes pass, then stores the report; later intents queue behind it.
			lrt.awaitCompletion();
		} catch (NullPointerException e) {
			Log.e(T3ListHandler.class.getSimpleName(), "service has been reset",
					e);
		}
	}
	/**
	 * Processes an xml containing "getfile" elements and requests every listed file.
	 * Supported content: {@code <filetransfer><getfile path=""/></filetransfer>}
	 *
	 * @param messageType
	 * 		message type
	 * @param subType
	 * 		message subtype
	 * @param data
	 * 		the xml to process
	 * @return false if the root element is not "filetransfer", true otherwise
	 */
	public boolean parseFileTransferXml(int messageType, int subType, String data, ListRequestTracker lrk) {

		try {
			ByteArrayInputStream reader = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document input = builder.parse(reader);
			Element rootElement = input.getDocumentElement();
			NodeList elementList = rootElement.getChildNodes();

			// A wrong root returns false, which the descriptor listener reports as descriptor
			// failure.
			if (!"filetransfer".equals(rootElement.getNodeName())) {
				Log.e(getClass().getSimpleName(), "Wrong nodename");
				return false;
			}

			// Only direct children of the root are scanned; nested getfile elements are not seen.
			for (int i = 0; i < elementList.getLength(); i++) {
				Node currentElement = elementList.item(i);
				// if we find the tag we want
				if (currentElement.getNodeName().equals("getfile")) {
					String path = currentElement.getAttributes().getNamedItem("path").getNodeValue();
					if (path != null) {
						// The first file found moves the count from its -1 sentinel to 0 before
						// incrementing, so two getfile entries give expectedCount 2.
						if(lrk.expectedCount == -1){
							lrk.expectedCount = 0;
						}

						lrk.expectedCount++;
						// Each fetch gets its own listener sharing the tracker, with no extra
						// headers.
						MessagingServiceHelper.genericGet(this, messageType, subType, path,
								new String[] {}, new String[] {}, new ListXmlResultListener(this, lrk));
					}
				}
			}
		} catch (SAXParseException e) {
			// Parse errors are only logged and the method still returns true, so the tracker sees
			// descriptor success with expectedCount unchanged.
			Log.e(T3ListHandler.class.getSimpleName(), "SAXParseException: ", e);
		} catch (ParserConfigurationException e) {
			Log.e(T3ListHandler.class.getSimpleName(), "ParserConfigurationException: ", e);
		} catch (SAXException e) {
			Log.e(T3ListHandler.class.getSimpleName(), "SAXException: ", e);
		} catch (IOException e) {
			Log.e(T3ListHandler.class.getSimpleName(), "IOException: ", e);
		}
		return true;
	}

	@Override
	protected void onBindFailed(Intent intent) {

	}

    @Override
    public void storeSettingMessages(String externalRef, int destinationType,
        DeviceBlockMessage... messages) {
        // Stored messages and write confirmations go straight to StoreSettingMessageTask, passing
        // this service.
        StoreSettingMessageTask.storeSettingMessages(this, externalRef, destinationType, messages);
    }

    @Override
    public void storeWriteConfirmation(String externalRef, int destinationType) {
        StoreSettingMessageTask.storeWriteConfirmationMessage(this, externalRef, destinationType);
    }

    @Override
    public DeviceBlockMessage readBlock(String externalRef, int[] requestNumbers,
        boolean includeBlob) {
        return getSettingMessage(externalRef, requestNumbers,includeBlob);
    }
    
    public SettingMessage getSettingMessage(String messageType, int[] blockIds,
        boolean addBlobs) {
        return null;// no settings of our own to return
    }
    
    @Override
    public DeviceBlockMessage[] readAllBlocks(boolean addBlobs) {
        return getSettingMessages(addBlobs);
    }


}
