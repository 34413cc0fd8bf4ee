/*
 * Lists country strings in a RecyclerView and reports the tapped row's position through
 * recyclerViewOnItemClickedAddress. isProfileTab picks one of two row layouts, and both must
 * contain a tv_nation text view. filterList swaps in a filtered list and redraws every row, so a
 * reported position indexes the list currently shown, not the original one.
 */
package com.elnobex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

import java.util.ArrayList;
import java.util.List;

public class NationalAdapterAddress extends RecyclerView.Adapter<NationalAdapterAddress.NationalityViewHolder> {

    private Activity mActivity;
    private List<String> countryList;
    private boolean isProfileTab;
    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private RecyclerViewClickListener itemClickListener;

    public NationalAdapterAddress(Activity mActivity, List<String> countryList, RecyclerViewClickListener itemClickListener, boolean isProfileTab) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        this.itemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
    }

    @Override
    public NationalityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen once per adapter, so viewType is not consulted.
        if (isProfileTab) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nationality_profile, parent, false);
            return new NationalityViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nationality, parent, false);
            return new NationalityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(NationalityViewHolder holder, int position) {
        holder.tvCountry.setText(countryList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return countryList != null ? countryList.size() : 0;
    }

    /**
     * The reference is stored without a copy, so later changes the caller makes to filteredList
     * show up on the next bind.
     */
    public void filterList(ArrayList<String> filteredList) {
        countryList = filteredList;
        notifyDataSetChanged();
    }

    public class NationalityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCountry;

        public NationalityViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_nation);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A tap while the holder has no position (-1), as during a layout update, is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Only a position is passed, so the receiver must index the same filtered list the
            // adapter holds. The listener is called without a null check.
            itemClickListener.recyclerViewOnItemClickedAddress(v, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClickedAddress(View v, int position);

    }
}
