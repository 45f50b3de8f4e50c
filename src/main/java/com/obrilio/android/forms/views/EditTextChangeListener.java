/*
 * Forwards a text field's edits to a PathCallback under a fixed field name. afterTextChanged
 * caches the new text and reports it with the fourth onResult argument true. A key press reports
 * the cached text with that argument false. QuestionEditText registers one instance both as a text
 * watcher and as a key callback, so both paths feed the same listener.
 */
package com.obrilio.android.forms.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.obrilio.android.lib.questionpath.PathCallback;

/**
 * Simple listener for text changes. Also fires continuously when a key is
 * pressed.
 */
public class EditTextChangeListener implements TextWatcher, KeyEvent.Callback {

    private final PathCallback listener;
    private final String fieldName;
    /**
     * Text seen by the latest afterTextChanged. It starts empty, so a key press before any edit
     * reports an empty string rather than null.
     */
    private String lastText;

    public EditTextChangeListener(PathCallback listener, String fieldName) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null!");
        }
        lastText = "";
        this.listener = listener;
        this.fieldName = fieldName;
    }

    /*
     * Keylisteners implementation
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events carry no text, so the cached text is reported instead of the field's current
        // content.
        listener.onResult(
                this.fieldName,
                this.lastText,
                false,
                false
            );
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Repeated key events are left unhandled. The other key hooks return true.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    /*
     * Textwatcher implementation
     */
    @Override
    public void afterTextChanged(Editable s) {
        lastText = s.toString();
        if (this.listener != null) {
            this.listener.onResult(
                    this.fieldName, 
                    lastText, 
                    false, 
                    true
                );
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
