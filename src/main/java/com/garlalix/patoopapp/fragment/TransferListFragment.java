/*
 * Shows a searchable, sortable list of transfers kept in the static transferList and
 * sortedTransferList of BottomSheetDialogFragmentTransfer. onCreateView finds the views, wires the
 * search box, then shows data already in transferList or, if it is empty, starts a background
 * thread that loads the transfers. That thread reuses JSON cached in SharedPreferences when its
 * version matches the stored config, otherwise downloads and caches it, then posts the result back
 * to the list view. Every sort rebuilds sortedTransferList from transferList, and every search
 * filters sortedTransferList into searchArray, so search always works on the current sort.
 */
package com.garlalix.patoopapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.TransferListAdapter;
import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.ConfigObject;
import com.garlalix.patoopapp.model.TransferInfoObject;
import com.garlalix.patoopapp.model.TransferObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.KeyboardEditText;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * View fields are nulled in onDestroyView, so the background task checks listView before touching
 * the UI.
 */
public class TransferListFragment extends Fragment {

    /**
     * Set in onCreateView; get() returns null once the fragment has been garbage-collected, since
     * the static field holds it only weakly.
     */
    private static WeakReference<TransferListFragment> instance;

    public static TransferListFragment getInstance() {
        return instance.get();
    }

    private Snackbar snackbar;
    private KeyboardEditText autoCompleteTextView;
    private ImageButton btnClear;
    private TransferListAdapter adapter;
    private CustomBottomSheetListView listView;
    private LinearLayout searchLayout;
    private View mRootView;
    /**
     * Matches for the current query; it is replaced with a new list, not cleared, whenever the
     * query changes or is reset.
     */
    private ArrayList<TransferObject> searchArray = new ArrayList<>();
    /**
     * Last sort type applied (0 to 4, matching the cases in sortListWithSortType); reset to 0 on
     * every onCreateView and reapplied when the query is emptied or data is already loaded.
     */
    public static int selectedSortType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container nothing is inflated, and none of the init steps run.
        if (container == null)
            return null;

        selectedSortType = 0;

        mRootView = inflater.inflate(R.layout.tab_transfers_list, container, false);

        instance = new WeakReference<>(this);

        Utility.sendScreenNameAnalytics("TransferListFragment");

        // initView must run first, because the later steps use the list view, search field and
        // snackbar it looks up.
        initTitle();
        initView();
        initSearchTextView();
        initData();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references stops the fragment holding a destroyed view hierarchy; the
        // task's posted runnable checks listView for this.
        this.mRootView = null;
        this.listView = null;
        this.adapter = null;
        this.autoCompleteTextView = null;
        this.searchLayout = null;
        this.btnClear = null;
        this.snackbar = null;

    }

    private void initTitle() {
        // The title is set only while the bottom sheet instance exists.
        if (BottomSheetDialogFragmentTransfer.getInstance() != null)
            BottomSheetDialogFragmentTransfer.getInstance().setNavigationTitle("منبع: ترنسفرمارکت، جمع آوری توسط پاتوپ");
    }

    /**
     * Clearing the text fires the text watcher, which re-sorts with the previous selectedSortType;
     * the call below then sorts again with the new type and shows the list unfiltered.
     */
    public void sortList(int type) {

        searchArray = new ArrayList<>();
        autoCompleteTextView.setText("");
        autoCompleteTextView.clearFocus();
        sortListWithSortType(type);

    }

    private void sortListWithSortType(int type) {

        // A new list each time, so sorting or removing entries never changes transferList or its
        // original order.
        BottomSheetDialogFragmentTransfer.sortedTransferList = new ArrayList<>();

        selectedSortType = type;

        // A type outside 0 to 4 matches no case and leaves sortedTransferList empty, so an empty
        // adapter is shown.
        switch (type) {
            // original order
            case 0:

                BottomSheetDialogFragmentTransfer.sortedTransferList.addAll(BottomSheetDialogFragmentTransfer.transferList);
                break;

            // newest transfer date first
            case 1:
                BottomSheetDialogFragmentTransfer.sortedTransferList.addAll(BottomSheetDialogFragmentTransfer.transferList);
                Collections.sort(BottomSheetDialogFragmentTransfer.sortedTransferList, (first, second) -> {

                    // With the yy pattern, SimpleDateFormat reads a two-digit year as falling
                    // within 80 years before and 20 years after the present.
                    SimpleDateFormat s = new SimpleDateFormat("dd/MM/yy", Locale.US);
                    int compare = 0;
                    try {
                        Date firstDate = s.parse(first.transferDate);
                        Date secondDate = s.parse(second.transferDate);
                        // Compares the second date to the first, so the newest date comes first.
                        // For example, "05/03/21" (5 March) sorts ahead of "12/01/21" (12 January).
                        compare = secondDate.compareTo(firstDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If either date fails to parse, the pair is ordered by comparing the raw
                        // strings as text, ascending.
                        compare = first.transferDate.compareTo(second.transferDate);
                    }

                    return compare;
                });

                for (TransferObject object :
                        BottomSheetDialogFragmentTransfer.sortedTransferList) {

                    Log.e("hi", "" + object.transferDate);

                }
                break;

            // highest fee first, special fee values dropped
            case 2:

                BottomSheetDialogFragmentTransfer.sortedTransferList.addAll(BottomSheetDialogFragmentTransfer.transferList);
                // Comparing second to first gives descending fees, e.g. 5.0, 2.5, 0, -1.
                Collections.sort(BottomSheetDialogFragmentTransfer.sortedTransferList, (first, second) -> Double.compare(second.playerFee, first.playerFee));

                // Walks from the end so removing index i-1 never shifts an element still to be
                // visited; e.g. [5.0, 2.5, 0, -1] becomes [5.0, 2.5].
                for (int i = BottomSheetDialogFragmentTransfer.sortedTransferList.size(); i > 0; i--) {
                    if (BottomSheetDialogFragmentTransfer.sortedTransferList.get(i - 1).playerFee == 0 || BottomSheetDialogFragmentTransfer.sortedTransferList.get(i - 1).playerFee == -1 || BottomSheetDialogFragmentTransfer.sortedTransferList.get(i - 1).playerFee == -2)
                        BottomSheetDialogFragmentTransfer.sortedTransferList.remove(i - 1);
                }
                break;
            // only transfers with fee 0
            case 3:
                // Filter cases keep transferList's original order and apply no sort.
                for (TransferObject object :
                        BottomSheetDialogFragmentTransfer.transferList) {
                    if (object.playerFee == 0)
                        BottomSheetDialogFragmentTransfer.sortedTransferList.add(object);
                }
                break;
            // only transfers with fee -1
            case 4:
                for (TransferObject object :
                        BottomSheetDialogFragmentTransfer.transferList) {
                    if (object.playerFee == -1)
                        BottomSheetDialogFragmentTransfer.sortedTransferList.add(object);
                }
                break;
        }

        // A new adapter is bound each time, and enabling the list undoes the setEnabled(false) set
        // while loading.
        this.adapter = new TransferListAdapter(mRootView.getContext(), false, BottomSheetDialogFragmentTransfer.sortedTransferList);

        this.listView.setAdapter(adapter);
        this.listView.setEnabled(true);

        searchLayout.setVisibility(View.VISIBLE);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        // Header and footer each get their own inflated row_footer, since one view cannot be added
        // to a list twice.
        listView = mRootView.findViewById(R.id.pull_refresh_list);

        LayoutInflater inflater = (LayoutInflater)
                mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.row_footer, null, false);
        listView.addHeaderView(inflater.inflate(R.layout.row_footer, null, false));
        listView.addFooterView(footerView);

        // Built once and reused by the network check and by the task's error path.
        snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.internet_error), Snackbar.LENGTH_SHORT);

        searchLayout = mRootView.findViewById(R.id.search_layout);
        btnClear = mRootView.findViewById(R.id.btn_clear);
        autoCompleteTextView = mRootView.findViewById(R.id.edit_search);
        ImageButton btnFilter = mRootView.findViewById(R.id.btn_filter);

        // Emptying the text fires the watcher, which restores the full sorted list; focus then
        // moves to mainLayout and the keyboard is hidden.
        btnClear.setOnClickListener(view -> {

            searchArray = new ArrayList<>();
            autoCompleteTextView.setText("");
            autoCompleteTextView.clearFocus();
            mRootView.findViewById(R.id.mainLayout).requestFocus();
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            searchLayout.setVisibility(View.VISIBLE);

        });

        // Returning false lets the list still handle the touch for scrolling and clicks; the
        // listener only drops focus and the keyboard.
        listView.setOnTouchListener((v, event) -> {

            autoCompleteTextView.clearFocus();
            mRootView.findViewById(R.id.mainLayout).requestFocus();
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            return false;
        });

        btnFilter.setOnClickListener(view -> TransferClass.openTransferSortBottomSheet(getChildFragmentManager()));

    }

    private void initSearchTextView() {

        searchArray = new ArrayList<>();
        // The typeface is loaded from the assets each time the view is created.
        autoCompleteTextView.setTypeface(Typeface.createFromAsset((mRootView.getContext().getAssets()), "IRANSansXFaNum-Regular.ttf"));
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit reruns the whole search over sortedTransferList.
                searchingViewActivated();

                // The clear button is shown only while the query is non-empty.
                if (autoCompleteTextView.getText().toString().length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else btnClear.setVisibility(View.GONE);
            }
        });

        autoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false leaves the editor action to its default handling after the keyboard
            // is hidden.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                autoCompleteTextView.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

            }
            return false;
        });

    }

    private void searchingViewActivated() {

        searchArray = new ArrayList<>();

        // Both the query and each of name, new club and previous club go through
        // Utility.unifiedString before a substring test; one matching field is enough.
        if (autoCompleteTextView.getText().toString().length() != 0) {
            for (TransferObject object : BottomSheetDialogFragmentTransfer.sortedTransferList) {
                if (Utility.unifiedString(object.playerName).contains(Utility.unifiedString(autoCompleteTextView.getText().toString()))
                        || Utility.unifiedString(object.playerNewClub).contains(Utility.unifiedString(autoCompleteTextView.getText().toString()))
                        || Utility.unifiedString(object.playerPreClub).contains(Utility.unifiedString(autoCompleteTextView.getText().toString()))) {
                    searchArray.add(object);
                }
            }

            try {
                this.adapter = new TransferListAdapter(mRootView.getContext(), false, searchArray);
                listView.setAdapter(adapter);

            } catch (Exception ignored) {
            }


        } else {
            try {
                // An empty query shows the full list again by re-running the current sort type.
                sortListWithSortType(selectedSortType);
            } catch (Exception ignored) {
            }
        }

    }

    private void initData() {

        // Data already in the static list from an earlier view is shown directly; only an empty
        // list triggers loading.
        if (BottomSheetDialogFragmentTransfer.transferList.size() == 0)
            arrayIsEmpty();
        else arrayNotEmpty();

    }

    private void arrayIsEmpty() {

        // Without a connection nothing is loaded; otherwise a loading adapter is shown and the
        // list stays disabled until sortListWithSortType enables it.
        if (Utility.isNetworkConnectionAvailable(mRootView.getContext(), snackbar)) {
            this.adapter = new TransferListAdapter(mRootView.getContext(), true, null);
            this.listView.setAdapter(adapter);
            listView.setEnabled(false);

            try {
                fetchData();
            } catch (Exception e) {

                Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();

            }
        }

    }

    private void arrayNotEmpty() {

        try {
            sortListWithSortType(selectedSortType);
        } catch (Exception ignored) {
        }
    }

    private void fetchData() {

        try {
            // File and network work run on a separate thread; UI updates are posted back to the
            // list view.
            Thread thread = new Thread(new getTransfersTask(mRootView.getContext()));
            thread.start();

        } catch (Exception e) {
            Toast.makeText(mRootView.getContext(), R.string.error, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Returns the cached transfers only when the stored config's transfers value equals the cached
     * version parsed as a double, e.g. transfers 3.0 and version "3" match; any other outcome
     * returns null and the caller downloads.
     */
    private TransferInfoObject isTransferUpdated(Context context) {

        Gson gson = new Gson();

        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);

        String configStr = prefs.getString("configObject", "");
        String transferStr = prefs.getString("transfersObject", "");

        if (configStr == null)
            return null;
        else if (transferStr == null)
            return null;
        else {
            ConfigObject configObject = gson.fromJson(configStr, ConfigObject.class);
            TransferInfoObject transfersObject = gson.fromJson(transferStr, TransferInfoObject.class);
            if (configObject == null)
                return null;
            else if (transfersObject == null)
                return null;
            else if (configObject.transfers == Double.parseDouble(transfersObject.version))
                return transfersObject;
        }

        return null;
    }

    /**
     * Non-static inner class, so it reaches the fragment's listView, snackbar and sorting through
     * the enclosing instance.
     */
    class getTransfersTask implements Runnable {

        final Context mContext;
        TransferInfoObject res = new TransferInfoObject();

        private getTransfersTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            try {
                // The initial res is overwritten here; null means no usable cache.
                res = isTransferUpdated(mContext);
                if (res == null) {

                    // Downloaded only when the cache is missing or stale; on success the raw JSON
                    // is stored under transfersObject so the next isTransferUpdated call can reuse
                    // it.
                    String jsonStr = GetRequest.getMethod("/jsons/transfers1.0.json", mContext);
                    Gson gson = new Gson();
                    res = gson.fromJson(jsonStr, TransferInfoObject.class);

                    if (res != null) {
                        SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("transfersObject", jsonStr);
                        // apply writes the preferences asynchronously, without blocking this
                        // thread.
                        editor.apply();
                    }
                }

            } catch (IOException | JsonParseException e) {
                // After an IOException or a body that is not the expected JSON, res stays null and
                // the error snackbar is shown.
                e.printStackTrace();
            }

            try {

                if (listView != null) {
                    // Posting to the list view applies the result on the main thread. If
                    // onDestroyView has cleared listView by then, the result is dropped.
                    Utility.postToView(listView, () -> {
                        // Checked again because onDestroyView may run between posting and
                        // execution.
                        if (listView == null) return;

                        if (res != null) {

                            if (res.transfersArray != null) {
                                // Replaces the shared list and sorts with type 0, which also
                                // resets selectedSortType to 0 and re-enables the list.
                                BottomSheetDialogFragmentTransfer.transferList = res.transfersArray;
                                sortListWithSortType(0);
                            }

                        } else {
                            // Runs when no cached or downloaded transfers could be read.
                            Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error)).show();
                        }
                    });
                }

            } catch (Exception ignored) {
            }

        }
    }
}
