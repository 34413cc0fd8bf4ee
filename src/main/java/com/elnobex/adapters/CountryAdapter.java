/*
 * Lists countries by full name and reports taps through one of two callback types. The first
 * constructor wires a listener that receives only the position. The second wires one that also
 * receives an int type fixed at construction, so a single listener can serve several pickers.
 * isProfileTab picks one of two row layouts. filterList swaps the backing list, and reported
 * positions index whichever list is current, so callers must look up the same list they last
 * passed in.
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
import com.elnobex.data.network.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * May be null. The count is then 0, so no row is bound.
     */
    private List<Country> countryList;
    /**
     * Each adapter keeps its own listeners, so clicks reach only the screen that built it.
     */
    private CountryClickListener itemClickListener;
    private CountryClickListenerMultiple mulItemClickListener;
    /**
     * Picks the row layout for the adapter's whole lifetime. It is read only when rows are
     * created.
     */
    private boolean isProfileTab = false;
    private Activity mActivity;
    /**
     * Only the second constructor sets this. With the first it stays 0 and never reaches a
     * listener.
     */
    private int type;

    public CountryAdapter(Activity activity, List<Country> countryList, CountryClickListener itemClickListener, boolean isProfileTab) {
        this.mActivity = activity;
        this.countryList = countryList;
        this.itemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
    }

    public CountryAdapter(Activity activity, List<Country> countryList, CountryClickListenerMultiple mulItemClickListener, boolean isProfileTab, int type) {
        this.mActivity = activity;
        this.countryList = countryList;
        // Clearing the single listener sends clicks to the multi listener. The first
        // constructor sets only the single one, which then takes priority.
        itemClickListener = null;
        this.mulItemClickListener = mulItemClickListener;
        this.isProfileTab = isProfileTab;
        this.type = type;
    }

    @NonNull
    @Override
    public CountryAdapter.CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Both layouts must contain a tv_nation view, because the holder looks that id up in
        // either one.
        if (isProfileTab) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nationality_profile, parent, false);
            return new CountryAdapter.CountryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nationality, parent, false);
            return new CountryAdapter.CountryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CountryAdapter.CountryViewHolder holder, int position) {
        holder.tvCountry.setText(countryList.get(position).countryFullName);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return countryList != null ? countryList.size() : 0;
    }

    /**
     * Replaces the reference without copying it, for example with search results.
     * notifyDataSetChanged rebinds every row because no item-level changes are known.
     */
    public void filterList(ArrayList<Country> filteredCountryList) {
        this.countryList = filteredCountryList;
        notifyDataSetChanged();
    }

    /**
     * The holder listens on the whole row, so a tap anywhere on it counts.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCountry;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_nation);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The single listener wins whenever it is set. A tap while the holder has no position
            // (-1), as while the layout is changing, is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (itemClickListener != null)
                itemClickListener.onCountryClicked(view, getAdapterPosition());
            else
                mulItemClickListener.onCountryClicked(view, getAbsoluteAdapterPosition(), type);
        }
    }

    /**
     * Used by the first constructor and gets the position only.
     */
    public interface CountryClickListener {
        void onCountryClicked(View view, int position);
    }

    /**
     * Used by the second constructor and gets the position plus the adapter's type.
     */
    public interface CountryClickListenerMultiple {
        void onCountryClicked(View view, int position, int type);
    }

}
