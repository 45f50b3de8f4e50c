/*
 * A preference collection backed by a content provider, in which every state and editor it creates
 * shares the one ContentQuery. That query supplies the URI, selection and save logic, so anything
 * set on it by reset or putString is seen by readers and writers alike.
 */
package com.obrilio.android.lib.messaging.settings.content;

import android.content.Context;

import com.obrilio.android.lib.messaging.settings.ItemCollection;
import com.obrilio.android.lib.messaging.settings.ItemState;
import com.obrilio.android.lib.messaging.settings.PreferenceEditor;
import com.obrilio.android.lib.messaging.settings.Preference;

public class ContentPreferenceStore extends ItemCollection {
    final ContentQuery query;

    public ContentPreferenceStore(Preference<?>[] items,ContentQuery query) {
        super(items);
        this.query = query;
    }

    @Override
    public ItemState createState(Context context, int[] ids) {
        return new CursorReader(this,context,ids);
    }

    @Override
    public PreferenceEditor createEditor(Context context) {
        return new ContentWriter(this,context);
    }
}
