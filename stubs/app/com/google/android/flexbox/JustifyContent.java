/*
 * A stand-in for Google's flexbox-layout library (com.google.android:flexbox): the alignment of
 * FlexboxLayoutManager's items along a row (see FlexboxLayoutManager).
 */
package com.google.android.flexbox;

public final class JustifyContent {

    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
