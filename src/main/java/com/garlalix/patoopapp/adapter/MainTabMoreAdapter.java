/*
 * Fills a settings list with two kinds of rows: title rows for items whose cellType is 0, and
 * tappable rows with a name, an image and a divider line for every other item. getItemViewType
 * picks the row kind from settingArray. getView then inflates or reuses the matching layout
 * through a RecordHolder stored as the view's tag, and binds the text, the divider and the image.
 * A tap compares the installed app version with the item's minimum version and checks ifUniversal,
 * then either passes the item's type to TransferClass or shows a snackbar.
 */
package com.garlalix.patoopapp.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.SettingObject;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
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

/**
 * Row count and row data come from settingArray; the ArrayAdapter's own item store stays empty
 * because no items are passed to super.
 */
public class MainTabMoreAdapter  extends ArrayAdapter<Array>
{
    private final ArrayList<SettingObject> settingArray;
    private final LayoutInflater inflater;
    private final Context context;
    private final boolean isMainActivity;
    private final DisplayImageOptions options;
    private final Snackbar snackbar;
    private final FragmentManager fragmentManager;
    /**
     * These two values are the only view types returned, and they must stay below
     * getViewTypeCount() because ListView keeps one recycle pool per type.
     */
    private final int DATA_TYPE_TITLE = 0;
    private final int DATA_TYPE_SMALL = 1;
    /**
     * One listener serves every row, so its record of shown URLs covers the whole list and each
     * URL fades in only on its first load.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MainTabMoreAdapter(Context context, ArrayList<SettingObject> settingArray, FragmentManager fragmentManager, boolean isMainActivity, Snackbar snackbar)
    {
        // The layout given to super is not used for rows, since getView inflates its own layouts.
        super(context, R.layout.row_more);
        this.settingArray = settingArray;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.isMainActivity = isMainActivity;
        this.snackbar = snackbar;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A placeholder shows while loading, on failure and for an empty URI, and loaded images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder)
                .showImageOnFail(R.drawable.img_placeholder)
                .showImageForEmptyUri(R.drawable.img_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount()
    {
            // An empty settingArray gives an empty list; getView is only called for positions
            // below this size.
            return settingArray.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final View rowView;
        // The type is read before recycling, because ListView only passes back a convertView of
        // the same type, so the holder's fields match the layout.
        final int viewType = getItemViewType(position);
        RecordHolder holder;

        if (convertView == null)
        {
            holder = new RecordHolder();

            if (viewType == DATA_TYPE_TITLE)
            {
                rowView = inflater.inflate(R.layout.row_title_single, parent, false);
                holder.title = rowView.findViewById(R.id.title);
            }
            else if (viewType == DATA_TYPE_SMALL)
            {
                rowView = inflater.inflate(R.layout.row_more, parent, false);
                holder.title = rowView.findViewById(R.id.title);
                holder.image = rowView.findViewById(R.id.image);
                holder.cardView= rowView.findViewById(R.id.cardView);
                holder.line = rowView.findViewById(R.id.line);
            }
            else
                rowView = null;

            // getItemViewType only returns the two handled values, so the null branch above is not
            // reached.
            assert rowView != null;
            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView;
            holder = (RecordHolder) rowView.getTag();
        }

        SettingObject settingObject = settingArray.get(position);

        if (viewType == DATA_TYPE_SMALL)
        {
            // Background and divider are reset on every bind, because a recycled row may still
            // hold the state of another position.
            holder.cardView.setBackgroundResource(R.color.white);
            holder.line.setVisibility(View.VISIBLE);

            //hide the divider line on the last row and before a title row
            if (position == 0)
            {
                // With a single item there is no position + 1 to read, so that case hides the line
                // directly.
                if (settingArray.size() != 1)
                {
                    SettingObject nextObject = settingArray.get(position + 1);
                    if (nextObject.cellType == 0)
                        holder.line.setVisibility(View.GONE);
                }
                else
                    holder.line.setVisibility(View.GONE);

            }
            else if (position == settingArray.size() - 1)
                holder.line.setVisibility(View.GONE);
            else
            {
                //Define previous and next object
                SettingObject nextObject = settingArray.get(position + 1);
                // Both branches below hide the line, so only the next item matters; for example,
                // in [title, A, B, title, C], A keeps its line, B hides it, and C hides it as the
                // last row.
                SettingObject previousObject = settingArray.get(position - 1);
                if (nextObject.cellType == 0 && previousObject.cellType == 0 )
                    holder.line.setVisibility(View.GONE);
                else if (nextObject.cellType == 0)
                    holder.line.setVisibility(View.GONE);
            }

            holder.title.setText(settingObject.name);

            String imageName = settingObject.imageName;
            try
            {
                // A named image loads from the server, for example server_url + "/images/setting/"
                // + "a.png". Without a name, a bundled drawable is chosen from the item's type as
                // the background. Each branch clears what the other sets, as the row may be recycled.
                if (imageName != null)
                {
                    String imageUrl = context.getString(R.string.server_url) + "/images/setting/" + settingObject.imageName;
                    // Removing the background keeps a bundled icon from an earlier use of this row
                    // from showing behind the loaded image.
                    holder.image.setBackgroundResource(0);
                    ImageLoader.getInstance().displayImage(imageUrl, holder.image, options, animateFirstListener);
                }
                else
                {
                    int imageId = Utility.getImageName(settingObject.type);
                    // Cancelling matters because ImageLoader loads asynchronously, so a pending
                    // server image could otherwise land on this view after the bundled one is set.
                    ImageLoader.getInstance().cancelDisplayTask(holder.image);
                    holder.image.setImageDrawable(null);
                    holder.image.setBackgroundResource(imageId);
                }
            }
            catch (Exception e)
            {

            }

            // The listener is set again on each bind, so it always captures this position's
            // settingObject and not a recycled row's old item.
            rowView.setOnClickListener(v ->
            {
                PackageInfo pInfo = null;

                try
                {
                    // A lookup failure is only logged, and it leaves pInfo null.
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    Log.e("PackageManager Error", "DialogFilterAdapter: " + e);
                    e.printStackTrace();
                }


                // Both versions are turned into text and parsed as doubles; for example, an
                // installed "2.5" against a minimum of 2.3 passes the check below.
                double neededVersion = Double.parseDouble("" + settingObject.minVersion);
                double currentVersion;

                if (pInfo != null)
                    currentVersion = Double.parseDouble("" + pInfo.versionName);
                else
                    currentVersion = neededVersion;

                if (currentVersion >= neededVersion)
                {
                    if (ifUniversal(settingObject))
                    {
                        // Analytics is sent only when the network is available, but navigation
                        // happens either way.
                        if (Utility.isNetworkConnectionAvailableWithoutText(context))
                            Utility.sendEventAnalytics("clicking", settingObject.type, null);

                        TransferClass.transferClass(settingObject.type, "", null, context, fragmentManager, snackbar);
                    }
                    else
                        Utility.customizeSnackBar(snackbar, context, context.getResources().getString(R.string.error_setting_universal)).show();
                }
                else
                {
                    // The message is built from the item's name and the minimum version it needs.
                    String message = "برای ورود به " + settingObject.name + " می بایست حداقل نسخه " + neededVersion + " پاتوپ را نصب کنید ";
                    Utility.customizeSnackBar(snackbar, context, message).show();
                }
            });
        }
        else
            holder.title.setText(settingObject.title);

        return rowView;
    }

    /**
     * Items that are not universal may open only when the adapter was built with isMainActivity
     * set to true.
     */
    private boolean ifUniversal(SettingObject settingObject)
    {
        if (settingObject.universal)
            return true;
        else
            return isMainActivity;
    }

    @Override
    public int getViewTypeCount() {
        // This count must stay 2 to match DATA_TYPE_TITLE and DATA_TYPE_SMALL.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only cellType 0 makes a title row; any other value, including negative ones, gives the
        // small row.
        if (settingArray.get(position).cellType == 0)
            return DATA_TYPE_TITLE;
        else
            return DATA_TYPE_SMALL;
    }

    /**
     * Caches view lookups per row; title rows fill only title, and the other fields stay null for
     * them.
     */
    static class RecordHolder {
        ImageView line;
        RelativeLayout cardView;
        TextView title;
        ImageView image;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * The list is synchronized, its contains check scans linearly, and it grows by one entry
         * per distinct loaded URL, with nothing removed in this code.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    // The 500 ms fade runs only the first time a URL loads; later binds of the
                    // same URL show the image without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
