/*
 * Collects upload settings written through the editor interface and, on commit, asks a file upload
 * service to start with the file type and name as intent extras. Keys other than request, file
 * type and file name are ignored, and the stored values are never cleared between commits.
 */
package com.obrilio.android.messaging.services;

import android.content.ComponentName;
import android.content.Intent;

import com.obrilio.android.lib.messaging.settings.DefaultEditor;
import com.obrilio.android.util.CharterSupport;

class FileUploadAction
	extends DefaultEditor {

	private int requestState;

	private int fileType;

	private String fileName;

	@Override
	public void putInt( final String key, final int value ) {
		if ( key.equals( MessagingPreferences.REQUEST.getKey() ) ) {
			this.requestState = value;
		}
		if ( key.equals( MessagingPreferences.FILETYPE.getKey() ) ) {
			this.fileType = value;
		}
	}

	@Override
	public void putString( final String key, final String value ) {
		if ( key.equals( MessagingPreferences.FILENAME.getKey() ) ) {
			this.fileName = value;
		}
	}

	@Override
	public boolean commit() {
		boolean result = true;

		// Any other request value, including the default 0 when putInt never set it, makes commit
		// return false without starting anything.
		if ( this.requestState == 1 ) {
			final Intent intent = new Intent();
			intent.setClassName( CharterSupport.resolvePackageName( this.context,
				"com.obrilio.android.messaging" ), //$NON-NLS-1$
				"com.obrilio.android.messaging.services.FileUploadService" ); //$NON-NLS-1$
			intent.putExtra( "extra_file_type", this.fileType ); //$NON-NLS-1$
			intent.putExtra( "extra_file_name", this.fileName ); //$NON-NLS-1$

			final ComponentName res = this.context.startService( intent );
			// startService returns null when no matching service is found, which becomes a false
			// result.
			result = res != null;
		}
		else {
			result = false;
		}

		return result;
	}

}
