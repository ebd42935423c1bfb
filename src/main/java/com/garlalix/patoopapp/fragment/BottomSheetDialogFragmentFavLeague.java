/*
 * Lets the user mark favourite leagues in a bottom sheet. initView reads the stored league
 * catalogue as JSON through Gson and flattens it into one list of title rows (type 0) and league
 * rows. DialogLeaguesAdapter draws that list with two view types. Tapping a league row adds or
 * removes its id in leagueFavList, saves the list through Utility and redraws the list. Any change
 * sets isSourceChanged, and onDestroyView then calls initData on the leagues tab so it picks up
 * the new selection.
 */
package com.garlalix.patoopapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.LeaguesObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BottomSheetDialogFragmentFavLeague extends BottomSheetDialogFragment {

    /**
     * Favourite league ids, shared by the fragment and the adapter. The adapter treats null as an
     * empty selection and creates the list on the first add.
     */
    private ArrayList<Integer> leagueFavList;
    /**
     * Reset each time the view is created, so the leagues tab is refreshed only when something was
     * toggled during this showing.
     */
    private boolean isSourceChanged;
    /**
     * Kept as a field so the adapter's add and remove helpers can call notifyDataSetChanged on it.
     */
    private DialogLeaguesAdapter dialogLeaguesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isSourceChanged = false;

        return initView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refresh the leagues tab when the selection changed
        if (isSourceChanged){
            // Any exception from the refresh is swallowed, so a failed refresh cannot break
            // closing the sheet.
            try {
                if (MainTabLeaguesFragment.getInstance() != null)
                    MainTabLeaguesFragment.getInstance().initData();
            } catch (Exception ignored) {

            }
        }
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {

        // init
        Dialog dialog = getDialog();
        // Forces the sheet fully open once the dialog's views exist, as in the about sheet.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        final View mRootView = inflater.inflate(R.layout.bottom_sheet_fav_league, container, false);

        ImageButton btnClose = mRootView.findViewById(R.id.btn_close);
        CustomTextView title = mRootView.findViewById(R.id.title);

        // set title
        title.setText("انتخاب لیگ مورد علاقه");

        btnClose.setOnClickListener(v -> dismiss());

        SharedPreferences sharedPreferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // With no stored catalogue, getString returns the empty default and Gson returns null for
        // empty input. The null check below then skips building the list, and the sheet shows only
        // its header.
        String json = sharedPreferences.getString("leagueObject", "");
        LeaguesObject leaguesObject = gson.fromJson(json, LeaguesObject.class);
        leagueFavList = Utility.getLeagueFavArrayList("leagueFavList", mRootView.getContext());

        if (leaguesObject != null && leaguesObject.allLeagues != null) {
            List<LeagueObject> leaguesGroup = leaguesObject.allLeagues;

            // create array for listView
            ArrayList<LeagueObject> leaguesList = new ArrayList<>();

            for (int i = 0; i < leaguesGroup.size(); i++) {
                LeagueObject leagueObject = leaguesGroup.get(i);
                // Rows of type 0 or 1 are added as they are. Any other type acts as a group whose
                // actionParams entries each wrap a nested league object. Each child is added in
                // place of the group, so a group with three children adds three rows.
                if (leagueObject.type == 0 || leagueObject.type == 1) {
                    // add leagues object to array
                    leaguesList.add(leagueObject);
                } else {
                    for (int j = 0; j < leagueObject.actionParams.size(); j++) {
                        // The nested object gets its leagueId from its wrapper before it is added,
                        // because selection checks compare leagueId against the stored favourites.
                        leagueObject.actionParams.get(j).actionParams.leagueId = leagueObject.actionParams.get(j).leagueId;

                        // add leagues object to array
                        leaguesList.add(leagueObject.actionParams.get(j).actionParams);
                    }
                }
            }
            CustomBottomSheetListView listView = mRootView.findViewById(R.id.listview);
            LayoutInflater footerInflater = (LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = footerInflater.inflate(R.layout.row_footer, null, false);

            dialogLeaguesAdapter = new DialogLeaguesAdapter(mRootView, leaguesList);

            // The footer is added before the adapter is set, because older ListView versions
            // accept footers only before setAdapter.
            listView.addFooterView(v);
            listView.setAdapter(dialogLeaguesAdapter);
        }
        return mRootView;
    }

    /**
     * ArrayAdapter's own item storage stays empty. getCount and getView read leaguesList directly.
     */
    private class DialogLeaguesAdapter extends ArrayAdapter<Array> {
        private static final int DATA_TYPE_TITLE = 0;
        private static final int DATA_TYPE_SMALL = 1;

        private final ArrayList<LeagueObject> leaguesList;
        private final LayoutInflater inflater;
        private final View mRootView;
        private final DisplayImageOptions options;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public DialogLeaguesAdapter(View mRootView, ArrayList<LeagueObject> leaguesList) {
            super(mRootView.getContext(), R.layout.row_filter);
            this.leaguesList = leaguesList;
            this.mRootView = mRootView;
            inflater = (LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // init options for image loader
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder_home)
                    .showImageOnFail(R.drawable.img_placeholder_home)
                    .showImageForEmptyUri(R.drawable.img_placeholder_home)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView recycle a row only into a row of the same kind, so each
            // holder matches the layout it was built for.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 gives a title row. Every other type, including 1, gives a league row.
            int type;

            // title row or league row
            if (leaguesList.get(position).type == 0) {
                type = DATA_TYPE_TITLE;
            } else {
                type = DATA_TYPE_SMALL;
            }
            return type;
        }

        @Override
        public int getCount() {
            return leaguesList.size();
        }

        @SuppressLint("ViewTag")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RecordHolder holder;
            final int type = getItemViewType(position);

            // Title rows fill only holder.title, and the other holder fields stay null. That is
            // fine because those fields are used only when type is DATA_TYPE_SMALL.
            if (convertView == null) {
                holder = new RecordHolder();

                if (type == DATA_TYPE_TITLE) {
                    convertView = inflater.inflate(R.layout.row_title_single, parent, false);
                    holder.title = convertView
                            .findViewById(R.id.title);
                } else if (type == DATA_TYPE_SMALL) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        // before Lollipop
                        convertView = inflater.inflate(R.layout.row_filter_old, parent, false);
                    else
                        // After Lollipop
                        convertView = inflater.inflate(R.layout.row_filter, parent, false);

                    holder.title = convertView
                            .findViewById(R.id.title);
                    holder.image = convertView.findViewById(R.id.image);
                    holder.selectBtn = convertView.findViewById(R.id.select);
                    holder.description = convertView.findViewById(R.id.description);
                    holder.cardView = convertView.findViewById(R.id.cardView);
                    holder.line = convertView.findViewById(R.id.line);
                }
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }

            final LeagueObject leagueObject = leaguesList.get(position);

            // For league rows this is overwritten below with leagueName.
            holder.title.setText(leagueObject.title);
            if (type == DATA_TYPE_SMALL) {
                // card background
                holder.cardView.setBackgroundResource(R.color.white);

                // hide the divider after the last league of a group
                holder.line.setVisibility(View.VISIBLE);
                if (position == 0) {
                    if (leaguesList.size() != 1) {
                        if (leaguesList.get(position + 1).type == 0)
                            holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.GONE);
                    }
                } else if (position == leaguesList.size() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    LeagueObject nextItem = leaguesList.get(position + 1);
                    LeagueObject prevItem = leaguesList.get(position - 1);
                    if (nextItem.type == 0 && prevItem.type == 0) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        if (nextItem.type == 0)
                            holder.line.setVisibility(View.GONE);
                    }
                }

                // change icon of select/ unselect
                if (isSourceSelected(leagueObject)) {
                    holder.selectBtn.setImageResource(R.drawable.btn_selected_box);
                } else {
                    holder.selectBtn.setImageResource(R.drawable.btn_unselected_box);
                }

                holder.description.setVisibility(View.GONE);
                holder.title.setText(leagueObject.leagueName);
                //load image
                if (leagueObject.leagueImage != null) {
                    try {
                        // The image address is the server url, then a fixed leagues path, then the
                        // stored file name. The options above show the placeholder while loading
                        // and on failure.
                        String photoURL = mRootView.getContext().getString(R.string.server_url)
                                + "/images/Leagues/"
                                + leagueObject.leagueImage;
                        ImageLoader.getInstance().displayImage(photoURL, holder.image, options, animateFirstListener);
                    } catch (Exception ignored) {
                    }
                }
            }

            // The listener is set on every bind, so it captures the league now shown in this
            // recycled row. For title rows it does nothing.
            convertView.setOnClickListener(v -> {
                if (type == DATA_TYPE_SMALL) {
                    if (isSourceSelected(leagueObject)) {
                        // remove element
                        removeSelectedSource(leagueObject);
                    } else {
                        // add element
                        addSelectedSource(leagueObject);
                    }
                    // source changed
                    isSourceChanged = true;
                }
            });

            return convertView;
        }

        class RecordHolder {
            RelativeLayout cardView;
            TextView title;
            ImageView line;
            ImageView image;
            ImageView selectBtn;
            CustomTextView description;
        }

        // check if this source selected or no
        private Boolean isSourceSelected(LeagueObject leagueObject) {
            if (leagueFavList != null) {
                // Linear scan over the stored ids.
                for (Integer item : leagueFavList) {
                    if (leagueObject.leagueId == item)
                        return true;
                }
            }
            return false;
        }

        private void removeSelectedSource(LeagueObject leagueObject) {
            // remove(item) gets an Integer object, so List.remove(Object) removes by value and not
            // by index. Only the first match is removed, and the method returns after saving and
            // redrawing.
            for (int i = leagueFavList.size(); i > 0; i--) {
                Integer item = leagueFavList.get(i - 1);
                if (leagueObject.leagueId == item) {
                    leagueFavList.remove(item);
                    Utility.setLeagueFavArrayList(leagueFavList, "leagueFavList", mRootView.getContext());

                    dialogLeaguesAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        private void addSelectedSource(LeagueObject leagueObject) {
            if (leagueFavList == null) {
                leagueFavList = new ArrayList<>();
            }
            // The click handler calls this only when the id is not already selected, so ids added
            // through this sheet stay unique.
            leagueFavList.add(leagueObject.leagueId);
            Utility.setLeagueFavArrayList(leagueFavList, "leagueFavList", mRootView.getContext());

            dialogLeaguesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI loads. Later loads of the same URI,
     * such as from cache while scrolling, show at once. The list is synchronized because the image
     * loader can call back from other threads.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
