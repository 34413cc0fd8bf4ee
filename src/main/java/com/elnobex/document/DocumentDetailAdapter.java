/*
 * Maps a flat list of DocModel sections onto nine view types and binds each row from the one
 * Document given at construction. getItemViewType turns the section's type string into a view-type
 * id, and onCreateViewHolder inflates the matching layout. onBindViewHolder dispatches on the
 * holder's class rather than on the view-type id. Expand state is kept on each DocModel rather
 * than on the holder, so it survives recycling: toggle flips it and showExpanded redraws the body
 * and arrow. The consultant id, dependent id and dependent flag are only forwarded as extras to
 * the purchase screen.
 */
package com.elnobex.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.activity.ChooseServiceActivity;
import com.elnobex.activity.purchase.PurchaseActivity;

import java.util.ArrayList;

/**
 * The sections of one consult's documents on DocumentDetailActivity. Each DocModel's type (the
 * DocUtils section ids) picks its holder; every row binds from the one Document. A medical
 * document row opens its URL; a prescription still to be bought offers the purchase screen for
 * the consult.
 */
public class DocumentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The values only need to be distinct, since they are compared and never ordered. Both photo
     * ids build a PhotoViewHolder, each with its own layout.
     */
    private static final int PHOTO = 0, PHOTO_CROSS_BORDER = 22, CLINIC = 1, CONSULT_FEE = 2, PRESCRIPTION = 3,
            DETAIL = 4, RECEIPT = 5, PENDING = 12, FOLLOW_UP = 19;

    private final Context context;
    private final ArrayList<DocModel> list;
    /**
     * Shared by every row; the list decides only which sections appear and in what order.
     */
    private final Document document;
    /**
     * Not read by this adapter itself; they only become PurchaseActivity extras.
     */
    private final String consultantId, dependentId;
    private final boolean isDependent;

    public DocumentDetailAdapter(Context context, ArrayList<DocModel> list, Document document, String consultantId,
                                 String dependentId, boolean isDependent) {
        this.context = context;
        this.list = list;
        this.document = document;
        this.consultantId = consultantId;
        this.dependentId = dependentId;
        this.isDependent = isDependent;
    }

    /**
     * A string switch, so a null section type throws NullPointerException. Any type not named
     * here, including every document kind that titleOf knows, becomes RECEIPT.
     */
    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).getType()) {
            case DocUtils.doctor:
                // One section type gives two view types, so cross-border and ordinary doctor rows
                // are never recycled into each other's layout.
                return document.getCrossBorderConsultation() ? PHOTO_CROSS_BORDER : PHOTO;
            case DocUtils.clinic:
                return CLINIC;
            case DocUtils.consultFee:
                return CONSULT_FEE;
            case DocUtils.prescription:
                return PRESCRIPTION;
            case DocUtils.pending_docs:
                return PENDING;
            case DocUtils.followUp:
                return FOLLOW_UP;
            case DocUtils.diagnosis:
            case DocUtils.secondaryDiagnosis:
            case DocUtils.notes:
            case DocUtils.patientProvidedDocument:
                return DETAIL;
            default:
                return RECEIPT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The default branch builds a ReceiptHolder, which matches the default of getItemViewType,
        // so every id it returns has a holder.
        switch (viewType) {
            case PHOTO:
                return new PhotoViewHolder(inflater.inflate(R.layout.photo_view_item, parent, false), viewType);
            case PHOTO_CROSS_BORDER:
                return new PhotoViewHolder(inflater.inflate(R.layout.photo_view_item_crossborder, parent, false), viewType);
            case CLINIC:
                // ClinicHolder also takes the Document here, besides receiving it again at bind
                // time.
                return new ClinicHolder(inflater.inflate(R.layout.clinic_item, parent, false), document);
            case CONSULT_FEE:
                return new ConsultationHolder(inflater.inflate(R.layout.consultation_item, parent, false), context);
            case PRESCRIPTION:
                return new PrescriptionHolder(inflater.inflate(R.layout.item_document_prescription, parent, false), context);
            case PENDING:
                return new PendingDocsHolder(inflater.inflate(R.layout.item_document_pending, parent, false));
            case FOLLOW_UP:
                return new FollowUpHolder(inflater.inflate(R.layout.item_document_follow_up, parent, false));
            case DETAIL:
                return new DetailHolder(inflater.inflate(R.layout.item_document_detail, parent, false));
            default:
                return new ReceiptHolder(inflater.inflate(R.layout.item_document_receipt, parent, false));
        }
    }

    /**
     * Branches on the holder class, so both photo view types bind through the same branch.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Captured by the click lambdas below, which flip this model's expand flag when a row is
        // tapped.
        final DocModel model = list.get(position);
        String type = model.getType();
        if (viewHolder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) viewHolder).setItemView(document, document.getSpecialistConsult(), document.getSpecialistService());
            ((PhotoViewHolder) viewHolder).tvConsultStatus.setText(document.getConsultStatus());
        } else if (viewHolder instanceof ClinicHolder) {
            ((ClinicHolder) viewHolder).setItemView(context, document.getClinic(), document);
        } else if (viewHolder instanceof ConsultationHolder) {
            final ConsultationHolder holder = (ConsultationHolder) viewHolder;
            holder.setItemView(document.getConsultFee(), context.getString(R.string.consultation_fee));
            // The discount rows only mean something when there is a discount; the card has no more to open.
            holder.lyt_claim.setVisibility(document.getConsultFee().getDiscount() > 0 ? View.VISIBLE : View.GONE);
            holder.img_expand.setVisibility(View.GONE);
        } else if (viewHolder instanceof PrescriptionHolder) {
            final PrescriptionHolder holder = (PrescriptionHolder) viewHolder;
            holder.txt_header.setText(R.string.prescription);
            // Drops the views left by an earlier bind of this recycled holder before setItemView
            // fills the container again.
            holder.prescription_container.removeAllViews();
            holder.setItemView(document, document.getConsultCountry());
            // Applies the stored state on every bind, since a recycled holder may still show
            // another row's expansion.
            showExpanded(holder.prescription_container, holder.img_expand, model.isExpand());
            holder.cardView.setOnClickListener(v -> toggle(model, holder.prescription_container, holder.img_expand));
            // Medication still to be bought for this consult: the same purchase screen and extras as the
            // consult's document pop-up.
            boolean buy = Boolean.TRUE.equals(document.getPrescription().getIsBuyMedication());
            // Boolean.TRUE.equals treats a null flag as false, so the link is hidden.
            holder.txt_buy_medication.setVisibility(buy ? View.VISIBLE : View.GONE);
            // The listener is set even when the link is hidden; a GONE view receives no taps.
            holder.txt_buy_medication.setOnClickListener(v -> {
                Intent intent = new Intent(context, PurchaseActivity.class);
                intent.putExtra(DocUtils.consultantId, consultantId);
                intent.putExtra(DocUtils.dependentId, dependentId);
                intent.putExtra(DocUtils.consultForDependent, isDependent);
                context.startActivity(intent);
            });
        } else if (viewHolder instanceof PendingDocsHolder) {
            ((PendingDocsHolder) viewHolder).setNotes(context.getString(R.string.pending_docs_msg));
        } else if (viewHolder instanceof FollowUpHolder) {
            final FollowUpHolder holder = (FollowUpHolder) viewHolder;
            holder.txt_header.setText(R.string.consult_follow_up);
            holder.setItemView(document.getConsultFollowup());
            showExpanded(holder.txt_description, holder.img_expand, model.isExpand());
            holder.cardView.setOnClickListener(v -> toggle(model, holder.txt_description, holder.img_expand));
            // As with the medication flag, a null value counts as false and hides the button.
            holder.btnScheduleAppointment.setVisibility(Boolean.TRUE.equals(document.getScheduleNextConsult()) ? View.VISIBLE : View.GONE);
            // Opens the service choice screen without any extras about this consult.
            holder.btnScheduleAppointment.setOnClickListener(v -> context.startActivity(new Intent(context, ChooseServiceActivity.class)));
        } else if (viewHolder instanceof DetailHolder) {
            final DetailHolder holder = (DetailHolder) viewHolder;
            // The type picks the title and the text. Any DETAIL type other than the first three is
            // shown as patient-provided documents, which matches the four types getItemViewType
            // sends here.
            if (DocUtils.diagnosis.equals(type)) {
                holder.setItemView(context.getString(R.string.diagnosis), document.getDiagnosis());
            } else if (DocUtils.secondaryDiagnosis.equals(type)) {
                holder.setItemView(context.getString(R.string.secondary_diagnosis), document.getSecondaryDiagnosis());
            } else if (DocUtils.notes.equals(type)) {
                holder.setItemView(context.getString(R.string.notes_to_patient), document.getNotesToPatient());
            } else {
                holder.setItemView(context.getString(R.string.patient_provided_documents), document.getPatientProvidedMedicalDocType());
            }
            showExpanded(holder.txt_description, holder.img_expand, model.isExpand());
            holder.cardView.setOnClickListener(v -> toggle(model, holder.txt_description, holder.img_expand));
        } else if (viewHolder instanceof ReceiptHolder) {
            ReceiptHolder holder = (ReceiptHolder) viewHolder;
            // The title comes from titleOf, so an unknown document kind gets the generic receipt
            // title.
            holder.setItemView(context.getString(titleOf(type)));
            // No call of the backend sends a document by email, so only viewing is offered.
            holder.hideEmail();
            // May be null or empty. The view button is then GONE and cannot be tapped, so the
            // listener never calls startsWith on null.
            final String url = model.getDocumentUrl();
            holder.img_view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            holder.img_view.setOnClickListener(v -> {
                // When no installed app can view the URL, ActivityNotFoundException is swallowed
                // and the tap simply does nothing.
                try {
                    // A URL starting with "http" is opened as is; anything else is appended to
                    // DocUtils.BaseUrl with no separator added, so "docs/a.pdf" becomes BaseUrl +
                    // "docs/a.pdf".
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : DocUtils.BaseUrl + url)));
                } catch (ActivityNotFoundException ignored) {
                }
            });
        }
    }

    /**
     * Several kinds share a title: prescriptionReferral uses the prescription title, medicalDocs
     * the medical certificate title, and every other type the plain receipt title.
     */
    private static int titleOf(String type) {
        switch (type) {
            case DocUtils.medicalOpinion: return R.string.medical_opinion;
            case DocUtils.memo: return R.string.memo;
            case DocUtils.medicalDocs: return R.string.medical_certificate;
            case DocUtils.timeChit: return R.string.time_chit;
            case DocUtils.excuseChit: return R.string.excuse_chit;
            case DocUtils.specialistReferral: return R.string.specialist_referral;
            case DocUtils.labReferral: return R.string.lab_referral;
            case DocUtils.imagingReferral: return R.string.imaging_referral;
            case DocUtils.prescriptionReferral: return R.string.prescription;
            case DocUtils.consult_receipt: return R.string.consultation_receipt;
            default: return R.string.receipt;
        }
    }

    /**
     * An open row shows its body with the up arrow; a closed row hides it and shows the drop
     * arrow.
     */
    private static void showExpanded(View body, android.widget.ImageView arrow, boolean expand) {
        body.setVisibility(expand ? View.VISIBLE : View.GONE);
        arrow.setImageResource(expand ? R.drawable.up_arrow : R.drawable.drop_arrow);
    }

    /**
     * Writes the new state to the model first, so a later rebind of the same position restores it.
     */
    private static void toggle(DocModel model, View body, android.widget.ImageView arrow) {
        model.setExpand(!model.isExpand());
        showExpanded(body, arrow, model.isExpand());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
