/*
 * Makes sure a default destination is set for the destination settings screen. The background step
 * checks whether the activity already has a default. If it has none, every row of the destination
 * provider is read into a list and the step reports that a choice is still needed. On the main
 * thread the result then decides what happens: with no destinations the user is asked to set one
 * and the screen closes, a single destination becomes the default and is saved, several are
 * offered in a dialog, and an existing default just closes the screen. The task must be
 * constructed on the main thread.
 */
package com.obrilio.android.messaging.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obrilio.android.lib.messaging.providers.MessagingProviderInfo;
import com.obrilio.android.messaging.MessagingStrings;
import com.obrilio.android.util.ThreadChecks;

import java.util.ArrayList;
import java.util.List;

class DestinationDialogTask extends AsyncTask<String, DestinationItem, Boolean> {

	final DestinationSettingsActivity activity;
	/**
	 * Created in onPreExecute, filled during the background step, and read by handleResult
	 * afterwards.
	 */
	List<DestinationItem> destinations;

	 public DestinationDialogTask(final DestinationSettingsActivity activity) {
		 
		 super();
		 this.activity = activity;
		 ThreadChecks.assertMainThread("DefDestDialogWorker");
	 }

	 @Override 
	 protected void onPreExecute() {
		 
		destinations = new ArrayList<DestinationItem>(); 
	 }
	 
    @Override
    protected Boolean doInBackground(String ... addresses) {
    	
    	final Boolean skipDialog = loadDestinations(addresses);

       return skipDialog;
    	
    }

    /**
     * Only the first value is added; any further values are ignored.
     */
    protected void addDestination(final DestinationItem... values) {
    	
    	destinations.add(values[0]);
    }
    
    @Override
    protected void onProgressUpdate(DestinationItem... values) {
	    	addDestination(values);
    }
    
    protected Boolean loadDestinations(String ... addresses) {
    	
		final boolean hasDefaultDestination = activity.hasDefaultDestination();

		if (!hasDefaultDestination) { // Get the possible destination list from the provider

			final Cursor cursor = activity.getContentResolver().query(MessagingProviderInfo.DESTINATION_URI, null, null, null, null);
			
			if (cursor != null) {
				
				try {
					final int idIndex = cursor.getColumnIndex("DestID");
					final int nameIndex = cursor.getColumnIndex("name");
					
					while (cursor.moveToNext()) {
						
						DestinationItem item = new DestinationItem(
								cursor.getInt(idIndex),
								cursor.getString(nameIndex));
						
						addDestination(item);
					}
					
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
			
			// False tells handleResult that a default is still missing, even when the provider
			// gave no cursor or no rows.
			return false;
		}
		// True means a default already exists, so handleResult only closes the screen.
		return true;
    }
    
    @Override
    protected void onPostExecute(Boolean skipDialog) {
    	
		handleResult(skipDialog);
    }

	protected void handleResult(final Boolean skipDialog) {
		
		if (!skipDialog && destinations.isEmpty()) { // No destinations exist, but one is required

			Toast.makeText(activity.context, activity.getString(MessagingStrings.set_one_homebase), Toast.LENGTH_LONG).show();
			
			activity.finish();
			
		
		} else if (!skipDialog && destinations.size() == 1) { // Is only one destination, set it as default automatically
			
			activity.setAsDefault(destinations.get(0).destId);
			activity.saveAllPreferences();
			
			activity.finish();
			
		} else if (!skipDialog && destinations.size() > 1) { // Let the user pick one of the destinations.
			
			// When not asking before saving, the content observer is detached while the first
			// destination is set as a provisional default. It is then reattached to watch
			// DESTINATION_URI and its descendants.
			if (!activity.askBeforeSave)
				activity.getContentResolver().unregisterContentObserver(activity.observer);
			
			activity.setAsDefault(destinations.get(0).destId);
			
			if (!activity.askBeforeSave) // Reregister
				activity.getContentResolver().registerContentObserver(MessagingProviderInfo.DESTINATION_URI, true, activity.observer);
			
			final String[] items = new String[destinations.size()];
			
			// Each entry shows the id in parentheses before the name; for example, destination 4
			// named Depot shows as "(4) Depot".
			for (int i = 0; i < destinations.size(); i++)
				items[i] = "(" + destinations.get(i).destId + ") " + destinations.get(i).destName;
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);

			// No item is preselected (-1) and the dialog cannot be cancelled, so the user must
			// pick an item to dismiss it.
			builder.setTitle(activity.getString(MessagingStrings.title_dialog_destination))
				.setCancelable(false)
				.setSingleChoiceItems(items, -1,
		           		new DialogInterface.OnClickListener() {
		           			
		           			public void onClick(
		           					DialogInterface dialog,
									int item) {
		           				
		           				// The clicked index equals the list position, because items was
		           				// built in the same order as destinations.
		           				activity.setAsDefault(destinations.get(item).destId);
		           				
		           				dialog.dismiss();
		           				
		           				if (activity.changed) {
		           					activity.changed = false;
			           			}
		           				
		           				activity.saveAllPreferences();
		           			
		           				activity.finish();
		           			}
		           		});
			
			final AlertDialog dialog = builder.create();
			
			dialog.show();
				
		} else { 
			
			activity.finish();
		}
	}

}
