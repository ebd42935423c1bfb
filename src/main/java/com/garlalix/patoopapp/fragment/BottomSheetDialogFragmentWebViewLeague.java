/*
 * Maps a league into the generic page the web-view sheet reads, with the league's name as the
 * title in source and its tableUrl as the address in actionParam.
 */
package com.garlalix.patoopapp.fragment;

import android.os.Bundle;

import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.NewsRespons;

/**
 * A league's table page ("league": LeagueObject, its tableUrl) in the web-view sheet.
 */
public class BottomSheetDialogFragmentWebViewLeague extends BottomSheetDialogFragmentWebViewGeneral {

    @Override
    protected NewsRespons getPage(Bundle bundle) {
        // Requires "league" in the sheet's arguments.
        LeagueObject league = (LeagueObject) bundle.getSerializable("league");
        NewsRespons page = new NewsRespons();
        page.source = league.leagueName;
        page.actionParam = league.tableUrl;
        return page;
    }
}
