/*
 * Binds one consultation item into a RecyclerView row that shows photos, names, clinics,
 * countries, the specialist service and the consult time. The constructor finds the common views,
 * and for view type 22 it also finds the primary views. setItemView then takes one of two paths.
 * Cross-border items put the advisor into the main views and the doctor into the primary views,
 * while other items fill only the main views from the item's doctor. Photos load through Fresco,
 * which reuses the disk-cached encoded image when the main file cache already holds it.
 */
package com.elnobex.document;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView img_dr;
    TextView txt_date_time, tvClinic, tvCountry, txt_dr_name, tvConsultStatus,tvSpecialistService;


    /**
     * Primary views are found only for view type 22; in any other holder they stay null.
     */
    SimpleDraweeView  imgPrimary;
    TextView  txt_dr_name_primary, tvClinicPrimary, tvCountryPrimary;


    public PhotoViewHolder(View itemView, int viewType) {
        super(itemView);
        tvConsultStatus = (TextView) itemView.findViewById(R.id.tvConsultStatus);
        // Forces the consult status view visible in every row, whatever the layout default;
        // nothing in this class writes its text.
        tvConsultStatus.setVisibility(View.VISIBLE);
        img_dr = (SimpleDraweeView) itemView.findViewById(R.id.img_dr);
        txt_date_time = (TextView) itemView.findViewById(R.id.txt_date_time);
        txt_dr_name = (TextView) itemView.findViewById(R.id.txt_dr_name);
        tvClinic = (TextView) itemView.findViewById(R.id.tvClinic);
        tvCountry = (TextView) itemView.findViewById(R.id.tvCountry);
        tvSpecialistService = (TextView) itemView.findViewById(R.id.tvSpecialistService);

        // view type 22 carries the extra primary doctor views
        if(viewType == 22){
            // Country is forced visible only in the type-22 layout; other view types keep the
            // layout's own visibility for it.
            tvCountry.setVisibility(View.VISIBLE);
            imgPrimary = (SimpleDraweeView) itemView.findViewById(R.id.img_dr_Primary);
            txt_dr_name_primary = (TextView) itemView.findViewById(R.id.txt_dr_name_primary);
            tvClinicPrimary = (TextView) itemView.findViewById(R.id.tvClinicPrimary);
            tvCountryPrimary = (TextView) itemView.findViewById(R.id.tvCountryPrimary);
        }
    }

    /**
     * Fields are written only when their source is non-empty, so a recycled holder keeps the
     * previous item's text in any view skipped here. The specialist service line is shown only
     * when isSpecialistConsult is true and specialistService is non-empty; otherwise it is hidden.
     */
    public void setItemView(Document itemModel, boolean isSpecialistConsult, String specialistService) {

        // The cross-border path writes to the primary views, which the constructor looks up only
        // for view type 22.
        if(itemModel.getCrossBorderConsultation()){

            String link = null;

            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getAdvisorInfo().getProfilePicUrl())) {
                link = itemModel.getCrossBorderData().getAdvisorInfo().getProfilePicUrl();
                if (!link.startsWith("http")) {
                    link = "https://user.telehealth.example" + itemModel.getCrossBorderData().getAdvisorInfo().getProfilePicUrl();
                }
                // The request is limited to the disk cache level, so on its own it never fetches
                // from the network. It is used only when the main file cache already holds the
                // encoded image under the request's cache key; otherwise setImageURI loads the URL
                // normally. Passing the old controller lets Fresco reuse it for this view.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(link)).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(img_dr.getController()).build();
                    img_dr.setController(controller);
                } else {
                    img_dr.setImageURI(link);
                }
            }

            // Same loading rule as above, this time for the doctor's photo in the primary image
            // view.
            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getDoctorInfo().getProfilePicUrl())) {
                link = itemModel.getCrossBorderData().getDoctorInfo().getProfilePicUrl();
                if (!link.startsWith("http")) {
                    link = "https://user.telehealth.example" + itemModel.getCrossBorderData().getDoctorInfo().getProfilePicUrl();
                }
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(link)).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(imgPrimary.getController()).build();
                    imgPrimary.setController(controller);
                } else {
                    imgPrimary.setImageURI(link);
                }
            }

            // The main name line shows the advisor's name and is hidden when that name is empty,
            // whereas the primary name is only written when present.
            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getAdvisorInfo().getFullName())){
                txt_dr_name.setVisibility(View.VISIBLE);
                txt_dr_name.setText(itemModel.getCrossBorderData().getAdvisorInfo().getFullName());
            }
            else{
                txt_dr_name.setVisibility(View.GONE);
            }
            if(isSpecialistConsult && !TextUtils.isEmpty(specialistService)){
                tvSpecialistService.setText(specialistService);
                tvSpecialistService.setVisibility(View.VISIBLE);
            }
            else{
                tvSpecialistService.setVisibility(View.GONE);
            }

            // The time comes from the item's doctor even on the cross-border path, and it is shown
            // exactly as returned, with no formatting here.
            if(!TextUtils.isEmpty(itemModel.getDoctor().getConsultTime())) {
                String consultTime = itemModel.getDoctor().getConsultTime();
                txt_date_time.setText(consultTime);
            }

            // The doctor's country and clinic go to the primary views; the advisor's country and
            // clinic go to the main views.
            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getDoctorInfo().getCountryName())){
                tvCountryPrimary.setText(itemModel.getCrossBorderData().getDoctorInfo().getCountryName());
            }

            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getAdvisorInfo().getCountryName())){
                tvCountry.setText(itemModel.getCrossBorderData().getAdvisorInfo().getCountryName());
            }


            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getDoctorInfo().getClinicName())){
                tvClinicPrimary.setText(itemModel.getCrossBorderData().getDoctorInfo().getClinicName());
            }

            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getAdvisorInfo().getClinicName())){
                tvClinic.setText(itemModel.getCrossBorderData().getAdvisorInfo().getClinicName());
            }

            if(!TextUtils.isEmpty(itemModel.getCrossBorderData().getDoctorInfo().getFullName())){
                txt_dr_name_primary.setText(itemModel.getCrossBorderData().getDoctorInfo().getFullName());
            }
        }
        else{
            // On the non-cross-border path only the main views are used, all filled from the
            // item's doctor, so the primary views are never touched and may be null.
            String link = null;

            if(!TextUtils.isEmpty(itemModel.getDoctor().getDoctorProfilePic())) {
                link = itemModel.getDoctor().getDoctorProfilePic();
                if (!link.startsWith("http")) {
                    link = "https://user.telehealth.example" + itemModel.getDoctor().getDoctorProfilePic();
                }
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(link)).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(img_dr.getController()).build();
                    img_dr.setController(controller);
                } else {
                    img_dr.setImageURI(link);
                }
            }
            // Visibility follows whether the name is empty, but the block below replaces the text
            // written here.
            if(!TextUtils.isEmpty(itemModel.getDoctor().getName())){
                txt_dr_name.setVisibility(View.VISIBLE);
                txt_dr_name.setText(itemModel.getDoctor().getName() + " (" + itemModel.getDoctor().getType()+")");
            }
            else{
                txt_dr_name.setVisibility(View.GONE);
            }
            // Sets the final name text to "name (type)" when type is non-empty and to the bare
            // name otherwise. For example, name "Alex" with type "GP" gives "Alex (GP)", and with
            // an empty type just "Alex". With a null name and type "GP", the string becomes "null
            // (GP)", and it is written even when the view was hidden above.
            String drName = itemModel.getDoctor().getName();
            String specialistType = itemModel.getDoctor().getType();
            if(!TextUtils.isEmpty(specialistType)){
                txt_dr_name.setText(drName + " (" + specialistType+")");
            }
            else{
                txt_dr_name.setText(drName);
            }
            // Same show-or-hide rule for the specialist service line as on the cross-border path.
            if(isSpecialistConsult && !TextUtils.isEmpty(specialistService)){
                tvSpecialistService.setText(specialistService);
                tvSpecialistService.setVisibility(View.VISIBLE);
            }
            else{
                tvSpecialistService.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(itemModel.getDoctor().getConsultTime())) {
                String consultTime = itemModel.getDoctor().getConsultTime();

                txt_date_time.setText(consultTime);
            }
        }
    }
}
