/*
 * Captures a signature drawn on a DrawingView and turns it into a PNG file whose path is the
 * screen's result. attach builds the drawing view and a single clear button; readIntent can load
 * an existing image from a URI in "startData" and takes the file name part from
 * "extra_control_id". Every call to getResultString, including those through getDisplayValue and
 * createResultBundle, writes the current bitmap to external storage through a temporary file that
 * then replaces the older one.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilio.android.lib.keyboard.StringResources;
import com.obrilio.android.lib.keyboard.providers.ActionListener;
import com.obrilio.android.lib.keyboard.providers.ButtonBar;
import com.obrilio.android.lib.notification.ObriLioMethodIntent;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.views.DrawingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureInputScreen extends InputScreen implements ActionListener {
    // ===========================================================
    // Variables
    // ===========================================================

    /**
     * The view the signature is drawn on
     */
    private DrawingView signatureView;

    /**
     * The control ID of the control
     */
    private String controlId = "Signature";

    // ===========================================================
    // Building blocks & framework
    // ===========================================================

    @Override
    public void attach(Activity activity, LinearLayout coreLayout) {
        // Part 1: preparation (standard functionality)
        super.attach(activity, coreLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The view stretches from below the top bar down to the bottom edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, getTopBar().getId());

        // Part 2: initialize view
        signatureView = new DrawingView(activity);
        signatureView.setLayoutParams(params);
        // The pen is set up before the view is added to the layout.
        signatureView.initPen();
        getContentLayout().addView(signatureView);

        // The screen itself listens for the bar's actions; "action_clear" is the only one onAction
        // handles.
        ButtonBar buttonBar = new ButtonBar(activity, this);
        buttonBar.addButton(
                activity.getResources().getString(StringResources.clear),
                new ObriLioMethodIntent(
                        new Intent("action_clear"),
                        IntentMethod.notify));

        buttonBar.updateBackgrounds();
        // Converts 60 dp to pixels, e.g. 120 px at a display density of 2.0.
        int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                activity.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBar.setLayoutParams(buttonParam);
        getContentLayout().addView(buttonBar);
        refreshButtons();
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        // Part 3: load data from intent
        if (intent.hasExtra("startData") && intent.getStringExtra("startData") != null) {
            Uri img = Uri.parse(intent.getStringExtra("startData"));
            if (img != null && !TextUtils.isEmpty(img.toString())) {
                signatureView.setBitmapFromUri(img);
            }
        }
        // Replaces the default "Signature"; a present but null extra makes the name part the text
        // "null" through string concatenation.
        if (intent.hasExtra("extra_control_id")) {
            controlId = intent.getStringExtra("extra_control_id");
        }

        refreshButtons();
    }

    // ===========================================================
    // Follow Interfaces
    // ===========================================================

    @Override
    public String getResultString() {
        // Get the resulting signature file and store it in external storage
        Bitmap bmp = signatureView.getBitmap();
        // If these folders can't be made, opening the stream below fails and an empty string is
        // returned.
        File sdCard = new File(Environment.getExternalStorageDirectory() + "/Obrilio/Signatures/");
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }
        FileUtilities.createNoMediaFile(sdCard);

        // The name comes from the control id, e.g. "Sig_Sig1.png"; writing to a ".tmp" file first
        // means a failed write leaves any existing file untouched.
        final File file = new File(sdCard, "Sig_" + this.controlId + ".png");
        final File tmpFile = new File(sdCard, "Sig_" + this.controlId + ".png.tmp");
        // Write failures are logged and an empty string is returned; an older file is then kept.
        try {
            FileOutputStream out = new FileOutputStream(tmpFile);
            try {
                // PNG is lossless, so the quality value has no effect; a false return is handled
                // as an I/O error.
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Bitmap could not be compressed");
                }
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compression fails.
                out.close();
            }
        } catch (FileNotFoundException e1) {
            Log.e("SignatureInputScreen", "File not found exception: " + e1);
            tmpFile.delete();
            return "";
        } catch (IOException e2) {
            Log.e("SignatureInputScreen", "I/O exception: " + e2);
            tmpFile.delete();
            return "";
        }
        // The old file is removed first, since renaming onto an existing file is not guaranteed to
        // succeed.
        if (file.exists()) {
            file.delete();
        }
        // If the rename fails, the old file is already gone, so the temp file is removed and an
        // empty string returned.
        if (!tmpFile.renameTo(file)) {
            Log.e("SignatureInputScreen", "Could not rename " + tmpFile + " to " + file);
            tmpFile.delete();
            return "";
        }

        return file.getPath();
    }


    /**
     * Always true, so a required signature screen never blocks leaving it.
     */
    @Override
    protected boolean hasValue() {
        // It is always possible to get a proper result
        return true;
    }

    @Override
    public String getDisplayValue() {
        // Signature screen displays the same thing as the value
        return getResultString();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    protected boolean isChanged() {
        // Always changed
        return true;
    }

    /**
     * Finishes the activity whatever the base class then returns.
     */
    @Override
    public boolean onBackPressed() {
        /*
         * Finish the activity, then let the base class handle the back press
         */
        getActivity().finish();
        return super.onBackPressed();
    }

    @Override
    public Bundle createPersistedData() {
        // Nothing is persisted, so the drawing is not kept in a persisted bundle.
        return null;
    }

    @Override
    public void onAction(String callbackAction) {
        // Any other action is ignored without logging.
        if (callbackAction.equals("action_clear")) {
            signatureView.clearCanvas();
        }
    }

    @Override
    public Bundle createResultBundle() {
        Bundle b = new Bundle();
        // Each call exports the bitmap again, so building this bundle rewrites the file.
        b.putString("result_str", getResultString());
        b.putInt("sourceFile", 4);
        return b;
    }
}
