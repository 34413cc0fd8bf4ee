/*
 * Builds the rows of an appointment detail screen as a RecyclerView list. Each DocModel in the
 * list only decides which kind of row appears at its position. The content of every row comes from
 * the one Appointment passed to the constructor. getItemViewType maps the DocModel type string to
 * a view-type constant, and doctorAdvisor swaps the photo and consultation rows for their
 * cross-border layouts. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it. For consultation rows, the DocModel's expand flag also records
 * whether the payment details are currently hidden.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.appointment.Appointment;
import com.elnobex.data.network.model.appointment.ClinicInfo;
import com.elnobex.data.network.model.appointment.ConsultFee;
import com.elnobex.document.DocModel;
import com.elnobex.utils.DateUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

/**
 * The holder type is the generic RecyclerView.ViewHolder because three holder classes share this
 * adapter. onBindViewHolder casts each holder back according to its view type.
 */
public class AppointmentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DocModel> list;
    /**
     * This one appointment feeds every row. The rows differ only in which part of it they show:
     * provider, clinic or fee.
     */
    private Appointment appointment;
    /**
     * When true, types "0" and "2" resolve to the cross-border photo and consultation layouts
     * instead of the standard ones.
     */
    private boolean doctorAdvisor;

    public AppointmentDetailAdapter(Context context, ArrayList<DocModel> list, Appointment appointment, boolean doctorAdvisor) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.appointment = appointment;
        this.doctorAdvisor = doctorAdvisor;
    }

    /**
     * The view-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. The photo and consultation kinds each have a standard code and a
     * cross-border code.
     */
    public class VIEW_TYPES {

        public static final int PHOTO_VIEW = 4;
        public static final int CLINIC_VIEW = 5;
        public static final int CONSULTATION_VIEW = 6;
        public static final int PHOTO_VIEW_CROSS_BORDER = 7;
        public static final int CONSULTATION_VIEW_CROSS_BORDER = 8;
    }

    /**
     * Picks the layout from the view type. The two photo codes share PhotoViewHolder, and the two
     * consultation codes share ConsultationHolder. Each holder receives the viewType so it knows
     * which extra views its layout contains.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View v = null;

        if(viewType == VIEW_TYPES.PHOTO_VIEW){
            v = inflater.inflate(R.layout.photo_view_item, viewGroup, false);
            return new PhotoViewHolder(v, viewType);
        }

        else if (viewType == VIEW_TYPES.PHOTO_VIEW_CROSS_BORDER){
            v = inflater.inflate(R.layout.photo_view_item_crossborder, viewGroup, false);
            return new PhotoViewHolder(v, viewType);
        }
        else if(viewType == VIEW_TYPES.CLINIC_VIEW){
            v = inflater.inflate(R.layout.clinic_item, viewGroup, false);
            return new AppointmentDetailAdapter.ClinicHolder(v);
        }else if(viewType == VIEW_TYPES.CONSULTATION_VIEW){
            v = inflater.inflate(R.layout.consultation_item, viewGroup, false);
            return new AppointmentDetailAdapter.ConsultationHolder(v, context, viewType);
        }
        else if(viewType == VIEW_TYPES.CONSULTATION_VIEW_CROSS_BORDER){
            v = inflater.inflate(R.layout.consultation_item_crossborder, viewGroup, false);
            return new AppointmentDetailAdapter.ConsultationHolder(v, context, viewType);
        }
        return null;
    }

    /**
     * Dispatches on the holder's own view type rather than on the list entry. Photo and clinic
     * rows just pass the shared appointment to their holder. Consultation rows also wire up the
     * expand and collapse behaviour.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = viewHolder.getItemViewType();

        if(viewType == VIEW_TYPES.PHOTO_VIEW){
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            holder.setItemView(appointment);
        }
        else  if(viewType == VIEW_TYPES.PHOTO_VIEW_CROSS_BORDER){
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            holder.setItemView(appointment);

        }
        else if(viewType == VIEW_TYPES.CLINIC_VIEW)
        {
            AppointmentDetailAdapter.ClinicHolder holder = (AppointmentDetailAdapter.ClinicHolder) viewHolder;
            holder.setItemView(context, appointment.getClinicInfo(), appointment);
        }else if(viewType == VIEW_TYPES.CONSULTATION_VIEW){
            final AppointmentDetailAdapter.ConsultationHolder consultationHolder = (AppointmentDetailAdapter.ConsultationHolder) viewHolder;
            consultationHolder.setItemView(appointment.getConsultFee());

            // Every bind starts the consultation row with the card image, paid label and paid name
            // hidden. It also sets the row's DocModel flag to true, so the flag value true means
            // the payment details are collapsed and the down arrow is shown.
            consultationHolder.img_card_type.setVisibility(View.GONE);
            consultationHolder.txt_paid_label.setVisibility(View.GONE);
            consultationHolder.txt_paid_name.setVisibility(View.GONE);
            list.get(position).setExpand(true);
            consultationHolder.img_expand.setImageResource(R.drawable.drop_arrow);

            final AppointmentDetailAdapter.ConsultationHolder finalConsultationHolder = consultationHolder;
            // Clicking the card toggles the payment details. The listener uses the position
            // captured at bind time to read and write that row's expand flag.
            finalConsultationHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(list.get(position).isExpand()) {
                        // Details can only be expanded when the fee amount is above zero. With an
                        // amount of 0, a click on a collapsed row changes nothing and the flag
                        // stays true.
                        if(appointment.getConsultFee().getAmount() > 0) {

                            consultationHolder.img_card_type.setVisibility(View.VISIBLE);
                            consultationHolder.txt_paid_label.setVisibility(View.VISIBLE);
                            consultationHolder.txt_paid_name.setVisibility(View.VISIBLE);

                            list.get(position).setExpand(false);
                            consultationHolder.img_expand.setImageResource(R.drawable.up_arrow);
                        }
                    }else{
                        consultationHolder.img_card_type.setVisibility(View.GONE);
                        consultationHolder.txt_paid_label.setVisibility(View.GONE);
                        consultationHolder.txt_paid_name.setVisibility(View.GONE);

                        list.get(position).setExpand(true);
                        consultationHolder.img_expand.setImageResource(R.drawable.drop_arrow);
                    }
                }
            });

            // The expand arrow carries the same toggle as the card, so tapping either one has the
            // same effect on the flag and the visibility of the three detail views.
            consultationHolder.img_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(list.get(position).isExpand()) {
                        if(appointment.getConsultFee().getAmount() > 0) {

                            consultationHolder.img_card_type.setVisibility(View.VISIBLE);
                            consultationHolder.txt_paid_label.setVisibility(View.VISIBLE);
                            consultationHolder.txt_paid_name.setVisibility(View.VISIBLE);

                            list.get(position).setExpand(false);
                            consultationHolder.img_expand.setImageResource(R.drawable.up_arrow);
                        }
                    }else{
                        consultationHolder.img_card_type.setVisibility(View.GONE);
                        consultationHolder.txt_paid_label.setVisibility(View.GONE);
                        consultationHolder.txt_paid_name.setVisibility(View.GONE);

                        list.get(position).setExpand(true);
                        consultationHolder.img_expand.setImageResource(R.drawable.drop_arrow);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps the DocModel type string to a view type. For example, "0" with doctorAdvisor true gives
     * PHOTO_VIEW_CROSS_BORDER (7). "1" always gives CLINIC_VIEW regardless of the flag. Any other
     * string returns 0, which matches none of the VIEW_TYPES codes.
     */
    @Override
    public int getItemViewType(int position) {

        String itemType;
        itemType = list.get(position).getType();
        switch (itemType){
            case "2":
                return doctorAdvisor ? VIEW_TYPES.CONSULTATION_VIEW_CROSS_BORDER : VIEW_TYPES.CONSULTATION_VIEW;
            case "1":
                return VIEW_TYPES.CLINIC_VIEW;
            case "0":
                return doctorAdvisor ? VIEW_TYPES.PHOTO_VIEW_CROSS_BORDER : VIEW_TYPES.PHOTO_VIEW;
            default:
                return 0;
        }
    }

    /**
     * Shows the provider's photo, name, clinic and country, plus the appointment time. The
     * cross-border variant also shows the primary doctor in a second set of "primary" views.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        SimpleDraweeView img_dr, img_dr_primary;
        TextView tv1;
        TextView txt_dr_name, tvClinic, tvCountry, tvSpecialistService, txt_date_time, txt_dr_name_primary, tvSpecialistServicePrimary, tvClinicPrimary,tvCountryPrimary;
        int viewType;
        public PhotoViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            img_dr = (SimpleDraweeView)itemView.findViewById(R.id.img_dr);

            // img_dr_primary and tv1 exist only in the cross-border layout, so they are looked up
            // and tv1 is made visible only for that view type. In the standard layout they stay
            // null.
            if(viewType == VIEW_TYPES.PHOTO_VIEW_CROSS_BORDER){
                img_dr_primary = (SimpleDraweeView)itemView.findViewById(R.id.img_dr_Primary);
                tv1 = (TextView)itemView.findViewById(R.id.tv1);
                tv1.setVisibility(View.VISIBLE);
            }

            txt_date_time = (TextView)itemView.findViewById(R.id.txt_date_time);
            txt_dr_name = (TextView)itemView.findViewById(R.id.txt_dr_name);
            tvClinic = (TextView)itemView.findViewById(R.id.tvClinic);
            tvCountry = (TextView)itemView.findViewById(R.id.tvCountry);
            tvSpecialistService = (TextView) itemView.findViewById(R.id.tvSpecialistService);
            // The primary doctor's text views are likewise bound only for the cross-border layout.
            // Every later use of them is guarded by the same view-type check.
            if(viewType == VIEW_TYPES.PHOTO_VIEW_CROSS_BORDER){
                tvCountryPrimary = (TextView)itemView.findViewById(R.id.tvCountryPrimary);
                tvClinicPrimary = (TextView)itemView.findViewById(R.id.tvClinicPrimary);
                txt_dr_name_primary = (TextView)itemView.findViewById(R.id.txt_dr_name_primary);
                tvSpecialistServicePrimary = (TextView) itemView.findViewById(R.id.tvSpecialistServicePrimary);
            }
        }

        /**
         * The local variables start from defaults and are filled from the provider info. In the
         * cross-border case they are then overwritten with the advisor's data. The shared tail
         * then writes them into the views. If the provider info is null, no provider fields are
         * touched and only the date is set.
         */
        public void setItemView(Appointment appointment)
        {
            String providerName = "";
            String providerClinic = "";
            String countryName = "";
            String provideType = "";
            String designation = "";
            boolean isDoctor = true;
            String specialistType = "";

            if(appointment.getProviderInfo() !=null) {
                if(!TextUtils.isEmpty(appointment.getProviderInfo().getProviderImgUrl())) {
                    String imgUrl;
                    // A picture path that does not start with "http" is treated as relative and
                    // prefixed with the fixed base host. A full URL is used as it is.
                    if (!appointment.getProviderInfo().getProviderImgUrl().startsWith("http"))
                        imgUrl = "https://user.clinic.example" + appointment.getProviderInfo().getProviderImgUrl();
                    else
                        imgUrl = appointment.getProviderInfo().getProviderImgUrl();

                    // Limiting the lowest permitted request level to DISK_CACHE means Fresco will
                    // not fetch this request from the network. It is only served from memory or
                    // disk.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                            .build();

                    // Checks whether the encoded image is already in Fresco's main disk cache. The
                    // cache key is computed from the same request that would be used to load it.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                    boolean isInCache = (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey));

                    // A cached image is shown through a new controller built on the disk-limited
                    // request. Passing the old controller lets the view reuse it rather than
                    // create a fresh one.
                    if(isInCache) {
                        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(img_dr.getController())
                                .build();
                        img_dr.setController(draweeController);
                    }else {
                        // If the image is not cached, it is loaded by URI through Fresco's normal
                        // pipeline, which may go to the network.
                        img_dr.setImageURI(imgUrl);
                    }
                }

                providerName = appointment.getProviderInfo().getProviderName();
                provideType = appointment.getProviderInfo().getProviderType();
                providerClinic = appointment.getProviderInfo().getProviderClinic();
                designation = appointment.getProviderInfo().getDesignation();
                specialistType = appointment.getProviderInfo().getSpecialistType();
                isDoctor = appointment.getProviderInfo().isSpecialist();

                // In the cross-border layout, the primary doctor gets the second image and text
                // views. The advisor's data then replaces the provider values in the main views.
                if(viewType == VIEW_TYPES.PHOTO_VIEW_CROSS_BORDER){
                    if (!TextUtils.isEmpty(appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl())) {
                        String imgUrl;
                        if (!appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl().startsWith("http"))
                            imgUrl = "https://user.clinic.example" + appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl();
                        else
                            imgUrl = appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl();

                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                .build();

                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                        boolean isInCache = (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey));

                        if (isInCache) {
                            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setOldController(img_dr_primary.getController())
                                    .build();
                            img_dr_primary.setController(draweeController);
                        } else {
                            img_dr_primary.setImageURI(imgUrl);
                        }
                    }

                    // The advisor's picture is loaded into img_dr, the same view that received the
                    // provider image above. When both URLs are present, the advisor image is the
                    // one applied last.
                    if(!TextUtils.isEmpty(appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl())) {
                        String imgUrl;
                        if (!appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl().startsWith("http"))
                            imgUrl = "https://user.clinic.example" + appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl();
                        else
                            imgUrl = appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl();

                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                .build();

                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                        boolean isInCache = (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey));

                        if(isInCache) {
                            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setOldController(img_dr.getController())
                                    .build();
                            img_dr.setController(draweeController);
                        }else {
                            img_dr.setImageURI(imgUrl);
                        }
                    }

                    // primary doctor shown beside the advisor
                    String doctorName = appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getFirstName();
                    // The primary doctor's name takes the same suffix rule as the main name. The
                    // provider type is used when it is non-empty; otherwise the specialty is used
                    // when the appointment is a specialist consult; otherwise the name stands
                    // alone.
                    String doctorType = appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProviderType();
                    boolean isSpecialistConsult = appointment.getAppointmentDetails().isSpecialistConsult();
                    String doctorSpecialty = appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getSpecialty();
                    if(!TextUtils.isEmpty(doctorType)){
                        txt_dr_name_primary.setText(doctorName + " ("+ doctorType +")");
                    }else if(isSpecialistConsult){
                        txt_dr_name_primary.setText(doctorName + " ("+ doctorSpecialty +")");
                    }else {
                        txt_dr_name_primary.setText(doctorName);
                    }
                    tvClinicPrimary.setText(appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getClinicName());
                    tvCountryPrimary.setText(appointment.getAppointmentDetails().getCrossBorderData().getDoctorInfo().getCountryName());

                    // The advisor's name is built from first and last name joined by a space. A
                    // missing part would appear as the text "null" because of string
                    // concatenation.
                    providerName = appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getFirstName()
                            +" "+appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getLastName();
                    providerClinic= appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getClinicName();
                    countryName= appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getCountryName();
                    provideType = appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProviderType();
                    designation =  appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getDesignation();
                    // In the cross-border case, whether the specialist suffix is used depends on
                    // the appointment's specialist-consult flag rather than on the provider info.
                    isDoctor = appointment.getAppointmentDetails().isSpecialistConsult();
                    specialistType = appointment.getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getSpecialty();
                }

                tvClinic.setText(providerClinic);
                // countryName is only assigned in the cross-border branch, so the standard layout
                // sets this view to an empty string.
                tvCountry.setText(countryName);
                // The suffix rule: a non-empty provider type is shown in parentheses; otherwise,
                // if isDoctor is set, the specialist type is shown; otherwise the name stands
                // alone. For example, with an empty type, isDoctor true and specialist type
                // Cardiology, the name gets " (Cardiology)" appended.
                if(!TextUtils.isEmpty(provideType)){
                    txt_dr_name.setText(providerName + " ("+ provideType +")");
                }else if(isDoctor){
                    txt_dr_name.setText(providerName + " ("+ specialistType +")");
                }else {
                    txt_dr_name.setText(providerName);
                }
            }

            // The appointment time is set only when the details exist and the time string is
            // non-empty. It is converted with DateUtils.utcToLocal using the pattern hour:minute
            // am/pm, day, month name, year.
            if(appointment.getAppointmentDetails() != null) {
                if(!TextUtils.isEmpty(appointment.getAppointmentDetails().getAppointmentTime()))
                    txt_date_time.setText(DateUtils.utcToLocal(appointment.getAppointmentDetails().getAppointmentTime(), "hh:mm a, dd MMMM yyyy"));
            }
        }
    }

    /**
     * Shows the clinic name, address, opening hours, country and logo. It also shows a "primary"
     * marker for cross-border consultations.
     */
    public class ClinicHolder extends RecyclerView.ViewHolder
    {
        private ImageView img_clinic;
        private TextView txt_clinic_name, txt_clinic_address, txt_country, txt, txt_primary, txt_opening_time;

        public ClinicHolder(@NonNull View itemView) {
            super(itemView);
            img_clinic = (ImageView)itemView.findViewById(R.id.img_clinic);
            txt_clinic_name = (TextView)itemView.findViewById(R.id.txt_clinic_name);
            txt_clinic_address = (TextView)itemView.findViewById(R.id.txt_clinic_address);
            txt_country = (TextView)itemView.findViewById(R.id.txt_country);
            txt = (TextView)itemView.findViewById(R.id.txt);
            txt_primary = (TextView)itemView.findViewById(R.id.txt_primary);
            txt_opening_time = (TextView)itemView.findViewById(R.id.txt_opening_time);
        }

        /**
         * Each text field is filled when its value is non-empty and hidden with GONE otherwise.
         * The static txt view is always hidden.
         */
        public void setItemView(Context context, ClinicInfo clinicInfo, Appointment appointment){
            // The cross-border flag is a Boolean that may be null. txt_primary is shown only when
            // the details exist and the flag is true; a null flag or missing details hides it.
            if(appointment.getAppointmentDetails() != null && appointment.getAppointmentDetails().getCrossBorderConsultation() != null){
                if(appointment.getAppointmentDetails().getCrossBorderConsultation()){
                    txt_primary.setVisibility(View.VISIBLE);
                }else {
                    txt_primary.setVisibility(View.GONE);
                }
            }else {
                txt_primary.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(clinicInfo.getAddress())){
                txt_clinic_address.setText(clinicInfo.getAddress());
            } else {
                txt_clinic_address.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(clinicInfo.getName())){
                txt_clinic_name.setText(clinicInfo.getName());
            } else {
                txt_clinic_name.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(clinicInfo.getOpeningHrs())){
                txt_opening_time.setText(clinicInfo.getOpeningHrs());
            } else {
                txt_opening_time.setVisibility(View.GONE);
            }

            // The country comes from the appointment's provider info, not from clinicInfo. It is
            // set and made visible only when non-empty.
            if(!TextUtils.isEmpty(appointment.getProviderInfo().getCountry())){
                txt_country.setText(appointment.getProviderInfo().getCountry());
                txt_country.setVisibility(View.VISIBLE);
            }

            txt.setVisibility(View.GONE);

            // Relative logo paths get the same base-host prefix as the provider photos. Glide
            // shows the clinic drawable as a placeholder while loading. Without a logo, that
            // drawable is set directly.
            if(!TextUtils.isEmpty(clinicInfo.getLogo())){

                String imgUrl;
                if(!clinicInfo.getLogo().startsWith("http"))
                    imgUrl = "https://user.clinic.example" + clinicInfo.getLogo();
                else
                    imgUrl = clinicInfo.getLogo();

                Glide.with(context)
                        .load(imgUrl)
                        .fitCenter()
                        .dontAnimate()
                        .placeholder(R.drawable.clinic)
                        .into(img_clinic);
            }else {
                img_clinic.setImageResource(R.drawable.clinic);
            }
        }
    }

    /**
     * Shows the consultation fee and how it was paid. The adapter's bind code toggles the three
     * payment-detail views through the package-visible fields.
     */
    public class ConsultationHolder extends RecyclerView.ViewHolder{

        TextView txt_header_price, txt_paid_name, txt_paid_label;
        ImageView img_card_type, img_expand;
        CardView cardView;
        private Context context;

        public ConsultationHolder(@NonNull View itemView, Context context, int viewType) {
            super(itemView);

            this.context = context;

            // views are only bound for the standard consultation layout
            if(viewType == VIEW_TYPES.CONSULTATION_VIEW) {
                cardView = (CardView)itemView.findViewById(R.id.cardview);
                txt_header_price = (TextView)itemView.findViewById(R.id.txt_header_price);
                txt_paid_name = (TextView)itemView.findViewById(R.id.txt_paid_name);
                txt_paid_label = (TextView)itemView.findViewById(R.id.txt_paid_label);
                img_card_type = (ImageView)itemView.findViewById(R.id.img_card_type);
                img_expand = (ImageView)itemView.findViewById(R.id.img_expand);
            }
        }

        /**
         * Fills the price, the payment method text and the card icon. It does not change
         * visibility, except to hide the expand arrow or the paid label; the adapter controls the
         * collapsed state.
         */
        public void setItemView(ConsultFee consultFee){

            // The price text is the app's currency string followed directly by the numeric amount,
            // with no separator.
            String amount = DAWApp.getInstance().getCurrency()+consultFee.getAmount();

            if(!TextUtils.isEmpty(amount)){
                txt_header_price.setText(amount);
                txt_header_price.setText(amount);
            }

            // A zero fee hides the arrow with INVISIBLE, so the arrow still takes up space. This
            // matches the adapter's rule that zero-fee rows never expand.
            if(consultFee.getAmount() == 0){
                img_expand.setVisibility(View.INVISIBLE);
            }

            // The wallet check is case-insensitive. Any other payment type is treated as a card:
            // the masked number is shown after the "ending with" string, separated by a space.
            if("DAWALLET".equalsIgnoreCase(consultFee.getPaymentProviderType())){
                txt_paid_name.setText(context.getString(R.string.da_wallet));
                img_card_type.setImageResource(R.drawable.ic_wallet);
            }else {
                if(!TextUtils.isEmpty(consultFee.getMaskedCardNum())){
                    txt_paid_name.setText(context.getResources().getString(R.string.ending_with)+" "+consultFee.getMaskedCardNum());
                }

                // Only "Visa" and "Master Card", compared case-insensitively, set a card icon.
                // Other non-empty card types leave the icon unchanged. An empty card type hides
                // the paid label instead.
                if(!TextUtils.isEmpty(consultFee.getCardType())){
                    if("Visa".equalsIgnoreCase(consultFee.getCardType())){
                        img_card_type.setImageResource(R.drawable.visa);
                    }else if("Master Card".equalsIgnoreCase(consultFee.getCardType())){
                        img_card_type.setImageResource(R.drawable.mastercard);
                    }
                } else {
                    txt_paid_label.setVisibility(View.GONE);
                }
            }
        }
    }
}
