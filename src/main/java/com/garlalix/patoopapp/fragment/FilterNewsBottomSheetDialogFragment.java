/*
 * Shows a bottom sheet listing news sources and lets the user toggle which ones are selected. Rows
 * are built from two stored lists, "newsSources" followed by "otherNewsSources", with a heading
 * row placed in front. A tap adds the source to or removes it from the static
 * MainActivity.selectedNewsSources list, writes that list back under "selectedNewsSources" and
 * redraws the rows. When the sheet's view is destroyed after any change, MainTabNewsFragment is
 * told through arrayIsEmpty().
 */
package com.garlalix.patoopapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FilterNewsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private DialogFilterAdapter dialogFilterAdapter;
    private Snackbar snackbar;
    /**
     * Reset to false each time the view is created and set true only when a tap really adds or
     * removes a source; onDestroyView reads it to decide whether the news tab must reload.
     */
    private boolean isSourceChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isSourceChanged = false;
        return initView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips the news tab call when nothing changed; any exception from that call is ignored so
        // closing the sheet cannot fail.
        if(isSourceChanged)
            try {
                if(MainTabNewsFragment.getInstance()!=null)
                    MainTabNewsFragment.getInstance().arrayIsEmpty();
            }catch (Exception e){
            }
        // The snackbar is tied to this dialog's window, so it is dropped together with the view.
        snackbar = null;
    }

    private View initView(LayoutInflater inflater, ViewGroup container){

        // Relies on getDialog() already returning the dialog here, since the snackbar below needs
        // its window.
        Dialog dialog = getDialog();

        // open the bottom sheet fully expanded
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

        });

        View view = inflater.inflate(R.layout.bottom_sheet_filter, container, false);

        // One snackbar is shared by every error in the adapter; each use passes its own message
        // through Utility.customizeSnackBar.
        snackbar = Snackbar.make(dialog.getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        final ImageButton btnClose = view.findViewById(R.id.btn_close);
        CustomTextView txtTitle = view.findViewById(R.id.title);
        CustomBottomSheetListView listView = view.findViewById(R.id.listview);
        List<NewsVideosSourceObject> newsSources = Utility.getArrayList("newsSources", view.getContext());
        List<NewsVideosSourceObject> otherNewsSources = Utility.getArrayList("otherNewsSources", view.getContext());

        // Builds the row order: heading row, then newsSources, then otherNewsSources; e.g. 3 and 2
        // stored sources give 6 rows with the heading at index 0.
        NewsVideosSourceObject newsVideosSourceObject = new NewsVideosSourceObject();
        newsVideosSourceObject.title = "آخرین اخبار ورزشی";
        newsVideosSourceObject.type = "TITLE";
        newsSources.add(0, newsVideosSourceObject);
        newsSources.addAll(otherNewsSources);

        dialogFilterAdapter = new DialogFilterAdapter(view, newsSources);

        listView.setAdapter(dialogFilterAdapter);

        txtTitle.setText("انتخاب منابع خبری");

        btnClose.setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
     * the same URI show without animation because the URI stays in displayedImages.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());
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

    /**
     * Row count and row data come from resourceArray, not from ArrayAdapter's own item storage,
     * which the constructor leaves empty.
     */
    private class DialogFilterAdapter extends ArrayAdapter<Array> {

        private final List<NewsVideosSourceObject> resourceArray;
        private final LayoutInflater inflater;
        private final View mRootView;
        private final DisplayImageOptions options;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private static final int DATA_TYPE_TITLE = 0;
        private static final int DATA_TYPE_SMALL = 1;

        public DialogFilterAdapter(View rootView, List<NewsVideosSourceObject> resourceArray) {
            super(rootView.getContext(), R.layout.row_filter);
            this.resourceArray = resourceArray;
            this.mRootView = rootView;

            inflater = (LayoutInflater) rootView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_placeholder_home)
                    .showImageOnFail(R.drawable.img_placeholder_home)
                    .showImageForEmptyUri(R.drawable.img_placeholder_home)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * A row whose type equals "TITLE", ignoring case, is drawn as a heading; every other type
         * is drawn as a selectable source.
         */
        @Override
        public int getItemViewType(int position) {
            if(resourceArray.get(position).type.equalsIgnoreCase("TITLE")) {
                return DATA_TYPE_TITLE;
            }else {
                return DATA_TYPE_SMALL;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values returned by getItemViewType so ListView recycles a heading
            // view only for heading rows.
            return 2;
        }

        @Override
        public int getCount() {
            return resourceArray.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final int rowType = getItemViewType(position);

            final RecordHolder holder;
            // Inflates a new row only when nothing is recycled; the holder caches the child views
            // so later binds skip findViewById.
            if (view == null) {
                holder = new RecordHolder();

                // Heading rows fill only holder.title; the other holder fields stay null and are
                // used only for source rows.
                if(rowType == DATA_TYPE_TITLE) {
                    view = inflater.inflate(R.layout.row_title_single, parent, false);
                    holder.title = view.findViewById(R.id.title);
                }
                else if(rowType == DATA_TYPE_SMALL) {
                    // Devices below Lollipop get a separate row layout; both layouts must provide
                    // the same view ids.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        view = inflater.inflate(R.layout.row_filter_old, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.row_filter, parent, false);
                    }
                    holder.title = view.findViewById(R.id.title);
                    holder.image = view.findViewById(R.id.image);
                    holder.selectBtn = view.findViewById(R.id.select);
                    holder.description = view.findViewById(R.id.description);
                    holder.cardView = view.findViewById(R.id.cardView);
                    holder.line = view.findViewById(R.id.line);
                }
                view.setTag(holder);
            } else {
                holder = (RecordHolder) view.getTag();
            }

            final NewsVideosSourceObject object = resourceArray.get(position);

            holder.title.setText(object.title);
            //listview
            if(rowType == DATA_TYPE_SMALL) {

                // Background and divider are reset on every bind because a recycled row may carry
                // the state of the row it showed before.
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);

                // The divider is hidden on the last row and on any row followed by a heading; e.g.
                // rows [TITLE, A, B, TITLE, C] show a line under A only, B and C hide it.
                if(position == 0) {
                    if (resourceArray.size()!=1) {
                        if (resourceArray.get(position + 1).type.equalsIgnoreCase("TITLE"))
                            holder.line.setVisibility(View.GONE);
                    }else
                        holder.line.setVisibility(View.GONE);
                }else if(position == resourceArray.size()-1) {
                    holder.line.setVisibility(View.GONE);
                }
                else{

                    final NewsVideosSourceObject nextObject = resourceArray.get(position + 1);
                    final NewsVideosSourceObject prevObject = resourceArray.get(position-1);

                    // Either branch hides the line whenever the next row is a heading, whatever
                    // the previous row is.
                    if(nextObject.type.equalsIgnoreCase("TITLE") && prevObject.type.equalsIgnoreCase("TITLE"))
                        holder.line.setVisibility(View.GONE);
                    else
                        if (nextObject.type.equalsIgnoreCase("TITLE"))
                            holder.line.setVisibility(View.GONE);
                }

                // The check box reflects membership in the shared selection list, matched by
                // sourceId.
                if(isSourceSelected(object))
                    holder.selectBtn.setImageResource(R.drawable.btn_selected_box);
                else
                    holder.selectBtn.setImageResource(R.drawable.btn_unselected_box);

                // An empty description hides the description view so the row collapses to the
                // title.
                if(object.description.equalsIgnoreCase("")) {
                    holder.description.setVisibility(View.GONE);
                }else {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(object.description);
                }

                if(object.imageName!=null) {
                    try {
                        // Image URL is the server_url string plus "/images/Resourses/" plus the
                        // stored file name; errors while starting the load are ignored.
                        String link = mRootView.getContext().getString(R.string.server_url) + "/images/Resourses/" + object.imageName;
                        ImageLoader.getInstance().displayImage(link, holder.image, options, animateFirstListener);
                    }catch (Exception e){
                    }
                }
            }

            // A new listener is set on every bind so it captures this position and row type; taps
            // on heading rows do nothing.
            view.setOnClickListener(v -> {

                if(rowType == DATA_TYPE_SMALL) {

                    final NewsVideosSourceObject clickedSource = resourceArray.get(position);

                    if(clickedSource.isActive) {

                        // Count is taken before the change, so the limits below test the current
                        // selection size.
                        int selectedCount = MainActivity.selectedNewsSources.size();

                        try {
                            PackageInfo pInfo = mRootView.getContext().getPackageManager().getPackageInfo(mRootView.getContext().getPackageName(), 0);
                            // Both versions are parsed as decimal numbers; e.g. minVersion 3.0 and
                            // versionName "3.2" give 3.2 >= 3.0, so the toggle goes ahead.
                            double minVersion = Double.parseDouble(clickedSource.minVersion+"");
                            double currentVersion = Double.parseDouble(pInfo.versionName+"");

                            if(currentVersion>=minVersion) {
                                if (isSourceSelected(clickedSource)) {
                                    // Keeps at least one source selected: removing the only
                                    // selected source is refused with a message.
                                    if (selectedCount == 1) {
                                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error_min)).show();
                                    } else {
                                        isSourceChanged = true;
                                        removeSelectedSource(clickedSource);
                                    }
                                } else {
                                    // Keeps at most ten sources: once ten are selected (count >
                                    // 9), adding another is refused.
                                    if (selectedCount > 9) {
                                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error_max)).show();
                                    } else {
                                        isSourceChanged = true;
                                        addSelectedSource(clickedSource);
                                    }
                                }
                            }else{

                                // Tells the user which minimum app version the source needs, using
                                // the parsed minVersion.
                                String error = "برای اضافه کردن "+clickedSource.title+" می بایست حداقل نسخه پاتوپ "+minVersion+"را نصب کنید";
                                Utility.customizeSnackBar(snackbar, mRootView.getContext(), error).show();

                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Reached only if the app cannot look up its own package; the generic
                            // error message is shown.
                            Log.e("PackageManager Error", "MainTabNewsFragment: "+e);
                            Utility.customizeSnackBar(snackbar, mRootView.getContext(), getResources().getString(R.string.error)).show();
                        }
                    }else {

                        // Inactive sources cannot be toggled; the user gets a message naming the
                        // source.
                        String error = "در حال حاضر "+clickedSource.title+"در دسترس نمی باشد";
                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), error).show();

                    }
                }
            });

            return view;
        }

        /**
         * Walks the shared selection list and stops at the first entry whose sourceId equals the
         * row's, compared with ==.
         */
        private Boolean isSourceSelected(NewsVideosSourceObject object){

            boolean isFound = false;

            Iterator<NewsVideosSourceObject> items = MainActivity.selectedNewsSources.iterator();
            while (items.hasNext()) {

                NewsVideosSourceObject source = items.next();

                if(object.sourceId == source.sourceId){
                    isFound = true;
                    break;
                }
            }

            return isFound;
        }

        private void removeSelectedSource(NewsVideosSourceObject object){

            // Scans from the end and removes only the first match found there, then saves the list
            // and redraws so the check boxes update.
            for(int i=MainActivity.selectedNewsSources.size(); i>0; i--) {
                NewsVideosSourceObject source = MainActivity.selectedNewsSources.get(i - 1);
                if (object.sourceId == source.sourceId) {
                    MainActivity.selectedNewsSources.remove(source);
                    Utility.setArrayList(MainActivity.selectedNewsSources, "selectedNewsSources", mRootView.getContext());
                    dialogFilterAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * No duplicate check is made here; the click handler calls this only after
         * isSourceSelected returned false.
         */
        private void addSelectedSource(NewsVideosSourceObject object){
            MainActivity.selectedNewsSources.add(object);
            Utility.setArrayList(MainActivity.selectedNewsSources, "selectedNewsSources", mRootView.getContext());
            dialogFilterAdapter.notifyDataSetChanged();
        }

        /**
         * Holds one row's child views; which fields are filled depends on the row type the view
         * was inflated for.
         */
        class RecordHolder {
            TextView title;
            ImageView image;
            ImageView selectBtn;
            CustomTextView description;
            RelativeLayout cardView;
            ImageView line;
        }
    }
}
