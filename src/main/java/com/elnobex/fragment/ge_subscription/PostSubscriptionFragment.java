/*
 * Shows the confirmation screen after a plan purchase: a title, a "what happens next" text and a
 * "what you need to do" text, all passed in as strings. newInstance packs the four strings into
 * arguments, and onCreate reads them back. onCreateView inflates the layout, and onActivityCreated
 * looks up the views and fills them. Each text first loses one pair of surrounding double quotes.
 * The literal string "null" hides a text section, while an empty or missing value leaves the
 * layout's own text in place. The title falls back to a formatted string resource with the plan
 * name.
 */
package com.elnobex.fragment.ge_subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.elnobex.R;

import java.util.Locale;

public class PostSubscriptionFragment extends Fragment {


    private static final String ARG_PARAM1 = "PLAN";
    private static final String ARG_PARAM2 = "postPurchaseTitle";
    private static final String ARG_PARAM3 = "whatNeedsToDo";
    private static final String ARG_PARAM4 = "whatHappensNext";
    private String plan;
    private String postPurchaseTitle;
    private String whatNeedsToDo;
    private String whatHappensNext;
    private View rootView;
    /**
     * Filled in initView; they are valid only after onCreateView has set rootView.
     */
    private TextView tvTitle,ans_what_next,title_what_next,title_what_need,tv_medi_ans_two;


    public static PostSubscriptionFragment newInstance(String plan,String postPurchaseTitle,String whatNeedsToDo,String whatHappensNext) {
        PostSubscriptionFragment fragment = new PostSubscriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, plan);
        args.putString(ARG_PARAM2, postPurchaseTitle);
        args.putString(ARG_PARAM3, whatNeedsToDo);
        args.putString(ARG_PARAM4, whatHappensNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            plan = getArguments().getString(ARG_PARAM1);
            postPurchaseTitle = getArguments().getString(ARG_PARAM2);
            whatNeedsToDo = getArguments().getString(ARG_PARAM3);
            whatHappensNext = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_post_subscription, container, false);

        return rootView;
    }

    /**
     * Removes one pair of enclosing double quotes, and only when both the first and the last
     * character are quotes. For example, "\"abc\"" becomes abc, "\"\"" becomes empty, and "\"abc"
     * is returned unchanged. Null and strings shorter than two characters come back as given.
     */
    private String trimQuotes(String s) {
        if (s == null)
            return s;

        if (s.length() < 2)
            return s;

        if (s.charAt(0) != '"')
            return s;

        if (s.charAt(s.length() - 1) != '"')
            return s;

        return s.substring(1, s.length() -1);
    }
    private void initView() {
        tvTitle = rootView.findViewById(R.id.subscribed_title);
        title_what_next = rootView.findViewById(R.id.title_what_next);
        ans_what_next = rootView.findViewById(R.id.ans_what_next);
        title_what_need = rootView.findViewById(R.id.title_what_need);
        tv_medi_ans_two = rootView.findViewById(R.id.tv_medi_ans_two);
        postPurchaseTitle = trimQuotes(postPurchaseTitle);
        whatHappensNext = trimQuotes(whatHappensNext);
        whatNeedsToDo = trimQuotes(whatNeedsToDo);
        if (!TextUtils.isEmpty(postPurchaseTitle) && !"null".equals(postPurchaseTitle)) {
            // The title is read as HTML with flag 0, which is the legacy parsing mode.
            tvTitle.setText(HtmlCompat.fromHtml(postPurchaseTitle,0));
        }else {
            // Used for an empty title as well as for "null"; Locale.US fixes how the plan name is
            // formatted into the resource string.
            tvTitle.setText(String.format(Locale.US, getString(R.string.subscribed_title),plan));
        }

        if(!TextUtils.isEmpty(whatHappensNext) && !"null".equals(whatHappensNext)) {
            // The regex matches a backslash followed by n as two plain characters and turns each
            // pair into a real line break.
            whatHappensNext = whatHappensNext.replaceAll("\\\\n", "\n");
            ans_what_next.setText(whatHappensNext);

        } else if ("null".equals(whatHappensNext)) {
            title_what_next.setVisibility(View.GONE);
            ans_what_next.setVisibility(View.GONE);
        }
        // Same handling as the section above: text replaces the answer, "null" hides both the
        // heading and the answer, and an empty or null value changes nothing.
        if (whatNeedsToDo != null && !TextUtils.isEmpty(whatNeedsToDo) && !"null".equals(whatNeedsToDo)) {
            whatNeedsToDo = whatNeedsToDo.replaceAll("\\\\n", "\n");
            tv_medi_ans_two.setText(whatNeedsToDo);

        } else if ("null".equals(whatNeedsToDo)){
            title_what_need.setVisibility(View.GONE);
            tv_medi_ans_two.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has read the arguments and onCreateView has set rootView, both of
        // which initView relies on.
        initView();
    }



}
