/*
 * Binds relationship strings to single-text rows and reports each tap through
 * RecyclerViewClickListener by adapter position, which the caller maps back to its own list. The
 * rows reuse the nationality layouts, so the text view is found by the tv_nation id.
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
 * Lists the relationships a guardian can have to a child; a tap reports the tapped position.
 * isProfileTab picks the profile row layout, as in NationalityAdapter.
 */
public class RelationshipAdapterProfile extends RecyclerView.Adapter<RelationshipAdapterProfile.RelationshipViewHolder> {

    private final Activity activity;
    private final List<String> relations;
    private final RecyclerViewClickListener listener;
    private final boolean isProfileTab;

    public RelationshipAdapterProfile(Activity activity, List<String> relations, RecyclerViewClickListener listener, boolean isProfileTab) {
        this.activity = activity;
        this.relations = relations;
        this.listener = listener;
        this.isProfileTab = isProfileTab;
    }

    @NonNull
    @Override
    public RelationshipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must contain a TextView with id tv_nation; otherwise the holder's text view
        // is null and binding throws.
        int layout = isProfileTab ? R.layout.item_nationality_profile : R.layout.item_nationality;
        return new RelationshipViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RelationshipViewHolder holder, int position) {
        holder.tvRelation.setText(relations.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return relations != null ? relations.size() : 0;
    }

    public class RelationshipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvRelation;

        RelationshipViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRelation = itemView.findViewById(R.id.tv_nation);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so a row that has moved reports where it is now.
            // NO_POSITION, given while a row is being removed or before layout, is ignored.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.recyclerViewOnItemClicked(v, position);
            }
        }
    }

    /**
     * The position is an index into the list passed to the constructor.
     */
    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View v, int position);
    }
}
