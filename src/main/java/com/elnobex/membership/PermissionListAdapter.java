/*
 * Shows a list of permission tiles in a RecyclerView and reports taps to a listener. The adapter
 * inflates one row layout per holder and binds each PermissionBody into it. A tile whose
 * permission string is "da-care", matched without case, shows only an image; every other tile
 * shows text with an icon above it. setItems() swaps in a new list and redraws every row.
 */
package com.elnobex.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.PermissionBody;

import java.util.ArrayList;

public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.ViewHolder> {

    /**
     * Read at bind time and again inside each click handler, so both must see the same list; it
     * must not be null, because getItemCount() calls size() on it.
     */
    private ArrayList<PermissionBody> permissions;
    private Context context;
    private PermissionClickListener permissionClickListener;

    public PermissionListAdapter(Context context, ArrayList<PermissionBody> permissions, PermissionClickListener permissionClickListener) {
        this.context = context;
        this.permissions = permissions;
        this.permissionClickListener = permissionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params resolve against it.
        View v = LayoutInflater.from(context).inflate(R.layout.permission_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PermissionBody body = permissions.get(position);
        // The DA care tile shows an image instead of text
        if (body.getPermissionString().equalsIgnoreCase("da-care")) {
            // Both branches set both visibilities because holders are reused. Without this, a
            // recycled "da-care" row would keep its hidden text view when bound to an ordinary
            // item.
            holder.tView.setVisibility(View.GONE);
            holder.iView.setVisibility(View.VISIBLE);
            holder.iView.setImageResource(body.getDrawable());
        } else {
            holder.iView.setVisibility(View.GONE);
            holder.tView.setVisibility(View.VISIBLE);
            // The four arguments are start, top, end and bottom, so the drawable sits above the
            // text.
            holder.tView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, body.getDrawable(), 0, 0);
            holder.tView.setText(body.getPermissions());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured from the bind call,
                // because later inserts or removals can shift it. NO_POSITION means the holder no
                // longer maps to an item, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                permissionClickListener.onTileClick(permissions.get(pos).getPermissionString());
            }
        });
    }

    /**
     * The list reference is replaced rather than copied, and every row is rebound.
     */
    public void setItems(ArrayList<PermissionBody> permissions) {
        this.permissions = permissions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.t_view)
        TextView tView;
        @BindView(R.id.i_view)
        ImageView iView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The listener receives the permission string used for the "da-care" check, not the text shown
     * on the tile.
     */
    public interface PermissionClickListener {

        void onTileClick(String permissionName);
    }

}
