/*
 * Maps a live stream into the generic page the web-view sheet shows, with its title as source and
 * its url as the address in actionParam.
 */
package com.garlalix.patoopapp.fragment;

import android.os.Bundle;

import com.garlalix.patoopapp.model.LiveObject;
import com.garlalix.patoopapp.model.NewsRespons;

/**
 * A live stream's page ("liveObject": LiveObject) in the web-view sheet.
 */
public class BottomSheetDialogFragmentWebViewLivePrograms extends BottomSheetDialogFragmentWebViewGeneral {

    @Override
    protected NewsRespons getPage(Bundle bundle) {
        // Requires "liveObject" in the sheet's arguments.
        LiveObject live = (LiveObject) bundle.getSerializable("liveObject");
        NewsRespons page = new NewsRespons();
        page.source = live.title;
        page.actionParam = live.url;
        return page;
    }
}
