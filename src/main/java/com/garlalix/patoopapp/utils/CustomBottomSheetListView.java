package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that scrolls inside a bottom sheet: with nested scrolling on, the sheet's behavior
 * lets the list scroll first and drags the sheet only when the list is at its top.
 */
public class CustomBottomSheetListView extends ListView {

    public CustomBottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
