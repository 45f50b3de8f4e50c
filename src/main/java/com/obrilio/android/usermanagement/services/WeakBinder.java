/*
 * A Binder that holds its object only through a weak reference, so get returns null once that
 * object has been garbage collected.
 */
package com.obrilio.android.usermanagement.services;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class WeakBinder<S> extends Binder {
    private final WeakReference<S> reference;

    public WeakBinder(S wrapper) {
        this.reference = new WeakReference<>(wrapper);
    }

    public S get() {
        return this.reference.get();
    }
}
