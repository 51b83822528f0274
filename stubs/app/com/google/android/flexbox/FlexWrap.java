/*
 * A stand-in for Google's flexbox-layout library (com.google.android:flexbox): the wrapping of
 * FlexboxLayoutManager's rows (see FlexboxLayoutManager).
 */
package com.google.android.flexbox;

public final class FlexWrap {

    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
