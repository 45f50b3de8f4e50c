/*
 * Context-menu info that carries one message detail, so a menu handler can get the pressed row's
 * item back through getDetail.
 */
package com.obrilio.android.messaging.views;

import com.obrilio.android.lib.messaging.providers.MessageDetail;

public class MessageContextInfo<DetailType extends MessageDetail> implements
		android.view.ContextMenu.ContextMenuInfo {

	private final DetailType detail;

	public MessageContextInfo(DetailType detail) {
		super();
		this.detail = detail;
	}

	public DetailType getDetail() {
		return detail;
	}

}
