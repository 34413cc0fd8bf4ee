/*
 * Shows a list of plain strings, such as country codes, and reports the position of a tapped row
 * to one listener. isProfileTab picks one of two row layouts when rows are created. filterList
 * swaps in a new list, and positions reported after that index the new list.
 */
package com.elnobex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.NationalityViewHolder> {

    /**
     * May be null, in which case no rows are shown.
     */
    private List<String> countryList;
    /**
     * Each instance keeps its own listener, so clicks reach the listener of the adapter that owns
     * the row.
     */
    private RecyclerViewClickListener itemClickListener;
    /**
     * Chooses the profile row layout over the default one. It is fixed at construction.
     */
    private boolean isProfileTab = false;
    private Activity mActivity;

    public CountryCodeAdapter(Activity activity, List<String> countryList, RecyclerViewClickListener itemClickListener, boolean isProfileTab) {
        this.mActivity = activity;
        this.countryList = countryList;
        this.itemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
    }

    @NonNull
    @Override
    public NationalityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (isProfileTab) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nationality_profile, parent, false);
            return new NationalityViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nationality, parent, false);
            return new NationalityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NationalityViewHolder holder, int position) {
        // Each string is shown as it is, without formatting.
        holder.tvCountry.setText(countryList.get(position));
    }

    @Override
    public int getItemCount() {
        return countryList != null ? countryList.size() : 0;
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void filterList(ArrayList<String> filteredcountryList) {
        this.countryList = filteredcountryList;
        notifyDataSetChanged();
    }

    public class NationalityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCountry;

        public NationalityViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_nation);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while the holder has no position (-1), as while the layout is changing, is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The listener must not be null, because it is called without a check.
            itemClickListener.recyclerViewOnItemClickedCountryCode(view, getAdapterPosition());
        }
    }

    /**
     * The callback gets the row view and its position in the current list.
     */
    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClickedCountryCode(View view, int position);
    }
}
