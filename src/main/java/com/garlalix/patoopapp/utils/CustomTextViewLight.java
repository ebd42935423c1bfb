/*
 * Swaps the regular font set by the parent constructor for the light one, taken from
 * CustomTextView's shared cache.
 */
package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CustomTextView in the app's light font.
 */
public class CustomTextViewLight extends CustomTextView {

    public CustomTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context, "IRANSansXFaNum-Light.ttf"));
    }
}
