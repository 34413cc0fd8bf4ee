/*
 * Lists quantity choices as strings and highlights the row whose position equals the given
 * previous selection with a translucent background and bold text. Each row's click reports the
 * item text and its current adapter position to the callback. ButterKnife binds the row's views
 * when each holder is constructed.
 */
package com.elnobex.marketplace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;

import java.util.ArrayList;

public class QuantityListAdapter extends RecyclerView.Adapter<QuantityListAdapter.ViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private CartQuantityAdapterCallback callback;
    /**
     * This value is compared with row positions rather than ids, and it is only set in the
     * constructor. Moving the highlight therefore needs a new adapter, and a value such as -1
     * highlights nothing.
     */
    private int prevSelectedId;


    public QuantityListAdapter(ArrayList<String> items, Context context, CartQuantityAdapterCallback callback, int prevSelectedId) {
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.prevSelectedId = prevSelectedId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_cart_quantity, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(QuantityListAdapter.ViewHolder holder, int position) {
        // The holder's adapter position is passed instead of the bind position; during a normal
        // bind the two are equal.
        holder.setUpViews(items.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvQty)
        TextView name;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.parent_item)
        LinearLayout parentItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setUpViews(final String item, final int position) {
            // Both branches set the background and the typeface, because holders are recycled and
            // would otherwise keep an earlier row's highlight.
            if (prevSelectedId == position) {
                parentItem.setBackgroundColor(Color.parseColor("#32d8d8d8"));
                name.setTypeface(name.getTypeface(), Typeface.BOLD);
            } else {
                parentItem.setBackgroundColor(Color.TRANSPARENT);
                // Typeface.create with NORMAL is used here, since passing the current bold
                // typeface to setTypeface with a style would not clear the bold.
                name.setTypeface(Typeface.create(name.getTypeface(), Typeface.NORMAL));
            }
            name.setText(item);
            // A new listener is attached on each bind. It captures the item text, but it reads the
            // position only at click time.
            parentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onQuantityClick(item, getAdapterPosition());
                }
            });
        }
    }

    public interface CartQuantityAdapterCallback {
        void onQuantityClick(String item, int position);
    }
}
