/*
 * Binds a list of strings to rows with a delete icon and only ever reads that list. A tap on the
 * icon looks up the row's current position and passes that entry's text to
 * SymptomsDeletedListener.
 */
package com.elnobex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

import java.util.List;

/**
 * Shows the entries the patient added (symptoms, allergies or medications) as removable rows. The
 * list is the caller's own; tapping a row's delete mark hands that entry to the listener, which
 * removes it and refreshes.
 */
public class SymptomRVAdapter extends RecyclerView.Adapter<SymptomRVAdapter.SymptomViewHolder> {

    public interface SymptomsDeletedListener {
        void onDeleted(String string);
    }

    private final List<String> symptoms;
    private final SymptomsDeletedListener listener;

    public SymptomRVAdapter(List<String> symptoms, SymptomsDeletedListener listener) {
        this.symptoms = symptoms;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SymptomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SymptomViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_symptom, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SymptomViewHolder holder, int position) {
        holder.tvSymptom.setText(symptoms.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return symptoms != null ? symptoms.size() : 0;
    }

    public class SymptomViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSymptom;

        SymptomViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSymptom = itemView.findViewById(R.id.tv_symptom);
            ImageView ivDelete = itemView.findViewById(R.id.iv_delete);
            // The handler is attached once per holder and reads the position at tap time, so it
            // stays correct after the holder is rebound to another row. Taps that give NO_POSITION
            // are dropped.
            ivDelete.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // The entry's text, not its index, is passed. With two "fever" rows the
                    // listener cannot tell which one was tapped.
                    listener.onDeleted(symptoms.get(position));
                }
            });
        }
    }
}
