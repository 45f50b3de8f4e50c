/*
 * Caches a row's number text view in the row's tag for reuse.
 */
package com.obrilio.android.lib.numberdialog;

import android.widget.TextView;

class ViewHolder {
    public TextView numberView;
}
