/*
 * Holds one location fence, keeps it in the fencing content provider, and notifies a client
 * service about it. saveOrUpdate is the single write path. A fence marked removed is deleted. A
 * fence whose id is already in the provider is updated. Otherwise a new row is inserted and its
 * generated id is stored back in fenceId. toContentValues maps the fields to provider columns for
 * both update and insert. After a successful delete, notifyRemoved builds extras with buildExtras,
 * and sendIntent starts the service set through setComponent.
 */
package com.obrilio.android.lib.locationfence;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class LocationFence {
	/**
	 * Stays null until the first insert; saveOrUpdate uses null to skip the existence query and go
	 * straight to inserting.
	 */
	protected Integer fenceId = null;
	protected String key;// key for storing the point
	protected String description;
	/**
	 * Only its getValue() integer is stored, in the active column.
	 */
	protected FenceState state = FenceState.Inactive;
	protected boolean tracking = false;
	protected boolean priority = false;
	protected long stopTime = 0;
	protected int reachedState = 0; // reachedstate is a bitmask
	protected long reachTime = 0;

	/**
	 * Written to the pointIndex column only when set.
	 */
	protected Integer pointIndex =null;

	protected double latitude;
	protected double longitude;
	protected float range;
	protected float hysteresis;
	protected int mode;
	/**
	 * When true, the next saveOrUpdate deletes the row instead of writing it.
	 */
	private boolean removed = false;
	/**
	 * Together with componentClass, names the service that sendIntent starts; if either is null,
	 * no intent is sent.
	 */
	private String componentPackage = null;
	private String componentClass = null;
	
	protected String externalData = null; //data that was possibly send with the fence
	
	protected String replyToRefId = null;
	protected Integer replyToDestId = null;
	
	protected LocationFence() {
	}


	/**
	 * Unboxes fenceId, so it is valid only once an id has been assigned; delete and buildExtras
	 * both call it.
	 */
	public long getFenceId() {
		return fenceId;
	}

	public void setActive(boolean isActive) {
		this.state = isActive ? FenceState.Active : FenceState.Inactive;
	}

	/**
	 * Same as saveOrUpdate with resetFenceId false, so a fence not yet in the provider gets
	 * inserted.
	 */
	public boolean save(Context context) {
		return saveOrUpdate(context, false);
	}

	/**
	 * Returns true only when the chosen operation succeeded. With resetFenceId true, a fence that
	 * is not found is neither inserted nor given an id, and the result is false.
	 */
	public boolean saveOrUpdate(Context context, boolean resetFenceId) {
		boolean returnVal = true;
		ContentResolver r = context.getContentResolver();

		// when removed, point will be deleted in db, impossible to restore
		// afterwards
		if (removed) {
			returnVal = delete(context);
		} else {
			// existsInDb check only when the fenceId is not null (may be if a
			// fence is inserted and saved the
			// first time)
			// otherwise inserting yet possibly existent values in the db
			if (fenceId != null && exists(r, "ID =?",new String[] {String.valueOf(fenceId)})) {
				int rowsAffected = r.update(LocationFencingContract.fencesUri,	toContentValues(), "ID =?",	new String[] { String.valueOf(fenceId) });
				// An update that changes no row counts as a failure.
				if (rowsAffected <= 0) {
					returnVal = false;
				}
			} else if (resetFenceId) {
				returnVal = false; //if not existing already and requested no new insert
			} else {
				//LOCATION FENCING CONTENT PROVIDER IS AN OPTIONAL PACKAGE
				//This is why we use try/catch block here.
				try {
					Uri newUri = r.insert(LocationFencingContract.fencesUri, toContentValues());
					if (newUri != null) {
						// The returned URI ends in the new row id, so a URI ending in
						// /locationFence/42 sets fenceId to 42; the cast to int keeps only the low
						// 32 bits of the long.
						fenceId = (int) ContentUris.parseId(newUri);
					} else {
						Log.e("LocationFence", "Error inserting location fence!");
						returnVal = false;
					}
				} catch(IllegalArgumentException iaEx) {
					Log.e("LocationFence", "IllegalArgument Exception: " + iaEx.getMessage() + "\nThis is not an error if CharterApp is running. Location fencing is not installed.");
					returnVal = false;
				}
			}
		}
		return returnVal;
	}

	/**
	 * Queries fencesUri with the given selection and reports whether any row matches. A null
	 * cursor counts as not found. Any cursor that is returned is closed before the method returns.
	 */
	protected boolean exists(ContentResolver cr, String selection, String[] selectionArgs) {
		Cursor c = cr.query(LocationFencingContract.fencesUri, null, selection, selectionArgs, null);

		boolean exists = false;
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					exists = true;
				}
			} finally {
				c.close();
			}
		}
		return exists;
	}

	/**
	 * ID and pointIndex are added only when set, so a first insert carries no ID column and the id
	 * is read back from the returned URI. Every other field is put each time, including nulls.
	 */
	protected ContentValues toContentValues() {
		ContentValues retval = new ContentValues();
		if (fenceId != null)
			retval.put("ID", fenceId);
		if (pointIndex != null)
		    retval.put("pointIndex", pointIndex.intValue());
		retval.put("active", state.getValue());
		retval.put("priority", priority);
		retval.put("latitude", latitude);
		retval.put("longitude", longitude);
		retval.put("range", range);
		retval.put("hysteresis", hysteresis);
		retval.put("stopTime", stopTime);
		retval.put("mode", mode);
		retval.put("key", key);
		retval.put("description", description);
		retval.put("reachedState", reachedState);
		retval.put("reachTime", reachTime);
		retval.put("componentPackage", componentPackage);
		retval.put("componentClass", componentClass);
		retval.put("externalData", externalData);
		retval.put("replyToRefId", replyToRefId);
		retval.put("replyToDestId", replyToDestId);
		return retval;
	}

	public String toString() {
		String s = "";
		s += "ID:" + fenceId;
		s += " Active: " + state.getValue();
		s += " Lat: " + latitude;
		s += " Long: " + longitude;
		s += " range: " + range;
		s += " hysteresis:  " + hysteresis;
		s += " reachstate: " + reachedState;
		return s;
	}

	/**
	 * Targets the single row by appending the fence id to fencesUri. The client service is
	 * notified only when at least one row was deleted, and the in-memory fields are left
	 * unchanged.
	 */
	protected boolean delete(Context context) {

		// delete db
		ContentResolver r = context.getContentResolver();
		int numRows = r.delete(ContentUris.withAppendedId(
				LocationFencingContract.fencesUri, getFenceId()), null, null);
		if (numRows > 0) {
			Log.i("LocationFence", "Point: " + toString()
					+ " Removed from DB");
			notifyRemoved(context);
			return true;
		} else {
			Log.e("LocationFence", "Point: " + toString()
					+ " could not be removed from DB!");
			return false;
		}
	}

	
	/**
	 * Tests the bit with value 8 in reachedState: 9 or 12 count as reached, 7 does not.
	 */
	public boolean isReached() {
		return (reachedState & 8) == 8;
	}


	/**
	 * component becomes the ComponentName package and abstractClass its class. extra is carried as
	 * externalData in every intent sent afterwards.
	 */
	public void setComponent(String extra, String component, String abstractClass) {
		this.componentPackage = component;
		this.componentClass = abstractClass; 
		this.externalData = extra;
	}
	
	/**
	 * Sends code 6 with no distance; the receiving service gets 6 as its code argument.
	 */
	public void notifyRemoved(Context c) {
		this.sendIntent(c, buildExtras(6, null));
	}

	/**
	 * The caller's Bundle is modified in place when externalData is added. The explicit component
	 * makes startService target exactly that class.
	 */
	public void sendIntent(Context context, Bundle extras) {
		if (componentPackage != null && componentClass != null) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(componentPackage, componentClass);
			i.setComponent(cn);
			if (externalData != null)
				extras.putString("externalData", externalData);
			i.putExtras(extras);
			context.startService(i);
		}

	}
	
	/**
	 * code and distance are put only when non-null. id and locationReached are always present, and
	 * the id key is what LocationFenceService checks before dispatching.
	 */
	public Bundle buildExtras(Integer code, Float distance) {
		Bundle b = new Bundle();
		if (code != null) b.putInt("code", code);
		if (distance != null) b.putFloat("distance", distance);
		b.putInt("id", (int) getFenceId());
		b.putBoolean("locationReached", this.isReached());
		return b;
	}

	

}
