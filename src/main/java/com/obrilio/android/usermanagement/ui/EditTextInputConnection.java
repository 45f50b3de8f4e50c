/*
 * Input connection that routes on-screen keyboard edits to one EditText, given at construction and
 * kept for the object's lifetime. Most calls are forwarded to the view's own handlers, some inside
 * a batch edit so the view reports one change. Deletion rebuilds the whole string instead of
 * editing the Editable in place.
 */
package com.obrilio.android.usermanagement.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextInputConnection extends BaseInputConnection {
	
	private final EditText editText;
	
	public EditTextInputConnection(final EditText targetView) {
		// Passing true makes the base class act as a full editor, working on the Editable that
		// getEditable returns.
		super(targetView, true);
		this.editText = targetView;
	}
	
	@Override
	public Editable getEditable() {
	    final TextView targetView = this.editText;
	    if (targetView == null) {
	        return null;
	    }
	    return targetView.getEditableText();
	}

	@Override
	public boolean deleteSurroundingText(int leftLength, int rightLength) {

		// Both bounds come from the selection start and the selection end is not used. Example:
		// cursor at 5 and (1,0) removes index 4 only.
		int startPosition = this.editText.getSelectionStart() - leftLength;
		int endPosition = this.editText.getSelectionStart() + rightLength;
		String charSequence = this.editText.getText().toString();
		boolean isDeleted =  false;

		// Out-of-range requests delete nothing and return false. Example: (1,0) with the cursor at
		// 0 gives start -1.
		if ((startPosition >= 0) && (endPosition <= charSequence.length())) {

			String stringbeginning = charSequence.substring(0, startPosition);
			String stringending = charSequence.substring(endPosition, charSequence.length());
			// setText replaces all text and resets the cursor, so the cursor is put back where the
			// removed span began.
			this.editText.setText(stringbeginning + stringending);
			this.editText.setSelection(startPosition);
			isDeleted = true;
		}
		
		
		return isDeleted;
	}

	@Override
	public boolean clearMetaKeyStates(int states) {
	    final Editable content = getEditable();
	    if (content == null) {
	        return false;
	    }
	    final KeyListener kl = this.editText.getKeyListener();
	    if (kl != null) {
	        // An AbstractMethodError from the listener is swallowed, and true is still returned.
	        try {
	            kl.clearMetaKeyState(this.editText, content, states);
	        } catch (AbstractMethodError e) {
	            // This is an old listener that doesn't implement the
	            // new method.
	        }
	    }
	    return true;
	}

	@Override
	public boolean commitCompletion(CompletionInfo text) {
	    // The batch edit groups the view's changes into a single update for the input method.
	    this.editText.beginBatchEdit();
	    this.editText.onCommitCompletion(text);
	    this.editText.endBatchEdit();
	    return true;
	}

	@Override
	public boolean performEditorAction(int actionCode) {
	    this.editText.onEditorAction(actionCode);
	    return true;
	}

	@Override
	public boolean performContextMenuAction(int id) {
	    this.editText.beginBatchEdit();
	    this.editText.onTextContextMenuItem(id);
	    this.editText.endBatchEdit();
	    return true;
	}

	@Override
	public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
	    if (this.editText != null) {
	        ExtractedText et = new ExtractedText();
	        // extractText fills et and returns false when it could not, and then null is returned.
	        if (this.editText.extractText(request, et)) {
	            return et;
	        }
	    }
	    return null;
	}

	@Override
	public boolean performPrivateCommand(String action, Bundle data) {
	    this.editText.onPrivateIMECommand(action, data);
	    return true;
	}


	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
	    if (this.editText == null) {
	        return false;
	    }
	    return super.commitText(text, newCursorPosition);
	}
}
