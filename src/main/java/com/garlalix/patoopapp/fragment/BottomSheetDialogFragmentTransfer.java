/*
 * Hosts a two-tab bottom sheet whose body is a child fragment swapped into frameLayout.
 * onCreateView expands the sheet on show, publishes this instance through a static weak reference,
 * and resets the public static lists and FlagsObject. It then wires the tab buttons and loads the
 * first tab. Each tab button replaces the child fragment and calls selectTab, which recolors icons
 * and labels and records selectedTabIndex so that a tap on the current tab is ignored.
 * onDestroyView reports to the ad manager chosen by MainActivity.adsStatus and drops view
 * references.
 */
package com.garlalix.patoopapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.AdManager;
import com.garlalix.patoopapp.activity.AdiveryAdManager;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.TransferObject;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BottomSheetDialogFragmentTransfer extends BottomSheetDialogFragment {

    private View mRootView;
    private FragmentManager fm;
    private ImageView image1, image2;
    private ImageButton imageButton1, imageButton2;
    private CustomTextView text1, text2;
    /**
     * A weak reference, so this static field does not by itself keep a destroyed fragment in
     * memory.
     */
    private static WeakReference<BottomSheetDialogFragmentTransfer> instance;
    public static ArrayList<TransferObject> transferList, sortedTransferList;
    public static List<NewsRespons> news;
    public static FlagsObject flagsObject;
    private final int tab1 = 0, tab2 = 1;
    private int selectedTabIndex;

    /**
     * instance is null until onCreateView first runs, so call this only after that; it returns
     * null once the referenced fragment has been collected.
     */
    public static BottomSheetDialogFragmentTransfer getInstance() {
        return instance.get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_transfer, container, false);
        Dialog d = getDialog();
        assert d != null;
        d.setOnShowListener(dialog -> {
            BottomSheetDialog d1 = (BottomSheetDialog) dialog;
            BottomSheetBehavior.from(d1.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);

        });
        // Set before initView loads the first child fragment, so getInstance already returns this
        // sheet by then.
        instance = new WeakReference<>(this);
        fm = getChildFragmentManager();
        // Order matters: initData reads the context of mRootView, inflated above, and initView's
        // loadFragment needs fm, set just before.
        initData();
        initView();
        return mRootView;
    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameLayout, fragment);
        // Every replace is pushed onto the child back stack, so each tab switch adds one entry.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (MainActivity.adsStatus == 1){
            AdManager.getInstance().adMobDidShow(AdManager.getInstance().getAd(), getContext());
        }
        else if (MainActivity.adsStatus == 2){
            try {
                AdiveryAdManager.getInstance().adMobDidShow(getContext());
            }catch (Exception ignored){
            }
        }
        fm = null;
        mRootView = null;
        image1 = image2 = null;
        imageButton1 = imageButton2 = null;
        text1 = text2 = null;
    }

    private void initData() {
        // Recreated on every view creation, so data from an earlier showing of the sheet is
        // discarded.
        transferList = new ArrayList<>();
        sortedTransferList = new ArrayList<>();
        news = new ArrayList<>();
        flagsObject = new FlagsObject();
        Utility.addAdsCount(mRootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE));
        try {
            SharedPreferences sp = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            // The "{}" default gives a FlagsObject with default fields when nothing is stored; if
            // parsing throws, the fresh instance assigned above is kept.
            flagsObject = new Gson().fromJson((sp.getString("flagsObject", "{}")), FlagsObject.class);
        } catch (Exception ignored) {
        }
    }

    private void initView() {
        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentTransfer");
        image1 = mRootView.findViewById(R.id.image_tab1);
        image2 = mRootView.findViewById(R.id.image_tab2);
        imageButton1 = mRootView.findViewById(R.id.btn_tab1);
        imageButton2 = mRootView.findViewById(R.id.btn_tab2);
        text1 = mRootView.findViewById(R.id.text_tab1);
        text2 = mRootView.findViewById(R.id.text_tab2);
        ImageButton btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> dismiss());
        imageButton1.setOnClickListener(view -> {
            // Skips repeated taps on the active tab, which would otherwise push duplicate
            // transactions and recreate the fragment.
            if (selectedTabIndex != tab1){
                loadFragment(new TransferListFragment());
                selectTab(tab1);
            }
        });
        imageButton2.setOnClickListener(view -> {
            if (selectedTabIndex != tab2){
                loadFragment(new TransferNewsFragment());
                selectTab(tab2);
            }
        });
        // selectedTabIndex starts at 0, which equals tab1, so the first tab is loaded directly
        // here rather than through its button.
        loadFragment(new TransferListFragment());
        selectTab(tab1);
    }

    private void selectTab(int tabIndex){
        // tab1 and tab2 are final fields with constant initializers, which lets Java accept them
        // as case labels.
        switch (tabIndex){
            case tab1:{
                image1.setImageResource(R.drawable.tab_transfer_green);
                image2.setImageResource(R.drawable.tab_news_gray);
                text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                text2.setTextColor(getResources().getColor(R.color.lightGray));
                selectedTabIndex = tab1;
                break;
            }
            case tab2:{
                image1.setImageResource(R.drawable.tab_transfer_gray);
                image2.setImageResource(R.drawable.tab_news_green);
                text1.setTextColor(getResources().getColor(R.color.lightGray));
                text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                selectedTabIndex = tab2;
                break;
            }
        }
    }

    /**
     * mRootView is null after onDestroyView, so this only works while the sheet's view exists.
     */
    public void setNavigationTitle(String newTitle) {
        ((CustomTextView) mRootView.findViewById(R.id.source)).setText(newTitle);
    }
}
