/*
 * Shows answer strings as tappable rows. A tap reports the answer text together with the tag given
 * at construction, so one listener can tell which question's list the answer came from. Row views
 * are bound through ButterKnife with the generated binding class.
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

import java.util.ArrayList;
import java.util.List;

public class CovidAnswerAdapter extends RecyclerView.Adapter<CovidAnswerAdapter.ViewHolder>{

    private Context context;
    /**
     * The constructor replaces this initial empty list.
     */
    private List<String> list=new ArrayList<>();
    private CovidAnswerListener listener;
    private String tag;

    public CovidAnswerAdapter(List<String> list, Context context, CovidAnswerListener listener, String tag){
        this.list=list;
        this.context=context;
        this.listener=listener;
        this.tag=tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.text,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.text.setText(list.get(position));
        // A new click listener replaces the old one on each bind. The position is read at click
        // time instead of being captured here, so the reported text follows rows that have moved.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 listener.onAnswerSelected(list.get(holder.getAdapterPosition()),tag);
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
            // Fills the @BindView fields through the generated binding class, which fails if
            // R.id.text is missing.
            ButterKnife.bind(this,itemView);

        }
    }

    public interface CovidAnswerListener {
        void onAnswerSelected(String title,String tag);
    }
}
