package com.obrilio.android.lib.messaging.providers;

/**
 * Interface exposing a message and its detail.<br>
 * <br>
 * <code>getData</code> and <code>getDetail</code> are used to extract the
 * message and its detail respectively.
 */
public interface IViewInterface<DetailType extends MessageDetail> 
{
	/**
	 * DetailType lets callers receive the concrete detail class without a cast.
	 */
	public Message 		getData();
	public DetailType 	getDetail();
}
