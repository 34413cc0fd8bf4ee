/*
 * Connects the @BindView fields of ChooseServiceActivity to their views, and later clears them.
 * Each field is filled by id with findRequiredViewAsType, which fails when the view is missing or
 * has another type. unbind nulls every field it set and may run only once; a second call throws
 * IllegalStateException.
 */
package com.elnobex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ChooseServiceActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, which treats a null value here as the sign that the bindings were already
     * cleared.
     */
    private ChooseServiceActivity target;

    public ChooseServiceActivity_ViewBinding(ChooseServiceActivity target) {
        // Searches the window's decor view, so it needs setContentView to have run first.
        this(target, target.getWindow().getDecorView());
    }

    public ChooseServiceActivity_ViewBinding(ChooseServiceActivity target, View source) {
        this.target = target;

        // These are the same fields the activity annotates. service_item_title_tv is not among
        // them, so onCreate looks it up by id instead.
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'backArrow'", ImageView.class);
        target.serviceItemSubtitleTv = Utils.findRequiredViewAsType(source, R.id.service_item_subtitle_tv, "field 'serviceItemSubtitleTv'", TextView.class);
        target.imgInfo = Utils.findRequiredViewAsType(source, R.id.img_info, "field 'imgInfo'", ImageView.class);
        target.chooseServiceTvNap = Utils.findRequiredViewAsType(source, R.id.choose_service_tv_nap, "field 'chooseServiceTvNap'", TextView.class);
        target.imgBook = Utils.findRequiredViewAsType(source, R.id.img_book, "field 'imgBook'", ImageView.class);
        target.chooseServiceTvSap = Utils.findRequiredViewAsType(source, R.id.choose_service_tv_sap, "field 'chooseServiceTvSap'", TextView.class);
        target.imgRebook = Utils.findRequiredViewAsType(source, R.id.img_rebook, "field 'imgRebook'", ImageView.class);
        target.chooseServiceTvCap = Utils.findRequiredViewAsType(source, R.id.choose_service_tv_cap, "field 'chooseServiceTvCap'", TextView.class);
        target.gridlyt = Utils.findRequiredViewAsType(source, R.id.gridlyt, "field 'gridlyt'", GridLayout.class);
        target.declarationText = Utils.findRequiredViewAsType(source, R.id.dec_text, "field 'declarationText'", TextView.class);
        target.rlyt_rebook = Utils.findRequiredViewAsType(source, R.id.rlyt_rebook, "field 'rlyt_rebook'", RelativeLayout.class);
        target.rlyt_book = Utils.findRequiredViewAsType(source, R.id.rlyt_book, "field 'rlyt_book'", RelativeLayout.class);
        target.rlyt_instant_book = Utils.findRequiredViewAsType(source, R.id.rlyt_instant_book, "field 'rlyt_instant_book'", RelativeLayout.class);
        target.deliveryNoteLyt = Utils.findRequiredViewAsType(source, R.id.dec_text_lyt, "field 'deliveryNoteLyt'", RelativeLayout.class);
        target.imgOffline = Utils.findRequiredViewAsType(source, R.id.img_offline, "field 'imgOffline'", ImageView.class);
        target.chooseServiceTvLap = Utils.findRequiredViewAsType(source, R.id.choose_service_tv_lap, "field 'chooseServiceTvLap'", TextView.class);
        target.rlytOffline = Utils.findRequiredViewAsType(source, R.id.rlyt_offline, "field 'rlytOffline'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChooseServiceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call fails the check above.
        this.target = null;

        target.backArrow = null;
        target.serviceItemSubtitleTv = null;
        target.imgInfo = null;
        target.chooseServiceTvNap = null;
        target.imgBook = null;
        target.chooseServiceTvSap = null;
        target.imgRebook = null;
        target.chooseServiceTvCap = null;
        target.gridlyt = null;
        target.declarationText = null;
        target.rlyt_rebook = null;
        target.rlyt_book = null;
        target.rlyt_instant_book = null;
        target.deliveryNoteLyt = null;
        target.imgOffline = null;
        target.chooseServiceTvLap = null;
        target.rlytOffline = null;
    }
}
