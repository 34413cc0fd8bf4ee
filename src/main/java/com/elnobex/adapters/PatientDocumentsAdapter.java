/*
 * Lists a patient's documents as underlined names with checkboxes, optionally capped to a fixed
 * number of rows. Tapping a name asks the PatientDocumentsListener to fetch the file, by lab
 * request and report id for lab uploads or by document id otherwise. Ticking a box by hand flips
 * that document's selected flag, redraws the list and reports the position and new state. The
 * holder re-reads the flag on every bind, so the Document objects carry the checkbox state across
 * recycling.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.upload.Document;

import java.util.List;

public class PatientDocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Document> list;
    private PatientDocumentsListener mListener;
    /**
     * Upper bound on rows shown; getItemCount returns the smaller of it and the list size.
     */
    private int mLimit = 0;

    public PatientDocumentsAdapter(Context context, List<Document> list, PatientDocumentsListener mListener) {
        this.context = context;
        this.list = list;
        this.mListener = mListener;

        // With this constructor the cap is the list size at construction time, so later additions
        // beyond it are not counted by getItemCount.
        mLimit = list != null ? list.size() : 0;

    }

    public PatientDocumentsAdapter(Context context, List<Document> list, PatientDocumentsListener mListener, int length) {
        this.context = context;
        this.list = list;
        this.mListener = mListener;
        // With length 3 and 10 documents, 3 rows show; with length 3 and 2 documents, 2 rows show.
        mLimit = length;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_document_preconsult, parent, false);
        return new DocumentHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        DocumentHolder holder = (DocumentHolder)viewHolder;
        final Document document = list.get(position);
        holder.setItemView(document);

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lab uploads are fetched by lab request and report id, other documents by their
                // own id, both with the file extension.
                if(document.isUploadedByLab) {
                    mListener.fetchLabDocument(document.labRequestId, document.reportId,  document.fileExtension);
                } else {
                    mListener.fetchUserDocument(document.documentId,  document.fileExtension);
                }
            }
        });


        holder.cbDocument.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only while the user touches the box, so changes made in code
                // do not toggle the document or reach the listener.
                if(buttonView.isPressed()){
                    updateList(position);
                    mListener.itemChecked(position, isChecked);
                }

            }
        });
    }

    /**
     * Flips the selected flag of the document at pos and leaves the others as they are; the full
     * redraw then rebinds every checkbox from its flag.
     */
    private void updateList(int pos) {
        for(int i = 0 ; i < list.size() ; i++) {
            Document document = list.get(i);
            if(i == pos){
                if (document.isSelected())
                    document.setSelected(false);
                else
                    document.setSelected(true);
                list.set(i, document);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 rows; otherwise the cap limits the count.
        return list == null ? 0 : Math.min(mLimit, list.size());

    }

    public class DocumentHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        CheckBox cbDocument;

        Context context;

        public DocumentHolder(View view, Context context) {
            super(view);
            this.context = context;
            tvName = (TextView) view.findViewById(R.id.tvName);
            // Adds the underline flag to the existing paint flags rather than replacing them,
            // keeping the other text settings.
            tvName.setPaintFlags(tvName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cbDocument = (CheckBox) view.findViewById(R.id.cbDocument);
        }

        public void setItemView(Document document) {
            tvName.setText(document.name);
            // Removes the listener left from the previous bind before setting the checked state,
            // so a recycled holder does not fire the old row's listener with the new row's value.
            cbDocument.setOnCheckedChangeListener(null);
            if(document.isSelected()){
                cbDocument.setChecked(true);
            } else {
                cbDocument.setChecked(false);
            }
        }
    }


    public interface PatientDocumentsListener {
        void fetchUserDocument(String userDocumentId,  String fileExtension);
        /**
         * Used for documents with isUploadedByLab set; fetchUserDocument takes only the document
         * id.
         */
        void fetchLabDocument(String labRequestId, String reportId,  String fileExtension);
        /**
         * pos is the adapter position captured when the row was bound; isChecked is the box's new
         * state.
         */
        void itemChecked(int pos, boolean isChecked);
    }

}
