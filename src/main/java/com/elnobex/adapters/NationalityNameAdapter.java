/*
 * Shows a list of country names, and on a tap passes the tapped country string itself, not its
 * position, to one of two listener kinds. The four-argument constructor sets the single listener.
 * The five-argument constructor sets the multiple listener together with a type value that is
 * passed back on every tap, so one receiver can tell several lists apart. isProfileTab selects one
 * of two row layouts, and filterList swaps the shown list and redraws it.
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

public class NationalityNameAdapter extends RecyclerView.Adapter<NationalityNameAdapter.NationalityViewHolder> {

    private Activity mActivity;
    /**
     * A tag chosen by the caller, set only by the five-argument constructor and 0 otherwise; it is
     * passed back unchanged with each tap.
     */
    private int type;
    private List<String> countryList;
    private boolean isProfileTab;



    /**
     * Both listeners belong to this instance, so each adapter reports taps to its own listener.
     */
    private RecyclerViewClickListener itemClickListener;
    /**
     * Set only by the five-argument constructor; it is null when the four-argument constructor was
     * used.
     */
    private RecyclerViewClickListenerMultiple mulItemClickListener;

    public NationalityNameAdapter(Activity mActivity, List<String> countryList, RecyclerViewClickListener itemClickListener, boolean isProfileTab) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        this.itemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
    }

    public NationalityNameAdapter(Activity mActivity, List<String> countryList, RecyclerViewClickListenerMultiple itemClickListener, boolean isProfileTab, int type) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        // Clearing the single listener sends this instance's taps to the multiple listener.
        this.itemClickListener = null;
        this.mulItemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
        this.type = type;
    }

    @Override
    public NationalityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is fixed per adapter by isProfileTab; viewType is ignored.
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
      return countryList != null ? countryList.size():0;
    }

    /**
     * After filtering, taps report strings from filteredList, because onClick reads the current
     * list.
     */
    public void filterList(ArrayList<String> filteredList) {
        countryList = filteredList;
        notifyDataSetChanged();
    }

    public class NationalityViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        TextView tvCountry;
        public NationalityViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_nation);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The country is read from the current list at tap time. A tap while the holder has no
            // position (-1) is ignored.
            if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The single listener takes precedence. When it is null, the multiple listener is
            // called without a check, so a null listener passed to the four-argument constructor
            // leaves both unset and the tap throws.
            if(itemClickListener != null)
                itemClickListener.recyclerViewOnItemClicked(v, countryList.get(getAbsoluteAdapterPosition()));
            else
                mulItemClickListener.recyclerViewOnItemClicked(v, countryList.get(getAbsoluteAdapterPosition()),type);
        }
    }

    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View v, String country);

    }

    public interface RecyclerViewClickListenerMultiple {
        /**
         * type is the value given to the five-argument constructor, passed back unchanged.
         */
        void recyclerViewOnItemClicked(View v, String country, int type);

    }
}
