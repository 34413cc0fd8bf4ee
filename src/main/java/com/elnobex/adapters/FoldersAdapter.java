/*
 * Lists uploaded report folders as cards showing the name, a formatted date, an optional dependent
 * name and a badge for a lab or user upload. The dependent name is given at construction and is
 * the same for every row. A folder with neither id nor reportId is marked pending and cannot be
 * tapped. Any other folder passes itself to the FolderListener on tap. Each branch of
 * onBindViewHolder sets both visibility and content, since holders are reused between folders.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.upload.Folder;
import com.elnobex.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder> {

    private Context context;
    private List<Folder> list = new ArrayList<>();
    private FolderListener listener;
    private String dependentName;

    public FoldersAdapter(List<Folder> list, String dependentName, Context context, FolderListener listener) {
        this.list = list;
        this.dependentName = dependentName;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_patient_category, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // f is final and captured by the click listener, so a tap sends the folder bound here, not
        // one looked up at tap time.
        final Folder f = list.get(position);

        holder.tvName.setText(f.name);

        // Date choice: a non-empty documentDate wins, then uploadedOn, and otherwise the
        // description is hidden. Either value is read with a timestamp pattern that has
        // milliseconds and a zone offset, and shown as day, abbreviated month, year.
        if (!TextUtils.isEmpty(f.documentDate)) {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(DateUtils.formatDate(f.documentDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd-MMM-yyyy"));
        } else if(!TextUtils.isEmpty(f.uploadedOn)) {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(DateUtils.formatDate(f.uploadedOn, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd-MMM-yyyy"));
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }

        // dependent name
        if(!TextUtils.isEmpty(dependentName)) {
            holder.tvDependentName.setVisibility(View.VISIBLE);
            holder.tvDependentName.setText(dependentName);
        }else {
            holder.tvDependentName.setVisibility(View.GONE);
        }

        // uploaded by
        if(f.isUploadedByLab) {
            holder.tvUploadedBy.setText(R.string.lab);
            holder.tvUploadedBy.setBackgroundResource(R.drawable.uploaded_by_lab);
        }else {
            holder.tvUploadedBy.setText(R.string.uploaded);
            holder.tvUploadedBy.setBackgroundResource(R.drawable.uploaded_by_user);
        }

        // disable report with no report id
        if(TextUtils.isEmpty(f.id) && TextUtils.isEmpty(f.reportId)){
            holder.tvUploadedBy.setText(R.string.pending_from_lab);
            holder.tvUploadedBy.setBackgroundResource(R.drawable.report_pending);
            // Clearing matters because a recycled holder may still carry the listener of a folder
            // bound earlier.
            holder.card_view.setOnClickListener(null);
        }else {
            // enable item click on views
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(f);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.ivAdd)
        ImageView ivAdd;
        @BindView(R.id.tvUploadedBy)
        TextView tvUploadedBy;
        @BindView(R.id.tvDependentName)
        TextView tvDependentName;
        @BindView(R.id.card_view)
        CardView card_view;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // These visibilities do not vary per row, so they are set once when the holder is
            // created.
            ivAdd.setVisibility(View.GONE);
            tvUploadedBy.setVisibility(View.VISIBLE);
        }
    }

    public interface FolderListener {
        void onItemSelected(Folder folder);
    }
}
