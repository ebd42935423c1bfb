package com.garlalix.patoopapp.fragment;

import android.os.Bundle;

import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.TVRespons;

/**
 * A TV programme's page in the web-view sheet ("tvRespons": TVRespons; "source": which button
 * opened it). "anten" opens the row's own link, "varzesh" and "3" the telewebion channel, and
 * any other source (an aparat row's title) the row's link under that title.
 */
public class BottomSheetDialogFragmentWebViewTVPrograms extends BottomSheetDialogFragmentWebViewGeneral {

    @Override
    protected NewsRespons getPage(Bundle bundle) {
        TVRespons tv = (TVRespons) bundle.getSerializable("tvRespons");
        String source = (String) bundle.getSerializable("source");
        NewsRespons page = new NewsRespons();
        if ("anten".equals(source)) {
            page.source = "سایت آنتن";
            page.actionParam = tv.url;
        } else if ("varzesh".equals(source)) {
            page.source = "سایت تلوبیون - شبکه ورزش";
            page.actionParam = "https://www.telewebion.com/live/varzesh";
        } else if ("3".equals(source)) {
            page.source = "سایت تلوبیون - شبکه ۳";
            page.actionParam = "https://www.telewebion.com/live/tv3";
        } else {
            page.source = source;
            page.actionParam = tv.url;
        }
        return page;
    }
}
