package com.elnobex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

import java.util.List;

/**
 * Shows a list of strings as tappable rows and reports the tapped row's text and position. When
 * showSelectedRow is on, it also highlights the last tapped row.
 */
public class DropdownAdapter extends RecyclerView.Adapter<DropdownAdapter.DropdownViewHolder> {

    private int row_layout = R.layout.dropdown_row;
    /**
     * Starts at 0, so the first row shows as selected before any tap when showSelectedRow is on.
     */
    private int clickedRow = 0;
    private List<String> mData;
    private LayoutInflater mInflater;
    private DropdownClickListener mClickListener;
    private boolean showSelectedRow;

    // data is passed into the constructor
    public DropdownAdapter(Context context, List<String> data, int row_layout) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept as passed, so any later change to it needs a notify call before rows
        // update.
        this.mData = data;
        this.row_layout = row_layout;
    }

    public void setShowSelectedRow(boolean showSelectedRow) {
        this.showSelectedRow = showSelectedRow;
    }

    // inflates the row layout from xml when needed
    @Override
    public DropdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(row_layout, parent, false);
        return new DropdownViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(DropdownViewHolder holder, int position) {
        String optionName = mData.get(position);
        // Backgrounds are only set in this mode. Otherwise a recycled row keeps whatever
        // background its layout gives it.
        if(showSelectedRow){
            if(position == clickedRow){
                holder.myTextView.setBackgroundColor(Color.parseColor("#4dd8d8d8"));
            }else {
                holder.myTextView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        holder.myTextView.setText(optionName);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class DropdownViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView myTextView;

        DropdownViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.tvOption);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a layout is pending. Then no row
            // matches clickedRow, and getItem returns "".
            clickedRow = getAdapterPosition();
            if (mClickListener != null) mClickListener.onDropdownClicked(getItem(getAdapterPosition()), getAdapterPosition());
            // Rebinds every row so the highlight moves from the old row to the new one.
            if(showSelectedRow) notifyDataSetChanged();
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Any index outside 0..size-1 gives "" instead of throwing.
        if(id < mData.size() && id >= 0)
            return mData.get(id);
        else
            return "";
    }

    // allows clicks events to be caught
    public void setClickListener(DropdownClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this to respond to click events
    public interface DropdownClickListener {
        void onDropdownClicked(String option, int selectedPosition);
    }


}
