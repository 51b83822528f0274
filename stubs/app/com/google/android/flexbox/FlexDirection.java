/*
 * A stand-in for Google's flexbox-layout library (com.google.android:flexbox): the direction
 * FlexboxLayoutManager is built with (see FlexboxLayoutManager).
 */
package com.google.android.flexbox;

public final class FlexDirection {

    public static final int ROW = 0;

    private FlexDirection() {
    }
}
