/*
 * Shows the messages of a video call chat as list rows and styles each one as sent or received.
 * Every row comes from one layout. Binding reads the message's isSentByUser flag to choose the
 * text style, bubble background, sender label and side: start for received and end for sent. It
 * then fills in the message text and time. Each bind and each count read the list passed to the
 * constructor, so the caller owns that list and must notify the adapter after changing it.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.activity.consult.VideoCallActivity;

import java.util.List;

public class ChatMessagesAdapter extends RecyclerView.Adapter<ChatMessagesAdapter.ChatMessageViewHolder> {
    /**
     * Used both to inflate rows and to look up dimension resources during binding.
     */
    private Context context;

    /**
     * Holds the row inflated most recently. Each call to onCreateViewHolder overwrites it.
     */
    private View view;
    /**
     * Kept by reference. Items added to the caller's list show up only after the adapter is
     * notified.
     */
    private List<VideoCallActivity.ChatMessageStruct> messageList;

    public ChatMessagesAdapter(Context context, List<VideoCallActivity.ChatMessageStruct> messageList) {
        this.messageList = messageList;
        this.context = context;
    }

    @NonNull
    @Override
    public ChatMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's root size attributes apply.
        view = LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false);
        return new ChatMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageViewHolder holder, int position) {
        VideoCallActivity.ChatMessageStruct messageStruct = messageList.get(position);
        // Both text views get a minimum height in pixels from a dimension resource, so a short or
        // empty message still takes that height.
        holder.textMessage.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_size_13));
        holder.textMessageTime.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_size_13));
        // A new params object is made on every bind. Margins and gravity set for a recycled
        // holder's earlier message therefore never carry over to the next one.
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        // This is the time view's own params object and is changed in place. Below, the same
        // object is also given to the message and sender views.
        LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) holder.textMessageTime.getLayoutParams();
        if (!messageStruct.isSentByUser()) {
            TextViewCompat.setTextAppearance(holder.textMessage, R.style.chat_message_received);
            holder.textMessage.setBackgroundResource(R.drawable.chat_background_received);
            // getSenderName must not return null. Both branches set visibility either way, so a
            // recycled row never keeps the label state of an earlier message. GONE also frees the
            // label's space.
            if (!messageStruct.getSenderName().isEmpty()) {
                holder.chat_list_item_sender_tv.setVisibility(View.VISIBLE);
                holder.chat_list_item_sender_tv.setText(messageStruct.getSenderName());
            } else {
                holder.chat_list_item_sender_tv.setVisibility(View.GONE);
            }
            // A received bubble gets a 20sdp left and a 10sdp top margin and sits at the start
            // side.
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen._20sdp), context.getResources().getDimensionPixelSize(R.dimen._10sdp), 0, 0);
            layoutParams.gravity = Gravity.START;
            lp.gravity = Gravity.START;

        } else {
            TextViewCompat.setTextAppearance(holder.textMessage, R.style.chat_message_sent);
            holder.textMessage.setBackgroundResource(R.drawable.chat_background_sender);
            if (!messageStruct.getSenderName().isEmpty()) {
                holder.chat_list_item_sender_tv.setVisibility(View.VISIBLE);
                // The user's own name gets a suffix, so a sender name N shows as "N (You)".
                holder.chat_list_item_sender_tv.setText(messageStruct.getSenderName() + " (You)");
            } else {
                holder.chat_list_item_sender_tv.setVisibility(View.GONE);
            }
            // This mirrors the received case: a 10sdp top and a 20sdp right margin, aligned to the
            // end side.
            layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen._10sdp), context.getResources().getDimensionPixelSize(R.dimen._20sdp), 0);
            layoutParams.gravity = Gravity.END;
            lp.gravity = Gravity.END;
        }
        holder.llChat.setLayoutParams(layoutParams);
        holder.textMessage.setText(messageStruct.getMessage());
        holder.textMessageTime.setText(messageStruct.getTime());
        // All three text views share the one params object, so they always line up on the same
        // side.
        holder.textMessageTime.setLayoutParams(lp);
        holder.textMessage.setLayoutParams(lp);
        holder.chat_list_item_sender_tv.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView textMessage, textMessageTime, chat_list_item_sender_tv;
        LinearLayoutCompat llChat;

        public ChatMessageViewHolder(@NonNull View itemView) {
            super(itemView);

            textMessage = itemView.findViewById(R.id.chat_list_item_message_tv);
            textMessageTime = itemView.findViewById(R.id.chat_list_item_message_time);
            chat_list_item_sender_tv = itemView.findViewById(R.id.chat_list_item_sender_tv);
            llChat = itemView.findViewById(R.id.ll_chat_item);
        }
    }
}
