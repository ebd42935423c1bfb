/*
 * Shows a team detail bottom sheet with three tabs (status, videos, news) that share one list area
 * and an error text. onCreateView inflates the layout, makes the dialog open fully expanded when
 * shown, and wires the close button. It then runs initView to bind views and tab listeners, and
 * initData to create the backing lists and read the arguments. The tabs share selectedTab and the
 * three lists. Each click recolours the buttons, moves the indicator image, and shows either the
 * list or the error text depending on whether the matching list is empty.
 */
package com.garlalix.patoopapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.LiveRespons;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomButton;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BottomSheetDialogFragmentTeamDetail extends BottomSheetDialogFragment
{
    private View mRootView;
    private CustomTextView errorText;
    private CustomBottomSheetListView listView;
    private String url, teamName;
    private RelativeLayout listViewBackground;
    private List<NewsRespons> newsData;
    private List<NewsRespons> videosData;
    private List<LiveRespons> live;
    /**
     * Index of the active tab: 0 is status (live), 1 is videos and 2 is news; it starts at 0, so
     * status is the default tab.
     */
    private int selectedTab;
    public BottomSheetDialogFragmentTeamDetail()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.bottom_sheet_team_detail, container, false);

        // Show the sheet fully expanded
        Objects.requireNonNull(getDialog()).setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        ImageButton btnClose = mRootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> dismiss());

        // initView's listeners read the lists only when clicked, so it is enough that initData
        // runs right after, since both finish before the view is returned.
        initView();
        initData();

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentTeamDetail");
        return mRootView;
    }

    private void initView()
    {
        errorText = mRootView.findViewById(R.id.error_text);
        listView = mRootView.findViewById(R.id.listview);
        listViewBackground = mRootView.findViewById(R.id.listViewBackground);
        LinearLayout videoView = mRootView.findViewById(R.id.video_view);
        CustomButton btnStatus = mRootView.findViewById(R.id.btn_status);
        CustomButton btnVideos = mRootView.findViewById(R.id.btn_videos);
        CustomButton btnNews = mRootView.findViewById(R.id.btn_news);
        ImageView imgStatus = mRootView.findViewById(R.id.img_status);
        ImageView imgVideos = mRootView.findViewById(R.id.img_videos);
        ImageView imgNews = mRootView.findViewById(R.id.img_news);

        // The video section is shown only when the host is MainActivity; any other host hides it
        // with GONE so it takes no space.
        if (getActivity() instanceof MainActivity)
            videoView.setVisibility(View.VISIBLE);
        else
            videoView.setVisibility(View.GONE);

        btnStatus.setOnClickListener(v -> {
            // This guard makes a click on the already active tab do nothing; because selectedTab
            // starts at 0, the first status click has no effect.
            if (selectedTab != 0)
            {
                // The status tab puts background_color behind the list, while the videos and news
                // tabs switch it to white.
                listViewBackground.setBackgroundColor(getResources().getColor(R.color.background_color));
                btnStatus.setTextColor(mRootView.getResources().getColor(R.color.colorPrimary));
                btnVideos.setTextColor(mRootView.getResources().getColor(R.color.white));
                btnNews.setTextColor(mRootView.getResources().getColor(R.color.white));
                // The other tabs' indicators become INVISIBLE rather than GONE, so the tab row
                // keeps its layout.
                imgStatus.setVisibility(View.VISIBLE);
                imgVideos.setVisibility(View.INVISIBLE);
                imgNews.setVisibility(View.INVISIBLE);
                selectedTab = 0;
                // If the live list is empty, listView goes GONE and errorText becomes VISIBLE; if
                // it has items, the reverse happens.
                if (!live.isEmpty())
                {
                    listView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        btnVideos.setOnClickListener(v -> {
            // Same sequence as the status tab, for index 1: a white background, and videosData
            // decides between the list and the error text.
            if (selectedTab != 1)
            {
                listViewBackground.setBackgroundColor(getResources().getColor(R.color.white));
                btnStatus.setTextColor(mRootView.getResources().getColor(R.color.white));
                btnVideos.setTextColor(mRootView.getResources().getColor(R.color.colorPrimary));
                btnNews.setTextColor(mRootView.getResources().getColor(R.color.white));
                imgStatus.setVisibility(View.INVISIBLE);
                imgVideos.setVisibility(View.VISIBLE);
                imgNews.setVisibility(View.INVISIBLE);
                selectedTab = 1;
                if (!videosData.isEmpty())
                {
                    listView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        btnNews.setOnClickListener(v -> {
            // Same sequence for index 2, with newsData deciding between listView and errorText.
            if (selectedTab != 2)
            {
                listViewBackground.setBackgroundColor(getResources().getColor(R.color.white));
                btnStatus.setTextColor(mRootView.getResources().getColor(R.color.white));
                btnVideos.setTextColor(mRootView.getResources().getColor(R.color.white));
                btnNews.setTextColor(mRootView.getResources().getColor(R.color.colorPrimary));
                imgStatus.setVisibility(View.INVISIBLE);
                imgVideos.setVisibility(View.INVISIBLE);
                imgNews.setVisibility(View.VISIBLE);
                selectedTab = 2;
                if (!newsData.isEmpty())
                {
                    listView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the three backing lists empty, resets selectedTab to 0, then reads url and teamName
     * from the arguments. getArguments() must not be null, so the caller has to set a Bundle
     * before showing the sheet; a missing key only makes getString return null.
     */
    private void initData()
    {
        newsData = new ArrayList<>();
        videosData = new ArrayList<>();
        live = new ArrayList<>();
        selectedTab = 0;

        Bundle b = getArguments();
        url = b.getString("url");
        teamName = b.getString("teamName");
    }
}
