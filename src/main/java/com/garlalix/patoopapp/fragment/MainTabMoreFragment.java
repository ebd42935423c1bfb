/*
 * Builds the more tab: setting entries read from preferences by Utility.getSettingArray are shown
 * in a list with a footer row through MainTabMoreAdapter. The only branch is the adapter's
 * boolean, which is true when MainActivity.countryCode equals "IR" ignoring case. No state is kept
 * in fields; the views, the snackbar and the list all live only inside onCreateView.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.MainTabMoreAdapter;
import com.garlalix.patoopapp.model.SettingObject;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class MainTabMoreFragment extends Fragment {

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// With no container nothing is inflated, read or sent to analytics.
		if (container==null) {
			return null;
		}
		android.view.View mRootView = inflater.inflate(R.layout.tab_more, container, false);
		Snackbar snackbar = Snackbar.make(requireActivity().getWindow().getDecorView(), getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
		Utility.sendScreenNameAnalytics("MainTabMoreFragment");

		SharedPreferences sharedPreferences = mRootView.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
		ArrayList<SettingObject> settingObjectArrayList = Utility.getSettingArray(sharedPreferences);
		ListView listView = mRootView.findViewById(R.id.listview);
		LayoutInflater footerInflater = (LayoutInflater) mRootView.getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = footerInflater.inflate(R.layout.row_footer, null,false);
		listView.addFooterView(footerView);

		// Both "ir" and "IR" take the first branch; the two adapters differ only in that boolean.
		if (MainActivity.countryCode.equalsIgnoreCase("IR")) {
			listView.setAdapter(new MainTabMoreAdapter(mRootView.getContext(), settingObjectArrayList,getChildFragmentManager(),true,snackbar));
		}
		else {
			listView.setAdapter(new MainTabMoreAdapter(mRootView.getContext(), settingObjectArrayList,getChildFragmentManager(),false,snackbar));
		}
		return mRootView;
	}
}
