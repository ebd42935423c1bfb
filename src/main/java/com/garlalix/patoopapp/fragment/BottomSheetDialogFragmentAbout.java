/*
 * Shows the about screen as a bottom sheet that opens fully expanded, with the installed version,
 * buttons that open external pages or an email app, and a button that opens a nested sources
 * sheet. All wiring happens in onCreateView: the screen name is reported to analytics, each button
 * gets a click listener that starts an intent, and isIntentAvailable decides whether the Instagram
 * app or the web page handles the profile link.
 */
package com.garlalix.patoopapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.utils.CustomButton;
import com.garlalix.patoopapp.utils.CustomTextView;
import com.garlalix.patoopapp.utils.TransferClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class BottomSheetDialogFragmentAbout extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.bottom_sheet_about, container, false);

        Dialog dialog = getDialog();
        // The show listener runs once the dialog's views exist, so the sheet view can be found by
        // the material design_bottom_sheet id and forced to expanded instead of stopping at its
        // default peek height.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;

            View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentAbout");

        ImageButton btnClose = view.findViewById(R.id.btn_back);
        btnClose.setOnClickListener(v -> dismiss());

        CustomTextView version = view.findViewById(R.id.version_textview);
        Button instagramBtn = view.findViewById(R.id.btn_insta);
        Button emailBtn = view.findViewById(R.id.btn_email);
        Button btnIcons = view.findViewById(R.id.btn_icons);
        CustomButton btnVarzesh = view.findViewById(R.id.btn_varzesh);
        CustomButton btnSources = view.findViewById(R.id.btn_sources);

        try {
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The version name is parsed as a double before display, so "1.5" shows as 1.5 while
            // "2" shows as 2.0. If the package lookup fails, the catch below leaves the label
            // empty.
            double versionName = Double.parseDouble(pInfo.versionName + "");
            version.setText("نسخه " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageManager Error", "AboutActivity: " + e);
            e.printStackTrace();
            version.setText("");
        }

        instagramBtn.setOnClickListener(v -> {
            Uri uri = Uri.parse("http://instagram.com/_u/example.account");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to the Instagram package opens the profile in the app when it is
            // installed. Otherwise the else branch sends a plain view intent to the web address so
            // any browser can take it.
            intent.setPackage("com.instagram.android");

            if (isIntentAvailable(view.getContext(), intent)) {
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example.account")));
            }

        });
        emailBtn.setOnClickListener(v -> {
            // SENDTO with mailto data limits the choice to email apps. The resolveActivity check
            // makes the tap do nothing when no such app exists, instead of startActivity throwing.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:info@app.example")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "info@app.example");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "از طرف اپ اندروید");
            if (emailIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        });

        btnIcons.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://icons8.com")))
        );

        btnVarzesh.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.varzesh3.com/policy")))
        );

        // The child fragment manager makes the sources sheet belong to this fragment rather than
        // to the activity.
        btnSources.setOnClickListener(v ->
                TransferClass.openSourcesBottomSheet(getChildFragmentManager())
        );

        return view;
    }

    /**
     * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY, meaning one that
     * can take an implicit startActivity call.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
