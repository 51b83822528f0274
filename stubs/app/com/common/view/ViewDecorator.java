/*
 * A stand-in for an outside screen-adaptation library (no registry serves it) that the item
 * adapters call on each freshly inflated item view. It leaves the view as it is.
 */
package com.common.view;

import android.view.View;

public final class ViewDecorator {

    private static final ViewDecorator INSTANCE = new ViewDecorator();

    private ViewDecorator() {
    }

    public static ViewDecorator getInstance() {
        return INSTANCE;
    }

    public void decorate(View view) {
    }
}
