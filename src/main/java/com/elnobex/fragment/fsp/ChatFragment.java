/*
 * Shows the chat of a video call. The doctor's name and the messages come from a
 * ChatFragmentListener, set by getInstance or, failing that, found in the parent fragment or the
 * host during onAttach. The adapter is built over the list the listener returns.
 * notifiyDataSetListener asks the adapter to redraw after the messages change. Closing, by the
 * back arrow or the back key, is left to the listener's closeChatFragment.
 */
package com.elnobex.fragment.fsp;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.activity.consult.VideoCallActivity;
import com.elnobex.adapters.ChatMessagesAdapter;
import com.elnobex.utils.KeyboardUtils;

import java.util.List;

public class ChatFragment extends Fragment {

    private TextView doctorNameTv;
    private ImageView backArrow;
    private RecyclerView messageList;
    private EditText chatFragmentEditText;
    private ChatFragmentListener mListener;
    private ChatMessagesAdapter chatMessagesAdapter;
    /**
     * This is the same list handed to the adapter in onCreateView.
     */
    private List<VideoCallActivity.ChatMessageStruct> messageStructList;

    /**
     * The listener is set by getInstance, or taken from the host in onAttach when the fragment is recreated.
     * onCreateView calls mListener at once, so the listener has to be set before then.
     */
    public static ChatFragment getInstance(ChatFragmentListener listener) {
     ChatFragment chatFragment = new ChatFragment();
     chatFragment.mListener = listener;
     return chatFragment;
    }

    /**
     * Implemented by the host. It supplies the messages and the doctor name, and it receives send
     * and close requests.
     */
    public interface ChatFragmentListener {
        void closeChatFragment();
        void sendMessage(VideoCallActivity.ChatMessageStruct chatMessage);
        List<VideoCallActivity.ChatMessageStruct> getChatMessages();
        String getDoctorName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to getInstance wins, and the parent fragment is tried before the
        // activity. If neither implements the interface, mListener stays null.
        if (mListener == null) {
            if (getParentFragment() instanceof ChatFragmentListener) {
                mListener = (ChatFragmentListener) getParentFragment();
            } else if (context instanceof ChatFragmentListener) {
                mListener = (ChatFragmentListener) context;
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.chat_fragment, null);
        doctorNameTv = view.findViewById(R.id.chat_fragment_doctor_name_tv);
        backArrow = view.findViewById(R.id.chat_fragment_back_button);
        chatFragmentEditText = view.findViewById(R.id.chat_fragment_et);
        messageList = view.findViewById(R.id.chat_fragment_rv);

        String doctorName = mListener.getDoctorName();
        doctorNameTv.setText(doctorName);
        messageStructList = mListener.getChatMessages();
        chatMessagesAdapter = new ChatMessagesAdapter(getContext(), messageStructList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(chatMessagesAdapter);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.closeChatFragment();
            }
        });
        // For the back key, the handler hides the soft keyboard, then closes and returns true to
        // consume the key. Other keys return false and pass on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if( i == KeyEvent.KEYCODE_BACK )
                {
                    KeyboardUtils.hideSoftInput(ChatFragment.this.getActivity());
                    mListener.closeChatFragment();
                    return true;
                }

                return false;
            }
        });

        return view;
    }

    /**
     * This must only be called after onCreateView, because chatMessagesAdapter is created there.
     */
    public void notifiyDataSetListener() {
         chatMessagesAdapter.notifyDataSetChanged();
    }
}
