/*
 * Binds state names to single-text rows. Each holder listens for taps on its whole row and passes
 * the name found at the row's current position. The rows reuse the nationality layouts, so the
 * text view is found by the tv_nation id.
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

import java.util.List;

/**
 * Lists state names; a tap hands the tapped name to the listener. isProfileTab picks the profile
 * row layout, as in CountryAdapter.
 */
public class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder> {

    private final Activity activity;
    private final List<String> stateList;
    private final StateClickListener listener;
    private final boolean isProfileTab;

    public StateAdapter(Activity activity, List<String> stateList, StateClickListener listener, boolean isProfileTab) {
        this.activity = activity;
        this.stateList = stateList;
        this.listener = listener;
        this.isProfileTab = isProfileTab;
    }

    @NonNull
    @Override
    public StateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must contain a TextView with id tv_nation.
        int layout = isProfileTab ? R.layout.item_nationality_profile : R.layout.item_nationality;
        return new StateViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StateViewHolder holder, int position) {
        holder.tvState.setText(stateList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return stateList != null ? stateList.size() : 0;
    }

    public class StateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvState;

        StateViewHolder(@NonNull View itemView) {
            super(itemView);
            tvState = itemView.findViewById(R.id.tv_nation);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and NO_POSITION is ignored, so a tap on a row being
            // removed does nothing. The name then comes from the list as it is now.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onStateSelected(stateList.get(position));
            }
        }
    }

    /**
     * Receives the text exactly as stored in the list, so callers match it by value. Two equal
     * names cannot be told apart.
     */
    public interface StateClickListener {
        void onStateSelected(String state);
    }
}
