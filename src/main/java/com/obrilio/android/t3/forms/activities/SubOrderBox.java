package com.obrilio.android.t3.forms.activities;

import android.content.ContentUris;

import com.obrilio.android.resources2.LayoutIds;

/**
 * Lists the child orders of the transport order given as the intent data
 * (TRANSPORTORDER_URI/&lt;message detail id&gt;).
 */
public class SubOrderBox extends OrderBox {

    @Override
    protected int getParentOrderId() {
        return (int) ContentUris.parseId(getIntent().getData());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.sub_orderbox;
    }

    @Override
    protected int getItemLayoutId() {
        return LayoutIds.sub_orderbox_item;
    }
}
