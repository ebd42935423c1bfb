/*
 * Turns a user action into a screen, through static helpers and no stored fields. Most helpers
 * build a bottom-sheet dialog fragment, put any model object into its argument Bundle, and show it
 * on the caller's FragmentManager. A few start activities by Intent instead. transferClass is the
 * dispatcher: it maps a type string to one of these helpers or to an ACTION_VIEW link, and most of
 * its branches first pass Utility.isNetworkConnectionAvailable. A new fragment or intent is built
 * on every call that opens something.
 */
package com.garlalix.patoopapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.activity.FootballinoActivity;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentAbout;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentFavLeague;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentGame;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentGridViewNewspaper;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentListViewBookmark;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentListViewLegionnaires;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentListViewOfficials;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentListViewSources;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentTransfer;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentTransferSort;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewGeneral;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewLeague;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewLivePrograms;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewLiveScore;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewOfficial;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewSources;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewTVPrograms;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.LiveObject;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.OfficialObject;
import com.garlalix.patoopapp.model.SourceObject;
import com.garlalix.patoopapp.model.TVRespons;
import com.google.android.material.snackbar.Snackbar;

public class TransferClass {

    /** open news webview in bottomsheet **/
    public static void openWebViewBottomSheet(NewsRespons newsRespons, FragmentManager fragmentManager, boolean showAdsInChrome, boolean isContainsShareData) {
        // BottomSheetDialogFragmentWebViewGeneral can read these values back from getArguments()
        // only under the same key strings ("news", "showAdsOnDismiss", "hasDataToShare"), so any
        // reader must match them exactly. putSerializable requires NewsRespons to implement
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", newsRespons);
        bundle.putBoolean("showAdsOnDismiss", showAdsInChrome);
        bundle.putBoolean("hasDataToShare", isContainsShareData);
        
        BottomSheetDialogFragmentWebViewGeneral bottomSheetDialogFragmentWebViewGeneral = new BottomSheetDialogFragmentWebViewGeneral();
        // Arguments are set before show, so they are in place when the fragment is created;
        // calling setArguments after the fragment is added and its state saved throws
        // IllegalStateException.
        bottomSheetDialogFragmentWebViewGeneral.setArguments(bundle);
        // getTag() on a fragment that has not been added yet returns null, so the sheet is shown
        // with no tag and cannot later be found with findFragmentByTag; show commits the add
        // transaction, which runs asynchronously.
        bottomSheetDialogFragmentWebViewGeneral.show(fragmentManager, bottomSheetDialogFragmentWebViewGeneral.getTag());
    }

    
    /** open live score webview in bottomsheet **/
    public static void openLiveScoreWebViewBottomSheet (FragmentManager fragmentManager) {
        // No arguments are set here, so getArguments() inside this sheet returns null.
        BottomSheetDialogFragmentWebViewLiveScore bottomSheetDialogFragmentWebViewLiveScore = new BottomSheetDialogFragmentWebViewLiveScore();
        bottomSheetDialogFragmentWebViewLiveScore.show(fragmentManager, bottomSheetDialogFragmentWebViewLiveScore.getTag());
    }

    
    /** view live game details in bottomsheet **/
    public static void openLiveGameBottomSheet (LiveRespons liveRespons, FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // LiveRespons goes in under the key "live" and must implement Serializable for this call
        // to compile.
        bundle.putSerializable("live", liveRespons);
        
        BottomSheetDialogFragmentGame bottomSheetDialogFragmentGame = new BottomSheetDialogFragmentGame();
        bottomSheetDialogFragmentGame.setArguments(bundle);
        bottomSheetDialogFragmentGame.show(fragmentManager, bottomSheetDialogFragmentGame.getTag());
    }

    
    /** view list of officials in bottomsheet **/
    public static void openOfficialsBottomSheet (FragmentManager fragmentManager) {
        BottomSheetDialogFragmentListViewOfficials bottomSheetFragmentListViewOfficials = new BottomSheetDialogFragmentListViewOfficials();
        bottomSheetFragmentListViewOfficials.show(fragmentManager, bottomSheetFragmentListViewOfficials.getTag());
    }

    
    /** go to footballino activity **/
    public static void openFootballino (Context context) {
        Intent intent = new Intent(context, FootballinoActivity.class);
        // The given context is used as it is, with no added flags, unlike the intent passed to
        // startActivityInNewTask.
        context.startActivity(intent);
    }

    
    /** open official's news webview in bottomsheet **/
    public static void openOfficialBottomSheet (OfficialObject officialObject, FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // The official goes in under "official", the key this webview sheet's arguments carry.
        bundle.putSerializable("official", officialObject);
        
        BottomSheetDialogFragmentWebViewOfficial bottomSheetDialogFragmentOfficial = new BottomSheetDialogFragmentWebViewOfficial();
        bottomSheetDialogFragmentOfficial.setArguments(bundle);
        bottomSheetDialogFragmentOfficial.show(fragmentManager, bottomSheetDialogFragmentOfficial.getTag());
    }

    
    /** open sources news webview in bottomsheet **/
    public static void openSourcesWebviewBottomSheet (SourceObject newsAgencyObject, FragmentManager fragmentManager, String source) {
        Bundle bundle = new Bundle();
        // Two values travel together: the object under "sources" and the url string under "url"; a
        // null string is stored as a null value under that key.
        bundle.putSerializable("sources", newsAgencyObject);
        bundle.putString("url", source);
        
        BottomSheetDialogFragmentWebViewSources bottomSheetDialogFragmentSources = new BottomSheetDialogFragmentWebViewSources();
        bottomSheetDialogFragmentSources.setArguments(bundle);
        bottomSheetDialogFragmentSources.show(fragmentManager, bottomSheetDialogFragmentSources.getTag());
    }

    
    /** open league's table in bottomsheet **/
    public static void openLeagueBottomSheet (LeagueObject leagueObject, FragmentManager fragmentManager, Context context, Snackbar snackbar) {
        // Only tableType values below 14 open the native table sheet; for example 13 opens
        // BottomSheetDialogFragmentLeague, while 14 or more shows a fixed message instead.
        // leagueObject must not be null, because its field is read before anything else.
        if (leagueObject.tableType < 14) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("leagueObject", leagueObject);

            BottomSheetDialogFragmentLeague bottomSheetDialogFragmentLeague = new BottomSheetDialogFragmentLeague();
            bottomSheetDialogFragmentLeague.setArguments(bundle);
            bottomSheetDialogFragmentLeague.show(fragmentManager, bottomSheetDialogFragmentLeague.getTag());
        } else {
            // Nothing is opened on this path; the Snackbar returned by Utility.customizeSnackBar
            // for this message is shown instead.
            Utility.customizeSnackBar(snackbar, context, "برای دسترسی به این بخش، می بایست آخرین نسخه پاتوپ را دریافت کنید").show();
        }
       
    }

    
    /** view bookmarks list in bottomsheet **/
    public static void openBookmarkBottomSheet (FragmentManager fragmentManager) {
        BottomSheetDialogFragmentListViewBookmark bottomSheetFragmentListViewBookmark = new BottomSheetDialogFragmentListViewBookmark();
        bottomSheetFragmentListViewBookmark.show(fragmentManager, bottomSheetFragmentListViewBookmark.getTag());
    }

    
    /** start the given activity intent in a new task **/
    public static void startActivityInNewTask (Intent intent, Context context) {
        // addFlags ORs the flag into any flags already on the intent, so they are kept, and the
        // caller's Intent object itself is changed. FLAG_ACTIVITY_NEW_TASK lets startActivity run
        // from a Context that is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    
    /** view transfers table in bottomsheet **/
    public static void openTransferBottomSheet (FragmentManager fragmentManager) {
        BottomSheetDialogFragmentTransfer bottomSheetFragmentTransfer = new BottomSheetDialogFragmentTransfer();
        bottomSheetFragmentTransfer.show(fragmentManager, bottomSheetFragmentTransfer.getTag());
    }

    
    /** open TV program in webview bottomsheet **/
    public static void openTVWebviewBottomSheet (FragmentManager fragmentManager, String source, TVRespons tvRespons) {
        Bundle bundle = new Bundle();
        // Both values go in through putSerializable, tvRespons under "tvRespons" and the source
        // string under "source".
        bundle.putSerializable("tvRespons", tvRespons);
        bundle.putSerializable("source", source);
        
        BottomSheetDialogFragmentWebViewTVPrograms bottomSheetDialogFragmentTVPrograms = new BottomSheetDialogFragmentWebViewTVPrograms();
        bottomSheetDialogFragmentTVPrograms.setArguments(bundle);
        bottomSheetDialogFragmentTVPrograms.show(fragmentManager, bottomSheetDialogFragmentTVPrograms.getTag());
    }

    
    /** open live link in webview bottomsheet **/
    public static void openLiveWebViewBottomSheet (FragmentManager fragmentManager, LiveObject liveObject) {
        Bundle bundle = new Bundle();
        // The LiveObject goes in under "liveObject" for the live programs webview sheet.
        bundle.putSerializable("liveObject", liveObject);
        
        BottomSheetDialogFragmentWebViewLivePrograms bottomSheetDialogFragmentWebViewLivePrograms = new BottomSheetDialogFragmentWebViewLivePrograms();
        bottomSheetDialogFragmentWebViewLivePrograms.setArguments(bundle);
        bottomSheetDialogFragmentWebViewLivePrograms.show(fragmentManager, bottomSheetDialogFragmentWebViewLivePrograms.getTag());
    }

    
    /** open league's table in webview bottomsheet **/
    public static void openLeagueWebviewBottomSheet (LeagueObject leagueObject, FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // This webview sheet gets the league under "league", while openLeagueBottomSheet uses
        // "leagueObject"; no tableType check applies on this path.
        bundle.putSerializable("league", leagueObject);
        
        BottomSheetDialogFragmentWebViewLeague bottomSheetDialogFragmentWebViewLeague = new BottomSheetDialogFragmentWebViewLeague();
        bottomSheetDialogFragmentWebViewLeague.setArguments(bundle);
        bottomSheetDialogFragmentWebViewLeague.show(fragmentManager, bottomSheetDialogFragmentWebViewLeague.getTag());
    }

    
    /** open legionnaires list in bottomsheet **/
    public static void openLegionaryBottomSheet (FragmentManager fragmentManager) {
        // Like the other list sheets, this one is shown with no argument Bundle.
        BottomSheetDialogFragmentListViewLegionnaires bottomSheetFragmentListViewLegionnaires = new BottomSheetDialogFragmentListViewLegionnaires();
        bottomSheetFragmentListViewLegionnaires.show(fragmentManager, bottomSheetFragmentListViewLegionnaires.getTag());
    }

    
    /** open newspapers grid in bottomsheet **/
    public static void openNewspaperBottomSheet (FragmentManager fragmentManager) {
        BottomSheetDialogFragmentGridViewNewspaper newspaperBottomSheet = new BottomSheetDialogFragmentGridViewNewspaper();
        newspaperBottomSheet.show(fragmentManager, newspaperBottomSheet.getTag());
    }

    
    /** open sources list bottomsheet **/
    public static void openSourcesBottomSheet (FragmentManager fragmentManager) {
        BottomSheetDialogFragmentListViewSources bottomSheetFragmentListViewSources = new BottomSheetDialogFragmentListViewSources();
        bottomSheetFragmentListViewSources.show(fragmentManager, bottomSheetFragmentListViewSources.getTag());
    }

    
    /** open about us bottomsheet **/
    public static void openAboutBottomSheet (FragmentManager fragmentManager) {
        BottomSheetDialogFragmentAbout bottomSheetFragmentAbout = new BottomSheetDialogFragmentAbout();
        bottomSheetFragmentAbout.show(fragmentManager, bottomSheetFragmentAbout.getTag());
    }

    
    /** open transfer sort bottomsheet **/
    public static void openTransferSortBottomSheet (FragmentManager fragmentManager) {
        // No arguments are passed, so the sort sheet gets nothing from this call.
        BottomSheetDialogFragmentTransferSort bottomSheetDialogFragmentTransferSort = new BottomSheetDialogFragmentTransferSort();
        bottomSheetDialogFragmentTransferSort.show(fragmentManager, bottomSheetDialogFragmentTransferSort.getTag());
    }

    
    /** open favourite leagues bottomsheet **/
    public static void openLeagueFavBottomSheet (FragmentManager fragmentManager) {
        // Shown with no arguments and no network check of its own; transferClass never routes to
        // it.
        BottomSheetDialogFragmentFavLeague bottomSheetDialogFragmentFavLeague = new BottomSheetDialogFragmentFavLeague();
        bottomSheetDialogFragmentFavLeague.show(fragmentManager, bottomSheetDialogFragmentFavLeague.getTag());
    }


    /** route an item by its type: open Instagram page or WEB link,
     * or the matching activity | bottomsheet; unknown types show a snackbar **/
    public static void transferClass(String type, String url, LeagueObject leagueObject, Context context, FragmentManager fragmentManager, Snackbar snackbar) {
        // Matching ignores case. type must not be null, since equalsIgnoreCase is called on it.
        // Only LEAGUE uses leagueObject, and only INSTAGRAM and WEB use url.
        if (type.equalsIgnoreCase("INSTAGRAM")) {
            // The link opens only when Utility.isNetworkConnectionAvailable returns true;
            // otherwise this call does nothing more. url must be non-null here, since Uri.parse
            // throws NullPointerException on null.
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                Uri uri = Uri.parse(url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // setPackage limits resolution to that single package, so this intent matches only
                // if that app is installed and handles the URI.
                likeIng.setPackage("com.instagram.android");

                // Utility.isIntentAvailable decides between the package-limited intent and the
                // open one below.
                if (Utility.isIntentAvailable(context, likeIng)) {
                    context.startActivity(likeIng);
                } else {
                    // The same URI is sent with no package, so any ACTION_VIEW handler such as a
                    // browser can open it; if nothing handles it, startActivity throws
                    // ActivityNotFoundException.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } else if (type.equalsIgnoreCase("WEB")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                // A plain ACTION_VIEW intent lets the system choose the handler for the URL.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else if (type.equalsIgnoreCase("LEAGUE") || type.equalsIgnoreCase("LEAGUES")) {
            // Both LEAGUE and LEAGUES, in any case, lead here; openLeagueBottomSheet can still
            // refuse with a snackbar when tableType is 14 or more, and leagueObject must not be
            // null.
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                openLeagueBottomSheet(leagueObject, fragmentManager, context, snackbar);
            }
        } else if (type.equalsIgnoreCase("LIVE")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                // LIVE starts LiveActivity through startActivityInNewTask, so the intent also gets
                // FLAG_ACTIVITY_NEW_TASK.
                startActivityInNewTask(new Intent(context, LiveActivity.class), context);
            }
        } else if (type.equalsIgnoreCase("LEGIONER")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                openLegionaryBottomSheet(fragmentManager);
            }
        } else if (type.equalsIgnoreCase("NEWSPAPER")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                openNewspaperBottomSheet(fragmentManager);
            }
        } else if (type.equalsIgnoreCase("OFFICIALS")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                openOfficialsBottomSheet(fragmentManager);
            }
        } else if (type.equalsIgnoreCase("BOOKMARK")) {
            // BOOKMARK, ABOUT and FOOTBALLINO are the only types opened without the network check.
            openBookmarkBottomSheet(fragmentManager);
        } else if (type.equalsIgnoreCase("TRANSFER")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                openTransferBottomSheet(fragmentManager);
            }
        } else if (type.equalsIgnoreCase("RESOURCE")) {
            if (Utility.isNetworkConnectionAvailable(context, snackbar)) {
                openSourcesBottomSheet(fragmentManager);
            }
        } else if (type.equalsIgnoreCase("ABOUT")) {
            openAboutBottomSheet(fragmentManager);
        } else if (type.equalsIgnoreCase("FOOTBALLINO")) {
            // The activity starts through the context with no new-task flag, unlike the LIVE
            // branch.
            openFootballino(context);
        } else {
            // Any other type, including an empty string, shows a fixed message through the given
            // snackbar; for example "Transfer" matches TRANSFER, but "TRANSFERS" ends up here.
            Utility.customizeSnackBar(snackbar, context, "در حال حاضر این بخش در دسترس نمی باشد").show();
        }
    }
}
