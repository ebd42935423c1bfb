package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that scrolls inside a bottom sheet, like CustomBottomSheetListView.
 */
public class CustomBottomSheetGridView extends GridView {

    public CustomBottomSheetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
