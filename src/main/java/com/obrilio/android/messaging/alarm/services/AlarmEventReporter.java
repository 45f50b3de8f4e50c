/*
 * Gathers the fields of one alarm event through setters, then sendEvent packs them into one event
 * message and hands it to the message store. Call the setters before sendEvent. Any field left
 * unset is sent with its Java default, which is 0 for the numbers and null for the strings.
 */
package com.obrilio.android.messaging.alarm.services;

import android.content.Context;

import com.obrilio.android.lib.messaging.providers.DeviceBlock;
import com.obrilio.android.lib.messaging.providers.EventMessage;
import com.obrilio.android.lib.messaging.providers.Message;
import com.obrilio.android.lib.messaging.providers.StoreMessageHelper;

public class AlarmEventReporter
{
	private int	status;
	private String serialNumber;
	private String locationCode;
	private String detail;
	private long	startTime;
	private String	extraInfo;
	
	
	public final void setStatus(final int status)
	{
		this.status = status;
	}

	public final void setSerialNumber(final String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public final void setLocationCode(final String locationCode)
	{
		this.locationCode = locationCode;
	}

	public final void setDetail(final String detail)
	{
		this.detail = detail;
	}

	public final void setStartTime(final long startTime)
	{
		this.startTime = startTime;
	}

	public void setExtraInfo(final String extraInfo)
	{
		this.extraInfo = extraInfo;
	}



	public void sendEvent(final Context ctx)
	{
		final EventMessage evt = new EventMessage("70110001");

		// The order of the parameters sets each value's position in the block: status, start time,
		// detail, location code, serial number, extra info. Reordering these calls changes what a
		// reader finds in each slot.
		final DeviceBlock block  = new DeviceBlock(0);
		block.addParameter(status);
		block.addDateTimeParameter(startTime);
		block.addParameter(detail);
		block.addParameter(locationCode);
		block.addParameter(serialNumber);
		block.addParameter(extraInfo);

		evt.addDeviceBlock(block);

		final Message msg = new Message(evt);
		msg.setPriority(2);

		// Nothing is returned, so the caller gets no result from storing the message.
		StoreMessageHelper.executeSync(ctx, msg);
	}
}
