package com.obrilio.android.t3.forms.questionpath;

import android.net.Uri;

/**
 * A user that can be chosen in a user choice field of a form: signed on (index 1) or not (index
 * 0). toString gives the display name shown in the list.
 */
public class SignOnUser {

	public final int userId;
	public final String code;
	public final String name;
	/**
	 * 1 when the user is signed on, 0 otherwise.
	 */
	public final int index;
	/**
	 * True when the user is the current driver, who is signed on automatically.
	 */
	public boolean autoSignOn;
	private final Uri uri;

	public SignOnUser(Uri uri, int userId, String code, String name, int signedOn, boolean autoSignOn) {
		this.uri = uri;
		this.userId = userId;
		this.code = code;
		this.name = name;
		this.index = signedOn;
		this.autoSignOn = autoSignOn;
	}

	/**
	 * The user code as a form value; a user without a code gives "".
	 */
	public String getSimpleCode() {
		return code != null ? code : "";
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public String toString() {
		return name;
	}
}
