/*
 * Shows a bottom sheet that lists the stored video sources under one heading row and lets the user
 * tick or untick which ones are selected. The selection lives in the static
 * MainActivity.selectedVideosSources list. Each change is saved with Utility.setArrayList under
 * "selectedVideosSources" and then redrawn through the adapter. A click is accepted only when the
 * source is active and the app version is at least the source's minimum version, and the selection
 * must keep between one and ten entries. When the sheet's view is destroyed after any change, the
 * videos tab is told to reload through MainTabVideosFragment.arrayIsEmpty.
 */
package com.garlalix.patoopapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import androidx.annotation.Nullable;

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
import java.util.LinkedList;
import java.util.List;

public class FilterVideosBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Built once in initView on the dialog's own window and reused for every message in the sheet;
     * it is dropped in onDestroyView.
     */
    private Snackbar snackbar;
    /**
     * Only a successful add or remove in the click handler sets this, and onCreateView clears it,
     * so a sheet that is opened and closed without changes triggers no reload.
     */
    private boolean isSourceChanged;
    /**
     * Held at fragment level because the adapter's add and remove helpers call
     * notifyDataSetChanged through this field.
     */
    private DialogFilterAdapter dialogFilterAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        // The videos tab reloads only when the selection really changed, and any exception from
        // that call is swallowed so closing the sheet cannot crash.
        if (isSourceChanged){
            try{
                if (MainTabVideosFragment.getInstance() != null){
                    MainTabVideosFragment.getInstance().arrayIsEmpty();
                }
            }catch (Exception e){}
        }

        snackbar = null;
    }

    private View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Forces the sheet to open fully expanded once the dialog shows, instead of at the peek
        // height, by looking up the Material container view design_bottom_sheet.
        getDialog().setOnShowListener(dialog -> {
            final BottomSheetDialog d = (BottomSheetDialog) dialog;
            final BottomSheetBehavior behavior = BottomSheetBehavior.from((d).findViewById(R.id.design_bottom_sheet));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.bottom_sheet_filter, container, false);
        // The snackbar is tied to the dialog window's decor view so that its messages appear in
        // the sheet's window, not in the activity behind it.
        snackbar = Snackbar.make(getDialog().getWindow().getDecorView(), this.getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);

        ImageButton btnClose = view.findViewById(R.id.btn_close);
        final CustomTextView title = view.findViewById(R.id.title);
        CustomBottomSheetListView listView = view.findViewById(R.id.listview);

        // The heading row is inserted at index 0 of the loaded list, so the adapter draws it with
        // the title layout and every source row follows it.
        List<NewsVideosSourceObject> videosSources = Utility.getArrayList("videosSources", view.getContext());
        NewsVideosSourceObject sourceTitle = new NewsVideosSourceObject();
        sourceTitle.title = "آخرین ویدئوهای ورزشی";
        sourceTitle.type = "TITLE";
        videosSources.add(0,sourceTitle);
        dialogFilterAdapter = new DialogFilterAdapter(view, videosSources);
        listView.setAdapter(dialogFilterAdapter);

        title.setText("انتخاب منابع خبری");
        btnClose.setOnClickListener(v -> FilterVideosBottomSheetDialogFragment.this.dismiss());
        return view;
    }

    /**
     * getCount and getView read resourceArray directly, so the base ArrayAdapter storage is never
     * filled and the layout passed to super is not used for drawing.
     */
    private class DialogFilterAdapter extends ArrayAdapter<Array> {
        private final List<NewsVideosSourceObject> resourceArray;
        private final LayoutInflater inflater;
        private final View mRootView;
        private final DisplayImageOptions options;
        private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        /**
         * Both view-type values must stay below getViewTypeCount (2), or ListView recycling would
         * mix the two layouts.
         */
        private static final int DATA_TYPE_TITLE = 0;
        private static final int DATA_TYPE_SMALL = 1;


        public DialogFilterAdapter(View mRootView, List<NewsVideosSourceObject> resourceArray) {
            super(mRootView.getContext(), R.layout.row_filter);
            this.resourceArray = resourceArray;
            this.mRootView = mRootView;
            inflater = (LayoutInflater) mRootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Any type other than "TITLE" in any letter case is drawn as a selectable source row.
            if (resourceArray.get(position).type.equalsIgnoreCase("TITLE")) {
                return DATA_TYPE_TITLE;
            } else {
                return DATA_TYPE_SMALL;
            }
        }

        @Override
        public int getCount() {
            return resourceArray.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            RecordHolder holder;
            // ListView only passes back a recycled view of the same view type, so the holder taken
            // from the tag always has the fields that this layout filled.
            if (convertView == null) {
                holder = new RecordHolder();
                if (type == DATA_TYPE_TITLE) {
                    convertView = inflater.inflate(R.layout.row_title_single, parent, false);
                    holder.title = convertView.findViewById(R.id.title);
                } else if (type == DATA_TYPE_SMALL) {
                    convertView = inflater.inflate(R.layout.row_filter, parent, false);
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

            holder.title.setText(item.title);
            // Each rebind resets the background and the separator, because a recycled row may
            // still carry the state of another position.
            if (type == DATA_TYPE_SMALL) {
                holder.cardView.setBackgroundResource(R.color.white);
                holder.line.setVisibility(View.VISIBLE);
                // Hide the separator line when the next row starts a new section or this is the last row
                if (position == 0){
                    // Hides the separator when the next row is a heading or this row is last. For
                    // example, with [TITLE, A, B, TITLE, C], A keeps its line, while B (next is a
                    // heading) and C (last) lose theirs.
                    if (resourceArray.size() == 1)
                        holder.line.setVisibility(View.GONE);
                    else if (resourceArray.get(position+1).type.equalsIgnoreCase("TITLE")){
                        holder.line.setVisibility(View.GONE);
                    }
                }else
                if (position == resourceArray.size()-1){
                    holder.line.setVisibility(View.GONE);
                }else{
                    NewsVideosSourceObject itemNext = resourceArray.get(position+1);
                    NewsVideosSourceObject itemPrevious = resourceArray.get(position-1);
                    if (itemNext.type.equalsIgnoreCase("TITLE") && itemPrevious.type.equalsIgnoreCase("TITLE")){
                        holder.line.setVisibility(View.GONE);
                    }else if (itemNext.type.equalsIgnoreCase("TITLE")){
                        holder.line.setVisibility(View.GONE);
                    }
                }


                // The checkbox image comes from the shared selection list, so it stays correct
                // after notifyDataSetChanged.
                if (isSourceSelected(item)){
                    holder.selectBtn.setImageResource(R.drawable.btn_selected_box);
                }else{
                    holder.selectBtn.setImageResource(R.drawable.btn_unselected_box);
                }

                // An empty description hides the text view, so the row shrinks to the title alone.
                if (item.description.equalsIgnoreCase("")){
                    holder.description.setVisibility(View.GONE);
                }else{
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(item.description);
                }
                // The URL is server_url + "/images/Resourses/" + imageName. For example,
                // "logo.png" loads from server_url/images/Resourses/logo.png, with the placeholder
                // shown while loading or on failure. A null name skips the load.
                if (item.imageName != null) {
                    try {
                        String url = mRootView.getContext().getString(R.string.server_url) + "/images/Resourses/" + item.imageName;
                        ImageLoader.getInstance().displayImage(url, holder.image, options, animateFirstListener);
                    } catch (Exception ignored) {
                    }
                }

            }

            // The listener is set again on each bind because it captures this row's position and
            // type. Clicks on heading rows do nothing.
            convertView.setOnClickListener(v -> {
                if (type == DATA_TYPE_SMALL){
                    NewsVideosSourceObject newsSourceObject = resourceArray.get(position);
                    if (newsSourceObject.isActive){
                        // The count is taken before the change. Removal is refused when exactly
                        // one source remains, and addition is refused when more than 9 are
                        // selected, which caps the selection at 10.
                        int selectedSources =  MainActivity.selectedVideosSources.size();
                        try {
                            PackageInfo pInfo = mRootView.getContext().getPackageManager().getPackageInfo(mRootView.getContext().getPackageName(), 0);
                            // Both versions are compared as doubles. For example, a minVersion of
                            // "2.5" against versionName "2.4" gives 2.5 > 2.4, so the add is
                            // refused with the minimum-version message.
                            double minVersion = Double.parseDouble("" + newsSourceObject.minVersion);
                            double currentVersion = Double.parseDouble("" + pInfo.versionName);
                            if (currentVersion >= minVersion){
                                if (isSourceSelected(newsSourceObject)){
                                    if (selectedSources == 1){
                                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), FilterVideosBottomSheetDialogFragment.this.getResources().getString(R.string.error_min)).show();
                                    }else{
                                        isSourceChanged = true;
                                        removeSelectedSource(newsSourceObject);
                                    }
                                }else{
                                    if (selectedSources > 9){
                                        Utility.customizeSnackBar(snackbar, mRootView.getContext(), FilterVideosBottomSheetDialogFragment.this.getResources().getString(R.string.error_max)).show();
                                    }else{
                                        isSourceChanged = true;
                                        addSelectedSource(newsSourceObject);
                                    }
                                }
                            }else{
                                String message = ""+"برای اضافه کردن "+newsSourceObject.title+" می بایست حداقل نسخه پاتوپ " + minVersion + "را نصب کنید";
                                Utility.customizeSnackBar(snackbar,mRootView.getContext(),message).show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("PackageManager Error", "MainTabVideosFragment: "+e);
                            Utility.customizeSnackBar(snackbar, mRootView.getContext(), FilterVideosBottomSheetDialogFragment.this.getResources().getString(R.string.error)).show();
                        }

                    }else{

                        String message = "در حال حاضر " +
                                newsSourceObject.title +
                                "در دسترس نمی باشد";
                        Utility.customizeSnackBar(snackbar,mRootView.getContext(),message).show();
                    }

                }

            });
            return convertView;
        }

        class RecordHolder {
            TextView title;
            ImageView image,line;
            ImageView selectBtn;
            CustomTextView description;
            RelativeLayout cardView;
        }

        /**
         * Matches by sourceId rather than by object, because the objects in the saved selection
         * are separate from the ones in the displayed list.
         */
        private Boolean isSourceSelected(NewsVideosSourceObject selectedNewsSourceObject){
            for (NewsVideosSourceObject newsSourceObject:MainActivity.selectedVideosSources
            ) {
                if (selectedNewsSourceObject.sourceId == newsSourceObject.sourceId){
                    return true;
                }
            }
            return false;
        }

        /**
         * The source is appended without a duplicate check; the click handler only calls this
         * after isSourceSelected returned false. The list is saved before the redraw so the stored
         * copy matches the screen.
         */
        private void addSelectedSource(NewsVideosSourceObject newsSourceObject){
            MainActivity.selectedVideosSources.add(newsSourceObject);
            Utility.setArrayList(MainActivity.selectedVideosSources, "selectedVideosSources",mRootView.getContext());
            dialogFilterAdapter.notifyDataSetChanged();
        }

        /**
         * The loop scans from the end and removes only the first matching sourceId it finds, then
         * saves and redraws, and break stops it after that single removal.
         */
        private void removeSelectedSource(NewsVideosSourceObject selectedNewsSourceObject){
            int selectedSources = MainActivity.selectedVideosSources.size();
            for (int i = selectedSources;i>0;i--){
                NewsVideosSourceObject newsSourceObject = MainActivity.selectedVideosSources.get(i-1);
                if (selectedNewsSourceObject.sourceId == newsSourceObject.sourceId){
                    MainActivity.selectedVideosSources.remove(newsSourceObject);
                    Utility.setArrayList(MainActivity.selectedVideosSources, "selectedVideosSources",mRootView.getContext());
                    dialogFilterAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * Fades an image in only the first time its URI finishes loading, so rebinding rows does not
     * replay the animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * A synchronized list shared by all rows of one adapter; it grows by one entry for each
         * distinct URI.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;

                // The fade lasts 500 ms, and the URI is recorded so that later loads of the same
                // image appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
