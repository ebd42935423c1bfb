/*
 * Shows five sort choices for the transfer list as a bottom sheet. The adapter keeps no items of
 * its own and reports a fixed count of five. getView builds each row from its position alone: it
 * sets the title, picks a green or plain icon, and colours the title with the primary colour when
 * the position equals TransferListFragment.selectedSortType. Tapping a row passes its position to
 * the current TransferListFragment through sortList and closes the sheet.
 */
package com.garlalix.patoopapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Array;

public class BottomSheetDialogFragmentTransferSort extends BottomSheetDialogFragment {

    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_transfer_sort, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        Utility.sendScreenNameAnalytics("BottomSheetDialogFragmentTransferSort");
        ImageButton btnBack = mRootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> dismiss());
        ListView listView = mRootView.findViewById(R.id.pull_refresh_list);
        listView.setAdapter(new TransferSortAdapter(mRootView.getContext()));
    }

    /**
     * The Array type parameter is never used: no items are added, and the getCount override alone
     * decides the row count.
     */
    public class TransferSortAdapter extends ArrayAdapter<Array> {
        private final LayoutInflater inflater;

        public TransferSortAdapter(Context context) {
            super(context, R.layout.row_sort);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Must match the cases 0 to 4 in getView; a position with no case would keep whatever
            // title and icon its recycled row last had.
            return 5;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecordHolder holder;
            // View holder pattern: child views are looked up once per inflated row and cached in
            // its tag for later binds.
            if (convertView == null) {
                holder = new RecordHolder();
                convertView = inflater.inflate(R.layout.row_sort, parent, false);
                holder.title = convertView.findViewById(R.id.title);
                holder.image = convertView.findViewById(R.id.image);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }
            // Only the last row, position 4, hides its divider; both branches set visibility
            // because rows are recycled.
            if (position == 4){
                holder.line.setVisibility(View.GONE);
            }
            else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // Both branches set the colour so that a recycled row does not keep its highlight from
            // another position.
            if (TransferListFragment.selectedSortType == position){
                holder.title.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            else {
                holder.title.setTextColor(getResources().getColor(R.color.black));
            }
            switch (position){
                case 0:{
                    holder.title.setText("\u0628\u0631\u062A\u0631\u06CC\u0646 \u0627\u0646\u062A\u0642\u0627\u0644\u0627\u062A \u062F\u0631 \u062A\u0631\u0646\u0633\u0641\u0631\u0645\u0627\u0631\u06A9\u062A");
                    // The selected position gets the green icon; for example, a selectedSortType
                    // of 2 turns row 2's title to the primary colour and its icon to
                    // ic_expensive_green.
                    if (TransferListFragment.selectedSortType == position){
                        holder.image.setImageResource(R.drawable.ic_top_green);
                    }
                    else {
                        holder.image.setImageResource(R.drawable.ic_top);
                    }
                    break;
                }
                case 1:{
                    holder.title.setText("\u062C\u062F\u06CC\u062F\u062A\u0631\u06CC\u0646 \u0627\u0646\u062A\u0642\u0627\u0644\u0627\u062A");
                    if (TransferListFragment.selectedSortType == position){
                        holder.image.setImageResource(R.drawable.ic_latest_green);
                    }
                    else {
                        holder.image.setImageResource(R.drawable.ic_latest);
                    }
                    break;
                }
                case 2:{
                    holder.title.setText("\u06AF\u0631\u0627\u0646 \u0642\u06CC\u0645\u062A \u062A\u0631\u06CC\u0646 \u0627\u0646\u062A\u0642\u0627\u0644\u0627\u062A");
                    if (TransferListFragment.selectedSortType == position){
                        holder.image.setImageResource(R.drawable.ic_expensive_green);
                    }
                    else {
                        holder.image.setImageResource(R.drawable.ic_expensive);
                    }
                    break;
                }
                case 3:{
                    holder.title.setText("\u0627\u0646\u062A\u0642\u0627\u0644\u0627\u062A \u0622\u0632\u0627\u062F");
                    if (TransferListFragment.selectedSortType == position){
                        holder.image.setImageResource(R.drawable.ic_free_green);
                    }
                    else {
                        holder.image.setImageResource(R.drawable.ic_free);
                    }
                    break;
                }
                case 4:{
                    holder.title.setText("\u0627\u0646\u062A\u0642\u0627\u0644\u0627\u062A \u0642\u0631\u0636\u06CC");
                    if (TransferListFragment.selectedSortType == position){
                        holder.image.setImageResource(R.drawable.ic_loan_green);
                    }
                    else {
                        holder.image.setImageResource(R.drawable.ic_loan);
                    }
                    break;
                }
            }
            // The listener is reassigned on every bind, so a recycled row reports its current
            // position. If no TransferListFragment instance exists, the tap does nothing and the
            // sheet stays open.
            convertView.setOnClickListener(v -> {
                if (TransferListFragment.getInstance() != null){
                    TransferListFragment.getInstance().sortList(position);
                    dismiss();
                }
            });
            return convertView;
        }

        /**
         * Holds the row's title, icon and divider line so that getView does not search the row
         * again on reuse.
         */
        class RecordHolder {
            TextView title;
            ImageView image, line;
        }
    }
}
