/*
 * Maps an official into the generic page the web-view sheet shows, with officialName as the title
 * in source and officialUrl as the address in actionParam.
 */
package com.garlalix.patoopapp.fragment;

import android.os.Bundle;

import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.OfficialObject;

/**
 * An official's page ("official": OfficialObject) in the web-view sheet.
 */
public class BottomSheetDialogFragmentWebViewOfficial extends BottomSheetDialogFragmentWebViewGeneral {

    @Override
    protected NewsRespons getPage(Bundle bundle) {
        // Requires "official" in the arguments; an object of another type fails this cast.
        OfficialObject official = (OfficialObject) bundle.getSerializable("official");
        NewsRespons page = new NewsRespons();
        page.source = official.officialName;
        page.actionParam = official.officialUrl;
        return page;
    }
}
