/*
 * Everything shown comes from the argument bundle, which onCreateView reads once. When no
 * arguments were set, it uses an empty bundle, so every lookup yields null instead of failing. The
 * dialog cannot be cancelled, so its single button is the only way out. That path always leaves
 * the current activity for a fresh home screen.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;

/**
 * Tells the patient how the video call ended (missed, not suitable for a video consult). Arguments:
 * "title" (hidden when absent), "description", "button_text", "home" and "consultId". The button
 * closes the call screen and opens the home screen, passing consultId on when there is one.
 */
public class VideoCallDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        // getWindow can return null, so the background is cleared only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_call, container, false);
        // The click listener captures this bundle, so consultId is read from the same arguments
        // when the button is tapped.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = view.findViewById(R.id.video_call_dialog_title);
        TextView description = view.findViewById(R.id.video_call_dialog_description);
        Button button = view.findViewById(R.id.video_call_dialog_btn);
        String t = args.getString("title");
        title.setText(t);
        // A missing or empty title makes the view GONE rather than INVISIBLE, so it takes up no
        // space.
        title.setVisibility(TextUtils.isEmpty(t) ? View.GONE : View.VISIBLE);
        description.setText(args.getString("description"));
        String buttonText = args.getString("button_text");
        // Without button_text, the label set in the layout stays.
        if (!TextUtils.isEmpty(buttonText)) button.setText(buttonText);
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // After dismissal the fragment may already be detached; with no activity there is
            // nothing to start from, so the click ends here.
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
            // CLEAR_TOP with NEW_TASK brings the home screen forward and clears the activities
            // above it if it is already in the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            String consultId = args.getString("consultId");
            // When consultId is absent, the extra is left off altogether rather than being passed
            // as null.
            if (consultId != null) intent.putExtra("consultId", consultId);
            startActivity(intent);
            // The calling activity is finished only after the home screen has been started.
            getActivity().finish();
        });
        return view;
    }
}
