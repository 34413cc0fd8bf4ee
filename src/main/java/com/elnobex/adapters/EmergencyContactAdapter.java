/*
 * Lists plain strings as tappable text rows from text_emergency_contact and passes the tapped
 * string to an EmergencyContactSelectedListener. Each row's text field is bound through
 * ButterKnife in the ViewHolder. The listener comes from the constructor and is called without a
 * null check, so it must not be null.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;

import java.util.List;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.ViewHolder> {

    private Context context;
    private List<String> list;
    private EmergencyContactSelectedListener listener;

    public EmergencyContactAdapter(List<String> list, Context context, EmergencyContactSelectedListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.text_emergency_contact, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.text.setText(list.get(position));
        // A new listener is set on every bind. It reads holder.getAdapterPosition() at tap time
        // rather than the bound position, so it follows the row if items move.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContactSelected(list.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface EmergencyContactSelectedListener {
        /**
         * Receives the displayed string itself, taken from the list at the tapped position.
         */
        void onContactSelected(String relationId);
    }
}
