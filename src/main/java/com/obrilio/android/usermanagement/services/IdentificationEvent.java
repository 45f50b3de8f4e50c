package com.obrilio.android.usermanagement.services;

import android.content.Context;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;

/**
 * Identification event for the home base: type 4 is a logoff, 5 a driver change. Key types are 0
 * code, 1 card number, 2 user name. Fields never set go out empty.
 */
public class IdentificationEvent {
	private final int type;
	private final EventReason reason;
	private int keyType = -1;
	private String value;
	private String userCode;
	private int sourceId = -1;

	public IdentificationEvent(final int type, final EventReason reason) {
		this.type = type;
		this.reason = reason;
	}

	public final void setKeyType(final int keyType) {
		this.keyType = keyType;
	}

	public final void setValue(final String value) {
		this.value = value;
	}

	public final void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public final void setSourceId(final int sourceId) {
		this.sourceId = sourceId;
	}

	public void send(final Context ctx) {
		// 11400003 is the user management block left free between the settings blocks.
		final EventMessage evt = new EventMessage("11400003");

		// The parameter order is the message layout: type, reason, time, key type, value, user
		// code, source id.
		final DeviceBlock block = new DeviceBlock(0);
		block.addParameter(type);
		block.addParameter(reason.ordinal());
		block.addDateTimeParameter(System.currentTimeMillis());
		if (keyType >= 0) {
			block.addParameter(keyType);
		} else {
			block.addEmptyParameter();
		}
		block.addParameter(value);
		block.addParameter(userCode);
		if (sourceId >= 0) {
			block.addParameter(sourceId);
		} else {
			block.addEmptyParameter();
		}

		evt.addDeviceBlock(block);

		final Message msg = new Message(evt);
		msg.setPriority(2);

		StoreMessageHelper.executeSync(ctx, msg);
	}
}
