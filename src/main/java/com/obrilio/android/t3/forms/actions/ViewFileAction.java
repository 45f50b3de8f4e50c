package com.obrilio.android.t3.forms.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.android.lib.dialog.AlertDialogBuilder;
import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.lib.questionpath.FlowResult;
import com.obrilio.android.lib.questionpath.SubmitStateListener;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.forms.parser.FormView;
import com.obrilio.android.forms.parser.RecordForm;
import com.obrilio.android.util.MimeUtils;

import java.io.File;

/** View File Action
 * ==========================
 * Executable implementation for a View Action. This action tries to get the file path from a record field.
 * If the value is registered in the database with the field, the file is opened with a View Intent.
 * The value to be resolved is taken from a field element identified by the "value" attribute.
 *
*/
public class ViewFileAction extends Executable {

	private String fieldKey;

	public ViewFileAction(FormView parser) {
		super(parser);
	}

	/**
	 * Every path returns CONTINUE, including failures, so child rules always run.
	 */
	@Override
	protected FlowResult executeSelf(Context context, SubmitStateListener sending) {
		FlowResult result = FlowResult.CONTINUE;
		
		if (fieldKey != null) {
				if (getParser() instanceof RecordForm) {
					RecordForm recForm = (RecordForm) getParser();
					// The key may be written as "%name%"; the percent signs are stripped before
					// resolving.
					String fieldValue = recForm.resolveField(FormView.stripPercent(fieldKey));
					if (fieldValue != null) {
						/** In this point we know that the field has a value. So we look up the stored
						*	order item with that value to get the file path.
						*/
						String[] projection = new String[]{"fieldValue"};
						// The query matches the fieldValue column and reads that same column back,
						// so the path equals the field value. The query only confirms that an
						// order item is registered with it.
						Cursor cursor = recForm.getContext().getContentResolver().query(MessagingProviderInfo.ORDERITEM_URI, projection, "fieldValue=?", new String[]{fieldValue}, null);
						// The cursor is closed in every case once the query returns one.
						if(cursor != null) try {
							// With several matching rows, only the first is used.
							if(cursor.getCount() > 0){
								String filePath = readFilePath(cursor);
								
								/** After we get the file path we open the file using a View Intent
								*/
								String mimeType = MimeUtils.getMimeTypeFromUrl(filePath);
								openFile(context, mimeType, Uri.fromFile(new File(filePath)));
							}
						}finally {
							cursor.close();
						} else {
							Log.e("ViewAction", "Uri " + fieldValue + " didn't return any result");
						}
					} else {
						// An empty or unresolved field only warns the user; no file is opened.
						Log.i("ViewAction", "Field not found: " + fieldKey.toString());
						Toast.makeText(context, context.getString(StringIds.message_file_field_empty), Toast.LENGTH_LONG).show();
					}
				}else {
					Log.w("ViewAction", "The form holding this action is not a record form!");
				}
		} else {
			Log.e("ViewAction", "No value defined. No file name to open.");
		}
		
		return result;
	}
	
	/**This method tries to open the file with an application that can view the given mime type.
	 * If none is found, a dialog is shown to the user.
	 */
	private void openFile(Context context, String mimeType, Uri uri) {
		Intent viewUrlIntent =
				new Intent("android.intent.action.VIEW");
		viewUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewUrlIntent.setDataAndType(uri, mimeType);

		try {
			getParser().getContext().startActivity(viewUrlIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("ViewAction", "No application to open: " + mimeType);
			showNoAppDialog(context, mimeType);
		}
	}
	
	/** Shows a dialog saying that no application was found. Our only option here is to advise
	 *  the technician that no application was found to open the file
	 */
	private static void showNoAppDialog(Context context, String mimeType) {
		String title = context.getResources().getString(StringIds.no_application_found_title);
		String message = String.format(context.getResources().getString(StringIds.no_application_found_message), mimeType);
		AlertDialogBuilder builder = new AlertDialogBuilder(title, message);
		builder.getData().show(context);
	}
	
	/**This method reads the file path from the cursor and logs it with its possible mime type.
	 */
	private static String readFilePath(Cursor cursor) {
		cursor.moveToFirst();
		String filePath = cursor.getString(cursor.getColumnIndex("fieldValue"));
		Log.i("ViewAction", "File Path: " + filePath);
		Log.i("ViewAction", "Possible MimeType: " + MimeUtils.getMimeTypeFromUrl(filePath));
		return filePath;
	}

	/**
	 * Only "value" is read; other keys are ignored without a warning.
	 */
	public void setAttribute(String key, String value) {
		if (key.equals("value")) {
			fieldKey = value;
		}
	}
}
