/*
 * Binds a list of readings to RecyclerView rows. Each row is inflated from dhikraa_item and shows
 * its item's title, and a tap passes that row's item to the listener given at construction. The
 * adapter keeps the caller's list itself, not a copy, so later changes to that list show only
 * after the adapter is notified.
 */
package com.obrorix.usulsalasah.view.dhikraa;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrorix.usulsalasah.R;

import java.util.List;

/**
 * Shows each reading as one row with its title. A tapped row is handed to the listener.
 */
public class DhikraaViewAdapter extends RecyclerView.Adapter<DhikraaViewAdapter.ViewHolder> {

    private final List<DhikraaItem> mValues;
    private final OnDhikraaItemInteractionListener mListener;

    public DhikraaViewAdapter(List<DhikraaItem> items, OnDhikraaItemInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dhikraa_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is stored on the holder so a click uses the item bound last; when a recycled
        // holder is rebound, its tap follows the new item.
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(holder.mItem.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing rather than throw.
                if (null != mListener) {
                    mListener.onDhikraaItemInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface OnDhikraaItemInteractionListener {
        void onDhikraaItemInteraction(DhikraaItem item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public DhikraaItem mItem;

        public ViewHolder(View view) {
            super(view);
            mTitleView = view.findViewById(R.id.textItemTitle);
        }
    }
}
