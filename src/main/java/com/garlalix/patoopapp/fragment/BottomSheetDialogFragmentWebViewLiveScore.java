package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.os.Bundle;

import com.garlalix.patoopapp.model.LiveScoreObject;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.StringsObject;
import com.google.gson.Gson;

/**
 * The live-score page in the web-view sheet. It takes no arguments: the page is the
 * liveScoreObject of the stringsObject the splash screen stored.
 */
public class BottomSheetDialogFragmentWebViewLiveScore extends BottomSheetDialogFragmentWebViewGeneral {

    public BottomSheetDialogFragmentWebViewLiveScore() {
        // the sheet reads its options from the arguments, so it gets an empty set
        setArguments(new Bundle());
    }

    @Override
    protected NewsRespons getPage(Bundle bundle) {
        String json = requireContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("stringsObject", "");
        LiveScoreObject liveScore = new Gson().fromJson(json, StringsObject.class).liveScoreObject;
        NewsRespons page = new NewsRespons();
        page.source = liveScore.liveScoreTitle;
        page.actionParam = liveScore.liveScoreUrl;
        return page;
    }
}
