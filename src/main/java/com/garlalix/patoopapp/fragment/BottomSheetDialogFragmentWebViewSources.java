package com.garlalix.patoopapp.fragment;

import android.os.Bundle;

import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.SourceObject;

/**
 * One page of a news source ("sources": SourceObject; "url": its site, contact or policy link)
 * in the web-view sheet.
 */
public class BottomSheetDialogFragmentWebViewSources extends BottomSheetDialogFragmentWebViewGeneral {

    @Override
    protected NewsRespons getPage(Bundle bundle) {
        SourceObject source = (SourceObject) bundle.getSerializable("sources");
        NewsRespons page = new NewsRespons();
        page.source = source.name;
        page.actionParam = bundle.getString("url");
        return page;
    }
}
