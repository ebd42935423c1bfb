/*
 * Swaps the regular font set by the parent constructor for the bold one, taken from the same
 * shared cache.
 */
package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CustomTextView in the app's bold font.
 */
public class CustomTextViewBold extends CustomTextView {

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context, "IRANSansXFaNum-Bold.ttf"));
    }
}
