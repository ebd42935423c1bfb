/*
 * Sets the regular font on a button, using the Typeface that CustomTextView caches for each file,
 * so each asset is read once.
 */
package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button in the app's regular font.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.getFont(context, "IRANSansXFaNum-Regular.ttf"));
    }
}
