/*
 * Shows a searchable list of FAQ entries fetched from the server, where tapping a row expands it
 * to show its answer, plus a support button. onCreate sets up the action bar and views, then loads
 * the unfiltered list by passing a null search term. The keyboard's search action reloads the list
 * with the trimmed query, and emptying the field reloads the unfiltered list. getFAQ shows the
 * shared progress dialog and times the request with a Firebase trace. On success it replaces the
 * RecyclerView's adapter with a new FAQAdapter built from the returned array.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.FAQ;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FAQActivity extends AppCompatActivity {

    private RecyclerView recycler_list;
    private EditText etSearch;
    private ImageView imgClear;
    private Button btnSupport;
    /**
     * Created once in initViews and reused by every getFAQ call to show and hide the spinner.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);
        // initViews must run before getFAQ, because getFAQ uses progressDialog and recycler_list,
        // which initViews assigns.
        initViews();
        DAHelper.trackMixpanel("screenView", "FAQ");
        // Without a connection no request is made, and the list stays empty until a later search
        // or clear calls getFAQ.
        if (NetworkUtils.isNetworkConnected(this)) {
            getFAQ(null);
        } else {
            DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
        }

        View mainContainer = findViewById(R.id.mainContainer);
        // Tapping the background outside the input field dismisses the keyboard.
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });
    }

    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(this);
        imgClear = findViewById(R.id.imgClear);
        btnSupport = findViewById(R.id.btnEmailSupport);
        recycler_list = findViewById(R.id.recycler_list);
        etSearch = findViewById(R.id.edt_search);
        // The layout manager is set here, before any adapter exists, so the list can lay out as
        // soon as getFAQ's callback attaches one.
        recycler_list.setLayoutManager(new LinearLayoutManager(this));
        // Any country value other than "SG", including null, gets the email label. The click
        // handler below branches on the same test, so the label and the action always match.
        if (!"SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            btnSupport.setText(R.string.email_us);
        } else {
            btnSupport.setText(R.string.ask_us);
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, and returning true consumes
                // it. Other actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(FAQActivity.this);
                    if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        getFAQ(etSearch.getText().toString().trim());
                    } else {
                        DialogUtils.showErrorMessage(FAQActivity.this, getString(R.string.connection_error));
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so typing only spaces also hides the clear
                // icon and reloads the unfiltered list.
                if ((s.toString().trim()).length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(FAQActivity.this);
                    if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        getFAQ(null);
                    } else {
                        DialogUtils.showErrorMessage(FAQActivity.this, getString(R.string.connection_error));
                    }
                }
            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which hides the keyboard and
                // does the reload. This handler only resets the field and the icon.
                etSearch.setText("");
                imgClear.setVisibility(View.INVISIBLE);
            }
        });
        btnSupport.setOnClickListener(view -> {
            if (!"SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                // ACTION_SENDTO with a mailto URI is handled only by email apps. If none is
                // installed, startActivity throws and a toast is shown instead of the screen
                // crashing.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:support@clinic.example"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Please set up your email client", Toast.LENGTH_SHORT).show();
                }
            } else {
                startActivity(new Intent(this, SupportActivity.class));
            }
        });
    }

    /**
     * searchText is null for the unfiltered list. HashMap accepts a null value, so the searchTxt
     * key is put into the request map on every call.
     */
    private void getFAQ(String searchText) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> data = new HashMap<>();
        data.put("searchTxt", searchText);
        // The trace is stopped in both the success and the failure callback, so each request
        // records one duration.
        final Trace getFAQ = FirebasePerformance.getInstance().newTrace("getFAQ");
        getFAQ.start();
        NetworkClient.API.getFAQ(token, data, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonArray, retrofit.client.Response response) {
                getFAQ.stop();
                // A null body leaves the current adapter and rows in place. The progress dialog is
                // still stopped below.
                if (jsonArray != null) {
                    FAQ[] faqList = new Gson().fromJson(jsonArray, FAQ[].class);
                    // Each successful call builds a new adapter instead of updating the old one. A
                    // new search therefore shows only its own results, and all rows start
                    // collapsed.
                    FAQAdapter faqAdapter = new FAQAdapter(FAQActivity.this, faqList);
                    recycler_list.setAdapter(faqAdapter);
                    recycler_list.getAdapter().notifyDataSetChanged();
                }
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                getFAQ.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a failure that carries an HTTP 401 response triggers a token refresh, and
                // this callback does not reissue the FAQ request. Other failures just stop the
                // spinner and show no message.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Shows one FAQHolder row per entry of the array it was given. Expanded state lives in each
     * holder, not in the adapter, so it is not remembered per FAQ entry.
     */
    public class FAQAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private FAQ[] list;
        private Context context;


        public FAQAdapter(Context context, FAQ[] list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FAQHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_faq, viewGroup, false), context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder creates only FAQHolder instances.
            final FAQHolder faqHolder = (FAQHolder) viewHolder;
            faqHolder.setItemView(list[i]);
            // The card and the arrow get the same toggle. Tapping either one shows or hides the
            // answer and swaps the arrow icon to match.
            faqHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (faqHolder.isExpanded) {
                        faqHolder.txt_answer.setVisibility(View.GONE);
                        faqHolder.isExpanded = false;
                        faqHolder.img_expand.setImageResource(R.drawable.drop_arrow);
                    } else {
                        faqHolder.txt_answer.setVisibility(View.VISIBLE);
                        faqHolder.isExpanded = true;
                        faqHolder.img_expand.setImageResource(R.drawable.up_arrow);
                    }
                }
            });
            // Holders are reused for different rows, so each bind collapses the answer. Without
            // this, a recycled holder could open already expanded from the item it showed before.
            faqHolder.txt_answer.setVisibility(View.GONE);
            faqHolder.isExpanded = false;
            faqHolder.img_expand.setImageResource(R.drawable.drop_arrow);
            faqHolder.img_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (faqHolder.isExpanded) {
                        faqHolder.txt_answer.setVisibility(View.GONE);
                        faqHolder.isExpanded = false;
                        faqHolder.img_expand.setImageResource(R.drawable.drop_arrow);
                    } else {
                        faqHolder.txt_answer.setVisibility(View.VISIBLE);
                        faqHolder.isExpanded = true;
                        faqHolder.img_expand.setImageResource(R.drawable.up_arrow);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        class FAQHolder extends RecyclerView.ViewHolder {
            private Context context;
            CardView cardView;
            TextView txt_question, txt_answer;
            ImageView img_expand;
            /**
             * Mirrors whether txt_answer is visible. The click handlers flip this flag together
             * with the visibility and the icon.
             */
            boolean isExpanded;

            public FAQHolder(@NonNull View view, Context context) {
                super(view);
                this.context = context;
                cardView = view.findViewById(R.id.cardview);
                txt_question = view.findViewById(R.id.txt_question);
                txt_answer = view.findViewById(R.id.txt_answer);
                img_expand = view.findViewById(R.id.img_expand);
                isExpanded = false;
            }

            public void setItemView(FAQ faq) {
                // An empty question or description clears the text that view already held.
                if (!TextUtils.isEmpty(faq.getQuestion())) {
                    txt_question.setText(faq.getQuestion());
                } else {
                    txt_question.setText("");
                }
                if (!TextUtils.isEmpty(faq.getDescription())) {
                    // On API 24 and above, the two-argument fromHtml is called with a flags value.
                    // Older versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        txt_answer.setText(Html.fromHtml(faq.getDescription(), 0x3F));
                    } else {
                        txt_answer.setText(Html.fromHtml(faq.getDescription()));
                    }

                } else {
                    txt_answer.setText("");
                }
            }
        }
    }
}
