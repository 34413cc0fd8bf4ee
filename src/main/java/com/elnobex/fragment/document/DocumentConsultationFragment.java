/*
 * Pages a list of consults from the document API into rows and shows them in a RecyclerView.
 * onViewCreated loads page 1; a swipe reloads page 1, and scrolling to the last row asks for page
 * + 1 while rows holds fewer than total. Each load takes a generation number: page 1 starts a new
 * one and later pages reuse it, so a reply from before the latest refresh is dropped. filterBy is
 * what subclasses override to choose whose consults the request asks for.
 */
package com.elnobex.fragment.document;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.document.DocUtils;
import com.elnobex.document.DocumentDetailActivity;
import com.elnobex.document.DocumentRequest;
import com.elnobex.document.Document_;
import com.elnobex.document.Documents;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * DocumentFragment's consultations tab: the user's consults that have documents, ten a page (more as
 * the list is scrolled to its end). A consult opens DocumentDetailActivity.
 */
public class DocumentConsultationFragment extends Fragment {

    /**
     * Keys under which withArgs stores its two strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private ProgressBar progressBar;
    private final List<Documents> rows = new ArrayList<>();
    /**
     * page is the last page received. total is the count the server reports; it is 0 until a reply
     * arrives, which also blocks scroll paging until then.
     */
    private int page = 1, total;
    /**
     * True while a request is out, so scrolling does not start another page at the same time.
     */
    private boolean loading;
    /**
     * Incremented on each page-1 load; a callback whose captured value differs from it is ignored.
     */
    private int generation;

    public static DocumentConsultationFragment newInstance(String param1, String param2) {
        return withArgs(new DocumentConsultationFragment(), param1, param2);
    }

    /**
     * Generic so that subclasses such as DependentDocumentConsultationsFragment get their own type
     * back from newInstance.
     */
    static <T extends Fragment> T withArgs(T fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /** Whose consults the list asks for: the user's own here. */
    protected String filterBy() {
        return "SELF";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document_consultation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        tvEmpty = view.findViewById(R.id.tv_empty);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ConsultAdapter());
        swipeRefreshLayout.setOnRefreshListener(() -> load(1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                // Loads the next page only when no request is out, the server holds more rows than
                // are loaded, and the last loaded row is visible; for example, 10 rows of a total
                // of 25 with row 9 visible loads page 2.
                if (!loading && rows.size() < total && lm.findLastVisibleItemPosition() >= rows.size() - 1) {
                    load(page + 1);
                }
            }
        });
        load(1);
    }

    private void load(final int pageToLoad) {
        loading = true;
        // A refresh bumps the generation, so a page 3 still in flight is discarded when it
        // returns; a next-page load keeps the current generation.
        final int gen = pageToLoad == 1 ? ++generation : generation;
        DocumentRequest request = new DocumentRequest();
        request.filterBy = filterBy();
        NetworkClient.DocumentAPI.getDocuments(AppUtils.getFirebaseAppToken(getActivity()), String.valueOf(pageToLoad),
                DocUtils.Page_size, request, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        // A stale reply returns before touching loading, so loading stays true
                        // until the current generation answers.
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (getView() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // page advances only when a reply arrives, so a page that failed can be
                        // asked for again by scrolling.
                        page = pageToLoad;
                        total = json.has("total") ? json.get("total").getAsInt() : 0;
                        // Page 1 replaces the list, and later pages append to it.
                        if (pageToLoad == 1) {
                            rows.clear();
                        }
                        if (json.has("documents")) {
                            // Gson parses documents into Documents objects; a reply without that
                            // key adds nothing but still updates total and the empty text.
                            rows.addAll(Arrays.asList(new Gson().fromJson(json.get("documents"), Documents[].class)));
                        }
                        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (getView() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // A 401 only refreshes the token, with no message, and the list stays as
                        // it was until the next load.
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else {
                            DialogUtils.showErrorMessage(getActivity(), getString(R.string.documents_error));
                        }
                    }
                });
    }

    /**
     * Passes the consult id and, when a summary exists, the dependant flag (false when it is null)
     * and the dependant id, all under DocUtils keys.
     */
    private void open(Documents consult) {
        Intent intent = new Intent(getActivity(), DocumentDetailActivity.class);
        intent.putExtra(DocUtils.consultantId, consult.getConsultId());
        if (consult.getDocumentSummary() != null) {
            intent.putExtra(DocUtils.consultForDependent, Boolean.TRUE.equals(consult.getDocumentSummary().getConsultForDependent()));
            intent.putExtra(DocUtils.dependentId, consult.getDocumentSummary().getDependentId());
        }
        startActivity(intent);
    }

    private class ConsultAdapter extends RecyclerView.Adapter<ConsultHolder> {
        @NonNull
        @Override
        public ConsultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConsultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_document, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConsultHolder holder, int position) {
            final Documents consult = rows.get(position);
            // The title is the provider name, with the type in brackets when both are present;
            // with no provider the title is empty.
            String doctor = consult.getProviderDetails() != null ? consult.getProviderDetails().getName() : null;
            if (doctor != null && consult.getProviderDetails().getType() != null) {
                doctor += " (" + consult.getProviderDetails().getType() + ")";
            }
            holder.tvTitle.setText(doctor);
            holder.tvTime.setText(consult.getConsultTime());
            List<String> names = new ArrayList<>();
            if (consult.getDocumentSummary() != null && consult.getDocumentSummary().getDocument() != null) {
                for (Document_ d : consult.getDocumentSummary().getDocument()) {
                    names.add(d.getDocumentName());
                }
            }
            // Document names are joined with commas, so an empty list gives empty text.
            holder.tvDocuments.setText(TextUtils.join(", ", names));
            // The patient line shows only when the consult has a patient name.
            holder.tvPatient.setVisibility(TextUtils.isEmpty(consult.getPatientName()) ? View.GONE : View.VISIBLE);
            holder.tvPatient.setText(consult.getPatientName());
            holder.card.setOnClickListener(v -> open(consult));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /**
     * Looks up the row views once per holder instead of on each bind.
     */
    private static class ConsultHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final TextView tvTitle, tvTime, tvDocuments, tvPatient;

        ConsultHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card_view);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvTime = v.findViewById(R.id.tvTime);
            tvDocuments = v.findViewById(R.id.tvDocuments);
            tvPatient = v.findViewById(R.id.tvPatient);
        }
    }
}
