/*
 * Shows a bottom sheet where the user picks which news sources to follow, and records that the app
 * has started once the sheet closes. initView reads the stored selection and two stored source
 * lists through Utility. It puts a hard-coded heading row first, appends the other sources after
 * the main ones, and hands the merged list to the adapter. Tapping a source row adds or removes it
 * in selectedNewsSources, the fragment-level list the adapter also reads, and saves the list
 * straight away. The selection must stay between one and ten entries, and inactive sources or
 * sources that need a newer app version are refused. Dismissing the sheet runs onDestroyView,
 * which stores appStarted and asks SplashActivity to continue.
 */
package com.garlalix.patoopapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.SplashActivity;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.CustomBottomSheetListView;
import com.garlalix.patoopapp.utils.CustomButton;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FilterNewsStartBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Built once in initView and reused for every message by passing it to
     * Utility.customizeSnackBar, so only its text changes per tap.
     */
    private Snackbar snackbar;
    /**
     * Loaded from the "selectedNewsSources" key and written back after every add or remove; the
     * adapter treats it as possibly null, so the click handler creates it on first use.
     */
    private ArrayList<NewsVideosSourceObject> selectedNewsSources;
    /**
     * Kept so the add and remove helpers can call notifyDataSetChanged and redraw the checkboxes
     * after the selection changes.
     */
    private DialogNewsFilterAdapter dialogFilterAdapter;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    /**
     * Runs whenever the sheet's view is torn down, including after the next button calls dismiss,
     * so startup continues no matter how the sheet was closed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception is swallowed, for example requireContext throwing IllegalStateException
        // when the fragment is no longer attached.
        try {
            SharedPreferences data = requireContext().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data.edit();

            editor.putInt("appStarted", 1);
            editor.apply();
            // startApp is called only if a SplashActivity instance is currently registered;
            // otherwise only the flag is stored.
            if (SplashActivity.getInstance() != null) SplashActivity.getInstance().startApp();
        } catch (Exception e) {
        }

        // Drops the Snackbar, which holds the dialog window's decor view and so outlives nothing
        // useful once the view is gone.
        snackbar = null;
    }

    @NonNull
    private View initView(LayoutInflater inflater, ViewGroup container) {

        Dialog dialog = getDialog();
        assert dialog != null;
        // Registered before the dialog is shown, so when it appears the sheet opens fully expanded
        // rather than at its default peek height.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        View rootView = inflater.inflate(R.layout.bottom_sheet_filter_first, container, false);

        assert getDialog() != null;
        // Anchored on the dialog window's decor view so messages appear over the sheet rather than
        // the screen behind it.
        snackbar = Snackbar.make(getDialog().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        selectedNewsSources = Utility.getArrayList("selectedNewsSources", rootView.getContext());

        CustomTextView title = rootView.findViewById(R.id.title);
        CustomBottomSheetListView listView = rootView.findViewById(R.id.listview);
        CustomButton nextBtn = rootView.findViewById(R.id.next_btn);
        // Only dismisses; each tap has already saved the selection, and onDestroyView handles the
        // rest.
        nextBtn.setOnClickListener(v -> dismiss());
        List<NewsVideosSourceObject> newsSources = Utility.getArrayList("newsSources", rootView.getContext());
        ArrayList<NewsVideosSourceObject> otherNewsSources = Utility.getArrayList("otherNewsSources", rootView.getContext());

        // Heading row with type TITLE; the adapter renders any TITLE item as a plain heading and
        // ignores taps on it.
        NewsVideosSourceObject object = new NewsVideosSourceObject();
        object.title = "آخرین اخبار ورزشی";
        object.type = "TITLE";

        newsSources.add(0, object); //put only on first pos
        // The merged order is heading, main sources, other sources; for example main [A, B] and
        // other [C] give [TITLE, A, B, C]. Any TITLE entries inside the stored lists also render
        // as headings.
        newsSources.addAll(otherNewsSources);

        DialogNewsFilterAdapter mAdapter = new DialogNewsFilterAdapter(rootView, newsSources);
        listView.setAdapter(mAdapter);
        dialogFilterAdapter = mAdapter;

        title.setText("انتخاب منابع خبری");

        return rootView;
    }


    /**
     * Binds heading and source rows from resourceArray, which it reads directly instead of passing
     * items to super. Selection state comes from the outer selectedNewsSources.
     */
    private class DialogNewsFilterAdapter extends ArrayAdapter<Array> {
        private final LayoutInflater inflater;
        private final List<NewsVideosSourceObject> resourceArray;
        private static final int DATA_TYPE_TITLE = 0;
        private static final int DATA_TYPE_SMALL = 1;
        /**
         * One listener for all rows, so each image URI fades in only on its first successful load.
         */
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private final DisplayImageOptions options;
        private final View mRootView;


        public DialogNewsFilterAdapter(View rootView, List<NewsVideosSourceObject> data) {
            super(rootView.getContext(), R.layout.row_filter);
            mRootView = rootView;
            resourceArray = data;
            inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The same placeholder is used while loading, on failure and for an empty URI; images
            // are cached in memory and on disk and follow EXIF orientation.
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
            // Must match the two values getItemViewType returns, so ListView recycles a row only
            // into a row of the same kind.
            return 2; // title, small
        }

        @Override
        public int getItemViewType(int position) {
            // A type equal to "TITLE", ignoring case, marks a heading; every other type string
            // becomes a selectable source row.
            return resourceArray.get(position).type.equalsIgnoreCase("TITLE") ? DATA_TYPE_TITLE : DATA_TYPE_SMALL;
        }

        @Override
        public int getCount() {
            return resourceArray.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Computed once and captured by the click lambda below, which ignores taps on
            // headings.
            final int type = getItemViewType(position);
            RecordHolder holder = null;

            // Because of getViewTypeCount, a recycled convertView is always of the same kind, so
            // the holder found on its tag has the fields that kind needs.
            if (convertView == null) {
                holder = new RecordHolder();

                if (type == DATA_TYPE_TITLE) {
                    convertView = inflater.inflate(R.layout.row_title_single, parent, false);
                    holder.title = convertView.findViewById(R.id.title);
                } else if (type == DATA_TYPE_SMALL) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        convertView = inflater.inflate(R.layout.row_filter_old, parent, false);
                    } else {
                        convertView = inflater.inflate(R.layout.row_filter, parent, false);
                    }

                    holder.title = convertView.findViewById(R.id.title);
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


            NewsVideosSourceObject item = resourceArray.get(position);

            // Both kinds have a title field; for headings it is the only one set in the holder.
            holder.title.setText(item.title);

            if (type == DATA_TYPE_TITLE) {
                // nothing


            } else if (type == DATA_TYPE_SMALL) {
                // Resets background and divider first, because a recycled row may still carry the
                // hidden divider from the item it showed before.
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);

                // The divider is hidden when the row is last or the next row is a heading, so each
                // group's last row has none. For [TITLE, A, B, TITLE, C], A keeps its line, while
                // B (next is TITLE) and C (last) hide it.
                if (position != 0) {
                    if (position == (resourceArray.size() - 1)) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        NewsVideosSourceObject nextObject = resourceArray.get(position + 1);
                        NewsVideosSourceObject previousObject = resourceArray.get(position - 1);

                        if (nextObject.type.equalsIgnoreCase("TITLE") && previousObject.type.equalsIgnoreCase("TITLE")) {
                            holder.line.setVisibility(View.GONE);
                        } else if (nextObject.type.equalsIgnoreCase("TITLE")) {
                            holder.line.setVisibility(View.GONE);
                        }
                    }

                } else { // first
                    // When a source row is at index 0, its divider is hidden if it is the only row
                    // or is followed by a heading.
                    if (resourceArray.size() != 1) {
                        if (resourceArray.get(position + 1).type.equalsIgnoreCase("TITLE"))
                            holder.line.setVisibility(View.GONE);
                    } else
                        holder.line.setVisibility(View.GONE);
                }

                // Selection is matched by sourceId, not object identity, so a freshly loaded
                // object still shows as selected.
                if (isSourceSelected(item)) {
                    holder.selectBtn.setImageResource(R.drawable.btn_selected_box);
                } else {
                    holder.selectBtn.setImageResource(R.drawable.btn_unselected_box);
                }

                // An empty description hides the view and gives the title the row.
                if (item.description.equalsIgnoreCase("")) {
                    holder.description.setVisibility(View.GONE);
                } else {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(item.description);
                }

                if (item.imageName != null) {
                    try {
                        // The image URL is the server_url string resource plus
                        // "/images/Resourses/" plus imageName; no request is made when imageName
                        // is null.
                        String imgPath = mRootView.getContext().getString(R.string.server_url) + "/images/Resourses/" + item.imageName;
                        ImageLoader.getInstance().displayImage(imgPath, holder.image, options, animateFirstListener);
                    } catch (Exception ignored) {
                    }
                }

            }

            // A new listener is set on every bind, replacing the one on a recycled view, so
            // position always refers to the item now shown.
            convertView.setOnClickListener(v -> {
                if (type == DATA_TYPE_SMALL) {
                    NewsVideosSourceObject selectedObject = resourceArray.get(position);

                    if (selectedObject.isActive) {
                        if (selectedNewsSources == null)
                            selectedNewsSources = new ArrayList<>();

                        // The count before the change decides the limits: deselecting at 1 shows
                        // error_min, and selecting at 10 or more (currItems > 9) shows error_max.
                        int currItems = selectedNewsSources.size();
                        try {

                            PackageInfo pInfo = mRootView.getContext().getPackageManager().getPackageInfo(mRootView.getContext().getPackageName(), 0);
                            // Both versions are compared as doubles; for example minVersion 2.5
                            // and versionName "2.6" give 2.6 >= 2.5, so the toggle goes ahead.
                            double minVersion = Double.parseDouble("" + selectedObject.minVersion);
                            double currVersion = Double.parseDouble(pInfo.versionName + "");

                            if (currVersion >= minVersion) { // installed version is new enough
                                if (isSourceSelected(selectedObject)) { // deselect, keeping at least one
                                    if (currItems == 1) {
                                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), mRootView.getContext().getResources().getString(R.string.error_min)).show();
                                    } else removeSelectedSource(selectedObject);

                                } else { // select, up to ten
                                    if (currItems > 9)
                                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), mRootView.getContext().getResources().getString(R.string.error_max)).show();
                                    else
                                        addSelectedSource(selectedObject);
                                }
                            } else {
                                String msg = "برای اضافه کردن " + selectedObject.title + " می بایست حداقل نسخه پاتوپ " + minVersion + "را نصب کنید";
                                Utility.customizeSnackBar(snackbar, mRootView.getContext(), msg).show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // getPackageInfo for the app's own package name can declare
                            // NameNotFoundException; the user only sees the generic error string.
                            Log.e("PackageManager Error", "SplashActivity: " + e);
                            Utility.customizeSnackBar(snackbar, mRootView.getContext(), mRootView.getContext().getResources().getString(R.string.error)).show();
                        }
                    } else {
                        // Inactive sources show a not-available message and leave the selection
                        // unchanged.
                        String msg = "در حال حاضر " + selectedObject.title + "در دسترس نمی باشد";
                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), msg).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Linear scan that compares sourceId with ==; a null list means nothing is selected.
         */
        private Boolean isSourceSelected(NewsVideosSourceObject source) {
            if (selectedNewsSources == null) return false;

            for (NewsVideosSourceObject selectedSource : selectedNewsSources) {
                if (source.sourceId == selectedSource.sourceId) {
                    return true;
                }
            }
            return false;
        }

        private void removeSelectedSource(NewsVideosSourceObject source) {
            // Scans from the end and removes only the last entry with a matching id, then saves,
            // redraws and stops. Duplicate ids would need several taps.
            for (int i = selectedNewsSources.size(); i > 0; i--) {
                NewsVideosSourceObject item = selectedNewsSources.get(i - 1);
                if (source.sourceId == item.sourceId) {
                    selectedNewsSources.remove(item);
                    Utility.setArrayList(selectedNewsSources, "selectedNewsSources", mRootView.getContext());
                    dialogFilterAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        /**
         * Appends without a duplicate check; the click handler calls it only after
         * isSourceSelected returned false.
         */
        private void addSelectedSource(NewsVideosSourceObject source) {
            selectedNewsSources.add(source);
            Utility.setArrayList(selectedNewsSources, "selectedNewsSources", mRootView.getContext());
            dialogFilterAdapter.notifyDataSetChanged();
        }

        /**
         * For heading rows only title is filled, and the other fields stay null; getView touches
         * them only for source rows.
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

    /**
     * Remembers every URI it has faded in, so a later load of the same URI, for example on
     * scrolling back, shows without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * A synchronized list, so concurrent contains and add calls from loader callbacks cannot
         * corrupt it.
         */
        final List<Object> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (!displayedImages.contains(imageUri)) {
                    // Fades the freshly loaded bitmap in over 500 ms, only when this URI has not
                    // been recorded before.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
