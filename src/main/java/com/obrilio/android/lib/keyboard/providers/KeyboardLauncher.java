/*
 * Builds the intent that opens the keyboard activity for one form field, then starts it. Each
 * launch method packs its type-specific extras under shared keys: the screen type string, the
 * hint, the start data, and whether next and previous neighbours exist. It then hands off to
 * startKeyboard. startKeyboard attaches a result receiver bound to the field, so the activity's
 * results return to that field's handle methods.
 */
package com.obrilio.android.lib.keyboard.providers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.obrilio.android.lib.keyboard.ObriLioKeyboardActivity;

/**
 * Starts ObriLioKeyboardActivity. Each field type packs its own extras under shared keys.
 */
public final class KeyboardLauncher {
	
	public static void launchListField(Context context, ListField field) {
		Intent intent =  new Intent(context, ObriLioKeyboardActivity.class);

		intent.putExtra("extraInputTypeScreen", 		field.getInputTypeScreen().toString());
		intent.putExtra("extraHint", 			field.getLabel());
		intent.putExtra("startData", 		field.getSelectedAndAdapter()); 
		intent.putExtra("extraHasNext", 		hasNext(field));
		intent.putExtra("extraHasPrev", 		hasPrev(field));
		
		
		intent.putExtra("extraListType", 		field.getListType());
		
		intent.putExtra("extraRefresh", 		field.needsRefresh());
		intent.putExtra("extra_list_filter", 	field.getFilterText());

		startKeyboard(context, intent, field);
	}

	public static void launchTextField(Context context, BaseEditItemView field) {
		Intent intent =  new Intent(context, ObriLioKeyboardActivity.class);
	
		intent.putExtra("extraInputTypeScreen", 		field.getInputTypeScreen().toString());
		intent.putExtra("extraHint", 			field.getHint());
		intent.putExtra("startData",      field.getCurrentValue()); 
		intent.putExtra("extraHasNext", 		hasNext(field));
		intent.putExtra("extraHasPrev", 		hasPrev(field));
		intent.putExtra("extraRefresh", 		field.needsRefresh());
		intent.putExtra("extraHasHolder", 		field.getHolder() != null);
		
		// Optional constraints are added only when set, so the keyboard sees no key at all instead
		// of a placeholder. A max length of -1 is left out, and so is an input type of 0.
		if(field.getMask() != null) 
			intent.putExtra("extraMask", field.getMask());
		if(field.getMaxSet())
			intent.putExtra("extraMax", field.getMax());
		if(field.getMinSet())
			intent.putExtra("extraMin", field.getMin());
		if(field.getMaxLength() != -1)
			intent.putExtra("extraMaxLength", field.getMaxLength());
		
		if(field.getInputType() != 0)
			intent.putExtra("extra_text_input_type", field.getInputType());
		
		startKeyboard(context, intent, field);
	}
	
	public static void launchCheckField(Context context, BaseItemView field) {
		Intent intent =  new Intent(context, ObriLioKeyboardActivity.class);

		intent.putExtra("extraInputTypeScreen", 		field.getInputTypeScreen().toString());
		intent.putExtra("extraHint", 			field.getLabel());
		intent.putExtra("startData",      field.getCurrentValueAsString()); 
		intent.putExtra("extraHasNext", 		hasNext(field));
		intent.putExtra("extraHasPrev", 		hasPrev(field));
		// For check fields, extraRefresh carries the filled state rather than a refresh flag.
		intent.putExtra("extraRefresh", 		field.isFilled());

		startKeyboard(context, intent, field);
	}
	
	public static void launchImageField(Context context, ImageField field) {
		Intent intent =  new Intent(context, ObriLioKeyboardActivity.class);

		intent.putExtra("extraInputTypeScreen", 		field.getInputTypeScreen().toString());
		intent.putExtra("extraHint", 			field.getLabel());
		intent.putExtra("startData",      field.getImageUriAsString()); 
		intent.putExtra("extraHasNext", 		hasNext(field));
		intent.putExtra("extraHasPrev", 		hasPrev(field));
		intent.putExtra("extra_control_id", 	   field.getControlId());
		intent.putExtra("sourceFile",       field.getSourceFile());

		startKeyboard(context, intent, field);
	}
	
	public static void startKeyboard(Context context, Intent intent, FormElement field) {
		// new Handler() binds to the calling thread's Looper, so results are delivered on that
		// thread, which must have a Looper.
		intent.putExtra("extraReceiver", new ObrilioKeyBoardResultReceiver(new Handler(), field));
		intent.putExtra("extra_is_required",	field.isRequired());
		
		// SINGLE_TOP means an existing keyboard activity at the top gets this intent instead of a
		// second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		context.startActivity(intent);
	}
	
	private static boolean hasNext(FormElement field) { 
		return field.getNextView() != null;
	}

	private static boolean hasPrev(FormElement field) {
		return field.getPreView() != null;
	}
	
	/**
	 * Does nothing at either end of the chain, where there is no neighbour. Otherwise the element
	 * must be a View, and clicking it runs its onClick, which opens its keyboard.
	 */
	public static void clickView(FormElement view) {
		if(view != null) {
			((View)view).performClick();
		}
	}

	
	/**
	 * Does nothing; called when an image field loses focus.
	 */
	public static void reset() { }
}
