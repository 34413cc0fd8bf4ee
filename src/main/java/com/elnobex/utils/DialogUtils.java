/*
 * Creates and shows app dialogs: a non-cancelable loading dialog whose loader image Glide loads, a
 * connection-error snackbar, and a MessageDialog fragment carrying a message and an icon. The
 * loading dialog is built with getProgressBar and then passed to startCircularProgress and
 * stopCircularProgress. The start method swallows exceptions, and stop checks for null, so a null
 * dialog shows nothing.
 */
package com.elnobex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.elnobex.R;
import com.elnobex.dialogs.MessageDialog;
import com.google.android.material.snackbar.Snackbar;

public class DialogUtils {

    public static Dialog getProgressBar(Context context) {

        // Returns null for a null context or when building the dialog throws, so callers must
        // allow a null dialog.
        if (context == null) return null;

        try {
            Dialog prdg = new Dialog(context, R.style.progressDialogDa);
            prdg.setCancelable(false);
            prdg.setContentView(R.layout.loader_da);
            ImageView ivLoading = prdg.findViewById(R.id.custom_loading_imageView);
            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(ivLoading);
            Glide.with(context).load(R.drawable.ic_loader)
                    .placeholder(R.drawable.ic_loader).into(imageViewTarget);

            return prdg;
        } catch (Exception exception) {
            return null;
        }
    }

    public static void startCircularProgress(Dialog prdg) {
        try {
            prdg.show();
        } catch (Exception ignored) {}
    }

    public static void stopCircularProgress(Dialog prdg) {
        try {
            // Dismisses only when the dialog exists and is showing, so repeated calls do nothing
            // extra.
            if (prdg != null && prdg.isShowing()) {
                prdg.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSnackBar(Context context, View view) {
        Snackbar.make(view, context.getResources().getString(R.string.connection_error), Snackbar.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(Activity activity, String message){
        // The cast runs outside the try in showMessageInDialogue, so an Activity that isn't an
        // AppCompatActivity throws ClassCastException to the caller.
        showMessageInDialogue((AppCompatActivity)activity,message,R.drawable.ic_sorry);
    }

    public static void showPositiveMessage(Activity activity, String message){
        showMessageInDialogue((AppCompatActivity)activity,message,R.drawable.ic_payment_accepted);
    }

    public static void showMessageInDialogue(AppCompatActivity appCompatActivity, String message, int icon) {
        try {
            // Nothing is shown for a null or finishing activity or a null message. The message and
            // icon reach the dialog under the argument keys message and icon, and any exception
            // from show is ignored.
            if (appCompatActivity != null && !appCompatActivity.isFinishing() && message != null) {
                MessageDialog messageDialog = new MessageDialog();
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                bundle.putInt("icon", icon);
                messageDialog.setArguments(bundle);
                messageDialog.setCancelable(true);
                messageDialog.show(appCompatActivity.getSupportFragmentManager(), "DU_MD");
            }
        } catch (Exception ignored) {

        }
    }
}
