/*
 * Shows a news page in a bottom sheet, either as the live web page or as a rebuilt view stitched
 * from chosen parts of that page. The arguments give the page and two flags. Per-source selector
 * rules are then read as JSON from shared preferences. If the page's source has rules, the HTML is
 * fetched once with Jsoup on a background thread, the matched elements are wrapped in a
 * right-to-left template, and the result is loaded into the WebView; otherwise the address is
 * loaded directly. The polish button switches between the two views and reuses the cached parsed
 * document. A download listener with permission launchers, an SSL prompt and a full-screen video
 * client complete the WebView, and an ad may be shown when the view is destroyed.
 */
package com.garlalix.patoopapp.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.SourceDetailObject;
import com.garlalix.patoopapp.model.SourcesInfoObject;
import com.garlalix.patoopapp.model.SourcesObject;
import com.garlalix.patoopapp.utils.CustomButton;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Bottom-sheet fragment that hosts the WebView. The page comes from getPage, so a subclass can
 * feed a different NewsRespons while reusing all of the loading and polishing logic.
 */
public class BottomSheetDialogFragmentWebViewGeneral extends BottomSheetDialogFragment {
    /**
     * Handles the write-permission answer that the download listener requests on API 23 and up. On
     * grant it enqueues the download stored in downloadUrl. On denial it reloads the current page.
     */
    private final ActivityResultLauncher<String> mWritePermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    onFileWritePermissionGranted();
                } else {
                    this.webView.reload();
                }
            });

    /**
     * Requested right after a download is enqueued; its answer is not acted upon.
     */
    private final ActivityResultLauncher<String> mReadPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
            });

    /**
     * Row holding the polish button. It is hidden whenever the polished view cannot be built for
     * this page.
     */
    private RelativeLayout bottomLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Loading placeholder. It is shown while a page or the polished HTML is being prepared and
     * hidden by onPageFinished or by the fallback paths.
     */
    private ShimmerLayout shimmerLayout;
    private CustomButton polishingBtn;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Selector rules for the current page's source, looked up by news.imageName. A null value
     * means no polishing is possible.
     */
    private SourcesObject sourcesObject;
    /**
     * Jsoup document of the live page. It is fetched at most once and reused when the user toggles
     * back to the polished view.
     */
    private Document pageDocument;
    private NewsRespons news;
    /**
     * Hands the address from the download listener to onFileWritePermissionGranted across the
     * asynchronous permission request.
     */
    private String downloadUrl;

    /**
     * True while the WebView shows the generated HTML rather than the live page. The polish
     * button's click handler reads it to decide which view to switch to.
     */
    private boolean isPolishViewShowing;
    private boolean showAdsOnDismiss;
    private boolean hasDataToShare;
    /**
     * Guards the SSL prompt so that only one dialog is open at a time. While it is false, further
     * SSL errors are cancelled without asking.
     */
    private boolean isFirstTime;
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field because initView and later callbacks look up views and
        // the Context through it.
        mRootView = inflater.inflate(R.layout.bottom_sheet_fragment_webview, container, false);

        // initData must run before initView, because initView reads news, hasDataToShare and the
        // other fields that initData fills.
        initData();

        initView();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // An ad is offered only when the caller passed showAdsOnDismiss. The adsStatus value picks
        // the ad manager: 1 and 2 each use their own manager, and any other value shows nothing.
        if (showAdsOnDismiss) {
            switch (MainActivity.adsStatus) {
                case 1:
                    //Admob
                    AdManager instance = AdManager.getInstance();
                    instance.adMobDidShow(instance.getAd(), getContext());
                    break;
                case 2:
                    //Adivery
                    try {
                        // Errors from this manager are swallowed, so a failing ad never interrupts
                        // closing the sheet.
                        AdiveryAdManager.getInstance().adMobDidShow(getContext());
                    } catch (Exception ignored) {
                    }
                    break;
            }
        }

    }

    @Override
    public void onPause() {
        // Forwards the lifecycle to the WebView so that page scripts and media pause along with
        // the fragment.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void initData() {
        // getArguments must be non-null here. Both flags default to false when they are absent.
        Bundle bundle = getArguments();
        // Starts with the SSL prompt armed.
        isFirstTime = true;
        showAdsOnDismiss = bundle.getBoolean("showAdsOnDismiss", false);
        hasDataToShare = bundle.getBoolean("hasDataToShare", false);
        news = getPage(bundle);
    }

    /**
     * The page to show: its address in actionParam, its heading in source. The other web-view
     * sheets hand their own page from their arguments.
     */
    protected NewsRespons getPage(Bundle bundle) {
        return (NewsRespons) bundle.getSerializable("news");
    }

    private void initView() {
        //make bottomSheetDialog completely expanded when the fragment shows up
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Built once here and reused by the download listener to report that downloads are not
        // available.
        final Snackbar snackbar = Snackbar.make(
                getDialog().getWindow().getDecorView(),
                getResources().getString(R.string.error),
                Snackbar.LENGTH_SHORT);

        // Called on every view creation with the "data" preferences file.
        Utility.addAdsCount(mRootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE));
        shimmerLayout = mRootView.findViewById(R.id.loading_view);
        // The shimmer runs reversed with a 3000 ms sweep until the first page finishes or
        // polishing falls back.
        shimmerLayout.setAnimationReversed(true);
        shimmerLayout.setShimmerColor(mRootView.getResources().getColor(R.color.loading_color));
        shimmerLayout.setShimmerAnimationDuration(3000);
        shimmerLayout.startShimmerAnimation();

        webView = mRootView.findViewById(R.id.webview);
        progressBar = mRootView.findViewById(R.id.pB1);
        nestedScrollView = mRootView.findViewById(R.id.nestedScrollView);
        shimmerLayout.setVisibility(View.VISIBLE);

        ImageButton btnClose = mRootView.findViewById(R.id.btn_close);
        ImageButton btnShare = mRootView.findViewById(R.id.btn_share);
        RelativeLayout containerView = mRootView.findViewById(R.id.containerView);
        FrameLayout customViewContainer = mRootView.findViewById(R.id.customViewContainer);
        polishingBtn = mRootView.findViewById(R.id.btn_polisher);
        bottomLayout = mRootView.findViewById(R.id.bottom_layout);
        CustomTextView title = mRootView.findViewById(R.id.title);

        polishingBtn.setOnClickListener(v -> {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();
            nestedScrollView.setVisibility(View.GONE);

            // Toggles the view. If the polished view is showing, the live page is reloaded.
            // Otherwise the polished view is built, which is immediate when pageDocument is
            // already cached. The label is then set to name the opposite choice.
            if (isPolishViewShowing) {
                initWebViewData();
                polishingBtn.setText("مرتب سازی خبر");
            } else {
                initPublishView();
                polishingBtn.setText("مشاهده اصل خبر");
            }
        });

        btnClose.setOnClickListener(v -> {
            dismiss();
        });

        // The share button stays visible only when the caller allows sharing. The sent text is the
        // title, the page address, the app name and a link, each on its own line.
        if (hasDataToShare) {
            btnShare.setOnClickListener(v -> {
                String shareText = news.title + "\n" + news.actionParam + "\n\nاپلیکیشن پاتوپ\n" + "http://news-app.example/";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "پاتوپ");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(sendIntent);
            });
        } else {
            btnShare.setVisibility(View.GONE);
        }

        title.setText(news.source);

        initWebView(customViewContainer, containerView);

        // The source rules are stored as one JSON string and parsed with Gson into a map keyed by
        // source; this page's entry is chosen by news.imageName.
        SharedPreferences sharedPreferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);

        String sourceInfo = sharedPreferences.getString("sourcesInfoObject", null);
        SourcesInfoObject sourcesInfoObject = new Gson().fromJson(sourceInfo, SourcesInfoObject.class);

        sourcesObject = sourcesInfoObject.sources.get(news.imageName);

        // Pages whose source has usable rules open directly in the polished view. The rest load
        // the live address, and the polish button row is hidden because there is nothing to toggle
        // to.
        if (isPublishable()) {
            initPublishView();
        } else {
            //show the original page without polishing
            isPolishViewShowing = false;
            bottomLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
            webView.loadUrl(news.actionParam);
        }

        // Downloads are handled only when MainActivity.countryCode equals IR, ignoring case. On
        // API 23 and up the address is stored and write permission is requested, and the download
        // continues in the permission callback. Below that, the address is handed to an
        // ACTION_VIEW intent. In every other country a snackbar is shown instead.
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {

            if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.downloadUrl = downloadUrl;
                    mWritePermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    startActivity(intent);
                }
            } else {
                Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error_not_active)).show();
            }
        });
    }


    /**
     * Enqueues the stored downloadUrl with DownloadManager into the public Downloads folder, using
     * news.title as the file name and a notification that stays visible after completion. Read
     * permission is then requested and a toast confirms the start. Any exception thrown along the
     * way shows a failure toast instead.
     */
    void onFileWritePermissionGranted() {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, news.title);

            DownloadManager downloadManager = (DownloadManager) mRootView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            mReadPermissionResult.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(mRootView.getContext(), "فایل در حال دانلود می باشد", Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
            Toast.makeText(mRootView.getContext(), "متاسفانه در دانلود مشکلی پیش آمد، لطفا مجددا امتحان کنید", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(FrameLayout customViewContainer, RelativeLayout webViewPlaceHolder) {
        // Overview mode together with a wide viewport makes the page fit the sheet's width at
        // first. Pinch zoom is kept while the on-screen zoom buttons are hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception ignored) {
        }

        // The page client hides the loading placeholder when a page finishes and handles SSL
        // errors. The chrome client drives the progress bar and full-screen video.
        CustomWebViewClient customWebViewClient = new CustomWebViewClient();
        webView.setWebViewClient(customWebViewClient);

        myWebChromeClient myWebChromeClient = new myWebChromeClient(customViewContainer, webViewPlaceHolder);
        webView.setWebChromeClient(myWebChromeClient);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setSupportZoom(true);

        // Nested scrolling is turned off so that the surrounding NestedScrollView, not the
        // WebView, scrolls inside the sheet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.setNestedScrollingEnabled(false);
    }

    /**
     * Polishing requires all four checks to pass: API 21 or newer, a rules entry for this source,
     * and a non-null, non-empty rule list. Failing any check makes the sheet show the live page.
     */
    private boolean isPublishable() {
        //polishing needs Lollipop or newer
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // is source JSON object null
        if (sourcesObject == null) {
            return false;
        }

        //is html tags exist
        if (sourcesObject.stringArray == null) {
            return false;
        }

        //is tags array empty
        if (sourcesObject.stringArray.size() == 0) {
            return false;
        }

        return true;
    }

    private void initPublishView() {
        // When the document is cached, the polished view is rebuilt at once. Otherwise the polish
        // button is disabled until the background fetch posts its result back.
        if (pageDocument != null) {
            checkArray();
        } else {
            polishingBtn.setEnabled(false);
            //network task
            new Thread(new fetchingData()).start();
        }
    }

    /**
     * Switches to the live page. onPageFinished then hides the shimmer that the polish button
     * showed.
     */
    private void initWebViewData() {
        isPolishViewShowing = false;
        webView.loadUrl(news.actionParam);
    }

    /**
     * Builds the polished HTML from pageDocument. Each inner list in stringArray is a selector
     * chain, and the chains run from the last to the first. In a chain, the first step searches
     * the whole document by class or by tag. Each later step searches only inside the first
     * element of the current set that contains a match. If the set is empty, the chain starts
     * again from the whole document. The outer HTML of every element left at the end of the chain
     * is appended to fullText.
     */
    private void checkArray() {
        ArrayList<ArrayList<SourceDetailObject>> arrays = sourcesObject.stringArray;
        if (arrays.size() != 0) {
            isPolishViewShowing = true;
            StringBuilder fullText = new StringBuilder();
            for (int k = arrays.size() - 1; k >= 0; k--) {
                ArrayList<SourceDetailObject> items = arrays.get(k);
                Elements elementsClass = null;
                for (int i = 0; i < items.size(); i++) {
                    SourceDetailObject sourceDetailObject = items.get(i);
                    // Any type other than "class", compared ignoring case, is treated as a tag
                    // name.
                    if (sourceDetailObject.type.equalsIgnoreCase("class")) {
                        if (elementsClass != null) {
                            if (elementsClass.size() != 0) {
                                elementsClass = getElementsClass(elementsClass, sourceDetailObject.name);
                            } else {
                                elementsClass = pageDocument.getElementsByClass(sourceDetailObject.name);
                            }
                        } else {
                            elementsClass = pageDocument.getElementsByClass(sourceDetailObject.name);
                        }
                    } else {
                        if (elementsClass != null) {
                            if (elementsClass.size() != 0) {
                                elementsClass = getElementsTag(elementsClass, sourceDetailObject.name);
                            } else {
                                elementsClass = pageDocument.getElementsByTag(sourceDetailObject.name);
                            }
                        } else {
                            elementsClass = pageDocument.getElementsByTag(sourceDetailObject.name);
                        }
                    }
                }
                if (elementsClass != null) {
                    if (elementsClass.size() != 0) {
                        for (int ik = 0; ik < elementsClass.size(); ik++) {
                            String item = elementsClass.get(ik) + "";
                            String fullItem = "";
                            // Lazy-loaded images keep their real address in data-src. The tag is
                            // split on spaces and every token starting with "src" is dropped. For
                            // example, <img src="a.gif" data-src="/b.jpg"> becomes " <img
                            // data-src="/b.jpg">", and the later renaming turns data-src into src.
                            if (item.startsWith("<img") && item.contains("data-src=")) {
                                String[] split = item.split(" ");
                                for (String item1 : split) {
                                    if (!item1.startsWith("src")) {
                                        fullItem += " " + item1;
                                    }
                                }
                            }
                            // The rebuilt tag is used only if it still contains '>'. Otherwise the
                            // original markup is kept.
                            if (!fullItem.equalsIgnoreCase("") && fullItem.contains(">")) {
                                fullText.append(fullItem);
                            } else {
                                fullText.append(item);
                            }
                        }
                    }
                }
            }

            // No element matched any chain, so the code falls back to the live page and hides the
            // polish row.
            if (fullText.toString().equalsIgnoreCase("")) {

                isPolishViewShowing = false;
                initWebViewData();
                polishingBtn.setEnabled(true);
                bottomLayout.setVisibility(View.GONE);
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);

            } else {

                // The rewrites run in order. Every "h1" and "h2" becomes "p", including inside
                // text. h3 tags become p tags, and paragraphs holding only a non-breaking space
                // are removed. Images get a loading attribute, data-src becomes src, and
                // root-relative addresses such as ="/x" become ="baseUrl/x".
                fullText = new StringBuilder(fullText.toString().replaceAll("h1", "p"));
                fullText = new StringBuilder(fullText.toString().replaceAll("h2", "p"));
                fullText = new StringBuilder(fullText.toString().replaceAll("<h3", "<p"));
                fullText = new StringBuilder(fullText.toString().replaceAll("</h3", "</p"));
                fullText = new StringBuilder(fullText.toString().replaceAll("<p>\u00a0</p>", ""));
                fullText = new StringBuilder(fullText.toString().replaceAll("<img", "<img loading=\"eager|lazy\""));
                fullText = new StringBuilder(fullText.toString().replaceAll("data-src=\"", "src=\""));
                fullText = new StringBuilder(fullText.toString().replaceAll("=\"/", "=\"" + sourcesObject.baseUrl + "/"));

                // The template sets the parts' font size to 2em when the display is wider than
                // tall, and to 3em otherwise. When the source defines a background color, a banner
                // holding the source image is added. The news title is placed as a heading above
                // the stitched parts.
                String result = "<html><head>" +
                        "<title></title>" +

                        "<STYLE type='text/css'>" +
                        "DIV.mypars {text-align: right; " +
                        "direction:rtl; font-size:" + (generateMetrics(mRootView.getContext()).widthPixels > generateMetrics(mRootView.getContext()).heightPixels ? "2em" : "3em") + " !important; " +
                        "font-family:IRANSansXFaNum-Regular;} @font-face {font-family: 'IRANSansXFaNum-Regular';src: url('IRANSansXFaNum-Regular');} " +
                        "</STYLE>" +

                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/fontconfig.css\"/>" +
                        "</head>" +
                        "<body >" + (
                        sourcesObject.backgroundColor.equalsIgnoreCase("") ? "" : "<div class='parent' style='background-color:#" + sourcesObject.backgroundColor + "; overflow: auto; width:100%; min-height: 12%; max-height: 12%;'>" +
                                "<img class='right' loading=\"eager|lazy\" style='width:auto; align:right; min-width: auto; max-width: auto;  min-height: 12%; max-height: 12%; height: 12%;' loading='lazy'" +
                                " src='" + sourcesObject.imageUrl + "'></div>") + "<div style='width:92%; align:center; margin:20px auto auto auto; font-family:IRANSansXFaNum-Regular;'>" +
                        "<h2 style='align:right;'>" + news.title + "</h2>" +
                        "<div class='mypars'>" + fullText + "</div>" +
                        "</div>" +
                        "</body></html>";

                // The asset base URL lets the stylesheet and font references in the template
                // resolve from the app's assets.
                webView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
                polishingBtn.setEnabled(true);

            }
        } else {
            isPolishViewShowing = false;
            initWebViewData();
            polishingBtn.setEnabled(true);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the matches from the first element that has any, not the union across all elements.
     * For example, given [A, B] where only B holds two ".x" elements, the result is B's two. If
     * nothing matches, it returns an empty Elements, which makes checkArray restart from the whole
     * document on the next step.
     */
    private Elements getElementsClass(Elements elements, String name) {
        for (int i = 0; i < elements.size(); i++) {
            Elements elementsByClass = elements.get(i).getElementsByClass(name);
            if (elementsByClass.size() != 0) {
                return elementsByClass;
            }
        }
        return new Elements();
    }

    /**
     * Same search as getElementsClass, but by tag name.
     */
    private Elements getElementsTag(Elements elements, String name) {
        for (int i = 0; i < elements.size(); i++) {
            Elements elementsByTag = elements.get(i).getElementsByTag(name);
            if (elementsByTag.size() != 0) {
                return elementsByTag;
            }
        }
        return new Elements();
    }


    /**
     * Reads the default display's metrics. checkArray compares their width and height to choose
     * the font size.
     */
    private DisplayMetrics generateMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Shared by the live page and the polished HTML. Each finished load ends the shimmer and
     * reveals the scroll view.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Asks for a new layout pass so that the sheet measures the WebView's height again for
            // the content that just loaded.
            view.requestLayout();
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link navigation inside this WebView instead of handing
            // it to another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged; the page stays as the WebView shows it.
            Log.e("hi", "" + error);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // One dialog per error episode. Continuing proceeds with the load and cancelling
            // aborts it; both re-arm the guard. Exit cancels the load and closes the sheet. While
            // the dialog is open, other SSL errors are cancelled directly.
            if (isFirstTime) {
                isFirstTime = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("این صفحه قابل اعتماد نیست. " +
                        "آیا می خواهید ادامه دهید ؟"
                );
                builder.setPositiveButton("ادامه", (DialogInterface dialog, int which) -> {
                    isFirstTime = true;
                    handler.proceed();
                });
                builder.setOnCancelListener((DialogInterface dialog) -> {
                    isFirstTime = true;
                    handler.cancel();
                });
                builder.setNegativeButton("خروج", (DialogInterface dialog, int which) -> {
                    handler.cancel();
                    dismiss();
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                handler.cancel();
            }
        }
    }

    /**
     * Runs on a separate thread because the Jsoup request blocks for up to 10 seconds. HTTP error
     * statuses still yield a document, while any exception leaves pageDocument null.
     */
    private class fetchingData implements Runnable {

        @Override
        public void run() {
            try {
                polishingBtn.setEnabled(false);
                pageDocument = Jsoup
                        .connect(news.actionParam)
                        .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                        .timeout(10000)
                        .ignoreHttpErrors(true)
                        .get();
            } catch (Exception ignored) {
            }

            // The follow-up UI work is handed to Utility.postToView with the WebView. A parsed
            // page goes through checkArray; a failed fetch falls back to the live page and hides
            // the polish row.
            Utility.postToView(webView, () -> {
                if (pageDocument != null) {
                    checkArray();
                } else {
                    isPolishViewShowing = false;
                    polishingBtn.setEnabled(true);
                    bottomLayout.setVisibility(View.GONE);
                    initWebViewData();
                }
            });
        }
    }

    /**
     * Shows load progress and lets page videos go full screen by moving the player view into
     * customViewContainer and revealing containerView.
     */
    class myWebChromeClient extends WebChromeClient {

        private RelativeLayout containerView;
        private FrameLayout customViewContainer;
        private View mCustomView;
        private CustomViewCallback customViewCallback;
        private View mVideoProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            try {

                // The bar reappears whenever a new load starts below 100 and hides when the
                // progress reaches exactly 100.
                if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }

            } catch (Exception ignored) {
            }

        }

        public myWebChromeClient(FrameLayout frameLayout, RelativeLayout relativeLayout) {
            try {
                customViewContainer = frameLayout;
                containerView = relativeLayout;
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            try {
                onShowCustomView(view, callback);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // Only one custom view at a time: a second request is turned down at once through
                // its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // While full screen, the activity may rotate freely, and the sheet's window
                // switches from forced non-full-screen to full-screen.
                BottomSheetDialogFragmentWebViewGeneral.this.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                try {
                    Dialog dialog = getDialog();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } catch (Exception ignored) {

                }
                mCustomView = view;

                containerView.setVisibility(View.VISIBLE);

                customViewContainer.addView(view);
                customViewCallback = callback;

            } catch (Exception ignored) {
            }
        }

        @Override
        public View getVideoLoadingProgressView() {

            try {
                // Inflated once and cached for later video loads.
                if (mVideoProgressView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
                }
            } catch (Exception e) {
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView in reverse. It restores the orientation and window flags,
            // hides the container and detaches the player view. It then notifies the stored
            // callback and clears mCustomView, so that a later video can go full screen.
            super.onHideCustomView();

            try {
                if (mCustomView == null)
                    return;

                BottomSheetDialogFragmentWebViewGeneral.this.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                containerView.setVisibility(View.GONE);

                try {
                    Dialog dialog = getDialog();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    }
                } catch (Exception ignored) {

                }

                mCustomView.setVisibility(View.GONE);
                customViewContainer.removeView(mCustomView);
                customViewCallback.onCustomViewHidden();
                mCustomView = null;
            } catch (Exception e) {
            }
        }

    }
}
