/*
 * Background task that loads an option's icon through the bitmap cache, keyed by the first string
 * passed to execute (OptionView passes its form name).
 */
package com.obrilio.android.forms.parser;

import android.net.Uri;
import android.os.AsyncTask;

import com.obrilio.android.t3.forms.questionpath.QuestionPathBitmapCache;

class OptionIconTask extends AsyncTask<String, Void, Uri> {

    final OptionView optionView;

    OptionIconTask(OptionView optionView) {
        this.optionView = optionView;
    }

    @Override
    protected Uri doInBackground(String... params) {
        return loadIconInBackground(params);
    }

    protected Uri loadIconInBackground(String... params) {
        // Skipped when the option has no icon view; the task result is always null.
        if (optionView.iconView != null) {
            QuestionPathBitmapCache.getInstance().loadIcon(params[0], optionView.iconView);
        }
        return null;
    }

}
