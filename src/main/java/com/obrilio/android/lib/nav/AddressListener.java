/*
 * Callback that receives an Address together with the id of the request it answers.
 */
package com.obrilio.android.lib.nav;

import android.location.Address;

public interface AddressListener {
    public void onAddressResult(int requestId, Address address);
}
