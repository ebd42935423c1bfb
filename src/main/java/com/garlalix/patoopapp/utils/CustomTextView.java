package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView in the app's regular font. The Bold and Light views extend it, so a view of either
 * can also be read as a CustomTextView.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Each font file is read from assets once and shared by every view that uses it.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context, "IRANSansXFaNum-Regular.ttf"));
    }

    static synchronized Typeface getFont(Context context, String asset) {
        Typeface typeface = typefaces.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            typefaces.put(asset, typeface);
        }
        return typeface;
    }
}
