/*
 * Lets the user attach an image, shown with rounded corners, and returns its URI string together
 * with a source type code. attach builds the image area and a bottom button bar with a camera or
 * Bluetooth button, a gallery button when one can be resolved, and a delete button that comes back
 * through onAction. readIntent deletes a previously persisted file when it is no longer the start
 * image, then shows the start URI and reads the source type. That source type decides, through
 * FileUtilities.isCodeInRange, whether clearing the image also deletes its file;
 * createPersistedData hands URI and type on to the next readIntent.
 */
package com.obrilio.android.lib.keyboard.screens;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilio.android.lib.keyboard.KeyboardDrawable;
import com.obrilio.android.lib.keyboard.KeyboardId;
import com.obrilio.android.lib.keyboard.KeyboardLayout;
import com.obrilio.android.lib.keyboard.StringResources;
import com.obrilio.android.lib.keyboard.actions.ImageIntents;
import com.obrilio.android.lib.keyboard.providers.ActionListener;
import com.obrilio.android.lib.keyboard.providers.ButtonBar;
import com.obrilio.android.lib.notification.ObriLioMethodIntent;
import com.obrilio.android.lib.notification.IntentMethod;
import com.obrilio.android.util.DeviceSupport;
import com.obrilio.android.util.FileUtilities;
import com.obrilio.android.util.IntentResolver;
import com.obrilio.android.util.MediaStoreUris;
import com.obrilio.android.util.Utilities;

import java.io.FileNotFoundException;
import java.net.URI;

public class ImageScreen extends InputScreen implements ActionListener {

    private Activity attachedActivity;
    private ButtonBar providerView;
    private ImageView imageView;
    private LinearLayout container;
    private Uri imageUri;
    /**
     * Source code from the "sourceFile" extra, -1 if that extra holds no int; stays 0 when the
     * extra is absent. Sent back in the result bundle and persisted.
     */
    private int tatSourceType;

    @Override
    public void attach(Activity activity, LinearLayout rootLayout) {
        super.attach(activity, rootLayout);

        attachedActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params are set by hand below to sit under the
        // top bar.
        container = (LinearLayout) inflater.inflate(KeyboardLayout.gc_image_layout, null);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageParams.addRule(RelativeLayout.BELOW, getTopBar().getId());
        container.setLayoutParams(imageParams);

        // A tap on the image area opens the image in an outside viewer, and does nothing while no
        // image is set.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasImage()) {
                    openImage();
                }
            }
        });
        getContentLayout().addView(container);

        providerView = createProviderView(activity);
        getContentLayout().addView(providerView);

        // setImageUri draws into this view, so readIntent must follow attach.
        imageView = (ImageView) container.findViewById(KeyboardId.imgGcImage);
        refreshView();
    }

    private ButtonBar createProviderView(Activity activity) {
        ButtonBar providerView = new ButtonBar(activity, this);
        // Camera and Bluetooth are exclusive; the gallery and delete buttons are tried on every
        // device, and updateBackgrounds runs only after the last button is added.
        if (DeviceSupport.prefersCamera(attachedActivity)) {
            addCameraAction(activity, providerView);
        } else {
            addBluetoothAction(activity, providerView);
        }
        addGalleryAction(activity, providerView);
        addDeleteAction(activity, providerView);
        providerView.updateBackgrounds();

        // 60 dp converted to pixels for the bar height; at a density of 1.5 that is 90 px.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, attachedActivity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        providerView.setLayoutParams(buttonParams);

        return providerView;
    }

    private static void addDeleteAction(Activity activity, ButtonBar providerView) {
        String deleteLabel = activity.getResources().getString(StringResources.delete);
        // The action string must match the one onAction checks, since the ButtonBar was given this
        // screen as its listener.
        providerView.addButton(deleteLabel, new ObriLioMethodIntent(
                new Intent("action_delete_image"), IntentMethod.notify));
    }

    private static void addGalleryAction(Activity activity, ButtonBar providerView) {
        // The gallery button is added only when some activity can handle ACTION_PICK on image
        // content; otherwise only a warning is logged.
        if (IntentResolver.canResolve(activity, new Intent(
                Intent.ACTION_PICK, MediaStoreUris.imageContentUri))) {
            String galleryLabel = activity.getResources().getString(StringResources.select);
            providerView.addButton(galleryLabel, ImageIntents.pickImageIntent(
                    activity, 1));
        } else {
            Log.w("ImageInputScreen", "No select button available. No gallery installed!");
        }
    }

    private static void addBluetoothAction(Activity activity, ButtonBar providerView) {
        // A null default adapter means the device has no Bluetooth, so no button is added.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            String bluetoothLabel = activity.getResources().getString(StringResources.bluetooth);
            providerView.addButton(bluetoothLabel, ImageIntents.serverImageIntent(activity, 4));
        } else {
            Log.w("ImageInputScreen", "No bluetooth adapter available in ATX");
        }
    }

    private void addCameraAction(Activity activity, ButtonBar providerView) {
        if (IntentResolver.canResolve(activity, new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE))) {
            String cameraLabel = activity.getResources().getString(StringResources.camera);
            providerView.addButton(cameraLabel, ImageIntents.imageCaptureIntent(
                    attachedActivity, 2));
        } else {
            Log.w("ImageInputScreen", "This device doesn't support camera!");
        }
    }

    private void refreshView() {
        refreshButtons();
    }

    @Override
    public void readIntent(Intent in) {
        super.readIntent(in);

        Uri startUri = getStartUri(in);

        if (in.hasExtra("extra_persisted_data") &&
                in.getBundleExtra("extra_persisted_data") != null) {
            Bundle createBundle = in.getBundleExtra("extra_persisted_data");
            if (FileUtilities.isCodeInRange(createBundle.getInt("sourceOld")) &&
                    ((startUri == null) ||
                            !startUri.toString().equals(createBundle.getString("uriOld")))) {

                FileUtilities.deleteFileUri( URI.create(
                        createBundle.getString("uriOld")));
            }
        }

        // An empty start string leaves the current image in place.
        if (startUri != null && !TextUtils.isEmpty(startUri.toString())) {
            imageUri = startUri;
            setImageUri(startUri);
        }

        if (in.hasExtra("sourceFile")) {
            tatSourceType = in.getIntExtra("sourceFile", -1);
        }

        refreshView();
    }

    /**
     * Returns null when "startData" is absent or null; any other string is parsed as is.
     */
    public Uri getStartUri(Intent in) {
        Uri startUri = null;
        if (in.hasExtra("startData")) {
            if (in.getStringExtra("startData") != null) {
                String uriStr = in.getStringExtra("startData");
                startUri = Uri.parse(uriStr);
            }
        }
        return startUri;
    }

    @Override
    public String getResultString() {
        return imageUri == null ? null : imageUri.toString();
    }

    /**
     * Replaces the base bundle so the source code travels with the URI string.
     */
    @Override
    public Bundle createResultBundle() {
        Bundle res = new Bundle();
        res.putString("result_str", getResultString());
        res.putInt("sourceFile", tatSourceType);
        return res;
    }

    @Override
    protected boolean hasValue() {
        // Always true, so a required image screen never blocks the next or done button.
        return true;
    }

    @Override
    public void onAction(String action) {
        if (action.equals("action_delete_image")) {
            clearImage(null);
        }
    }


    /**
     * A URI whose string is empty counts as no image.
     */
    final boolean hasImage() {
        return imageUri != null && !TextUtils.isEmpty(imageUri.toString());
    }

    final void openImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(imageUri, "image/*");
        attachedActivity.startActivity(intent);
    }


    /***
     * Allows the user to clear the image selected
     *
     * @param v when null, the shown image is removed as well
     */
    private void clearImage(Object v) {
        // The file is deleted only for source codes that FileUtilities.isCodeInRange accepts;
        // images from other sources keep their files.
        if (imageUri != null && FileUtilities.isCodeInRange(tatSourceType)) {
            // delete the file behind the current image
            FileUtilities.deleteFileUri( URI.create(imageUri.toString()));
        }

        if (v == null)
        {
            setImageUri(null);
        }

        refreshView();
    }

    /**
     * Returns a copy of src with corners rounded at a 12 px radius and made transparent: an opaque
     * rounded rectangle is drawn first, then SRC_IN keeps src pixels only where that rectangle
     * covered.
     */
    public static Bitmap roundCorners(Bitmap src) {

        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // ARGB_8888 and a fully transparent clear let the cut corners stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        paint.setFilterBitmap(true);

        canvas.drawRoundRect(rectF, 12, 12, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);

        return output;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        if (this.imageUri != null) {
            try {
                // A null bitmap or a missing file shows the broken image drawable, but imageUri
                // keeps the URI, so the result still carries it.
                Bitmap bitmap = Utilities.decodeSampledBitmap(getActivity().getContentResolver(), this.imageUri, 75);
                if (bitmap == null) {
                    Log.e("ImageInputScreen", "Image not found!");
                    imageView.setImageDrawable(container.getResources().getDrawable(KeyboardDrawable.broken_image));
                } else {
                    imageView.setImageBitmap(null);
                    imageView.setImageBitmap(roundCorners(bitmap));
                    imageView.setVisibility(View.VISIBLE);
                    imageView.invalidate();
                }

            } catch (FileNotFoundException e) {
                Log.e("ImageInputScreen", "File not found: " + this.imageUri, e);
                imageView.setImageResource(KeyboardDrawable.broken_image);
            }
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.INVISIBLE);
            // Dropping the start extra means a later readIntent on the activity's own intent will
            // not bring the cleared image back.
            attachedActivity.getIntent().removeExtra("startData");
        }
    }

    @Override
    public String getDisplayValue() {
        return getResultString();
    }

    @Override
    protected boolean isChanged() {
        // Always false, so InputScreen.onClick resets modified to false on every top bar tap.
        return false;
    }

    @Override
    public Bundle createPersistedData() {
        Bundle createBundle = null;

        // Nothing is persisted without an image or with a -1 source type; readIntent reads these
        // keys back as uriOld and sourceOld.
        if (imageUri != null && tatSourceType != -1) {
            createBundle = new Bundle();
            createBundle.putString("uriOld", imageUri.toString());
            createBundle.putInt("sourceOld", tatSourceType);
        }

        return createBundle;
    }

    @Override
    public boolean onBackPressed() {
        // Finishes first, then the base handler sends the finish result.
        getActivity().finish();
        return super.onBackPressed();
    }
}
