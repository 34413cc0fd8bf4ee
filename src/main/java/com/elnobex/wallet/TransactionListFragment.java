/*
 * Shows the wallet's transaction history as a paged list in which date header rows separate the
 * transactions, fetching pagesize transactions per page from the wallet history API. onViewCreated
 * wires the list, adapter, scroll listener and pull-to-refresh, then loads page 1; the scroll
 * listener asks for the next page once the end is visible and enough rows exist. getCategories
 * sends the request, and on success setViews appends headers and transactions to the obj list
 * handed to the adapter. page, maxItems, itemInc, isLoading and isLastPage are shared by these
 * callbacks, and a failed page load rolls back page and maxItems. Receipt requests from list rows
 * go to WalletHomeActivity, either directly or through a re-upload dialog.
 */
package com.elnobex.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.dialogs.ReceiptReuploadFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.model.WalletDetail;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransactionListFragment extends Fragment implements TransactionListAdapter.ReceiptUploadCallback,
        ReceiptReuploadFragment.ReceiptReuploadInterface {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores its two strings; onCreate reads them back into mParam1
     * and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.transaction_list)
    RecyclerView transactionList;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    /**
     * Created in onViewCreated with an empty list; it gets obj through setData after each page
     * that holds transactions.
     */
    TransactionListAdapter adapter;
    Unbinder unbinder;
    /**
     * Adapter rows: String date headers mixed with transaction objects, in display order; the same
     * list instance is passed to setData each time, and refresh clears it.
     */
    private ArrayList<Object> obj = new ArrayList<>();
    private Dialog progressDialog;
    private LinearLayoutManager layoutManager;
    /**
     * While true, pull-to-refresh returns without doing anything; it starts false.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    /**
     * Set when a request starts and cleared in both callbacks; while it is set, neither scrolling
     * nor refresh starts another request.
     */
    private boolean isLoading = false;
	/**
	 * Set once a page comes back with no transactions; it stops scroll loading until a refresh
	 * resets it.
	 */
	private boolean isLastPage = false;

    /**
     * pagesize is sent as the page size; maxItems is the row count the list must reach before the
     * next page is asked for; page is the 1-based number of the last requested page.
     */
    int pagesize = 10;
    int maxItems = 10;
    int page = 1;
    /**
     * Label of the last header added; it is kept across pages so a page that continues the same
     * day adds no repeat header.
     */
    String date = "";

    /**
     * itemInc counts the header rows added by the latest page, less its skipped transactions. It
     * is added to maxItems because headers are rows too.
     */
    private int itemInc = 0;

    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TransactionListFragment.
     */
    public static TransactionListFragment newInstance(String param1, String param2) {

        TransactionListFragment fragment = new TransactionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TransactionListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        // Binds the @BindView fields above to this view; the returned Unbinder is kept in
        // unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "WalletTransactions");

        // Shared with the scroll listener, which reads the child and item counts from it.
        layoutManager = new LinearLayoutManager(getContext());

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        ivCloseIcon.setVisibility(View.GONE);

        // Created once here; getCategories shows it only for page 1 loads, while later pages use
        // the adapter's load-more row.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        adapter = new TransactionListAdapter(new ArrayList<>(), getContext(), this);
        transactionList.setLayoutManager(layoutManager);
        transactionList.addOnScrollListener(recyclerViewOnScrollListener);
        transactionList.setAdapter(adapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (executed.get()) {
                    return;
                }
                // Refresh is dropped while a page is loading, so two requests never run together.
                if (isLoading) {
                    return;
                }
				// Clearing obj makes setViews add a fresh first header; maxItems goes back to one
				// page, so the scroll threshold starts over.
				obj.clear();
                adapter.notifyDataSetChanged();
                isLastPage = false;
				maxItems = pagesize;
                page = 1;
                getCategories(page);
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
		// The close icon was hidden above, so this listener only acts if the icon is shown again.
		ivCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
        // Initial load; page already equals 1 here.
        getCategories(1);
	}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    // Loads the next page when the list is scrolled to its end
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Example: 12 rows, 7 visible from position 5 gives 7 + 5 = 12, i.e. the last row is
            // on screen.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                // firstVisibleItemPosition is -1 when nothing is shown, which blocks a load on an
                // empty list; totalItemCount >= maxItems means the last page came back full, since
                // a short page leaves the list below the threshold and stops further loads.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= maxItems) {
                    // Example: page 1 held 10 transactions on two dates, giving 12 rows and
                    // itemInc 2; reaching the end with 12 >= 10 sets page 2 and maxItems 22; if
                    // page 2 then brings 5 same-day rows, 17 < 22 and no more pages are asked for.
                    page++;
					maxItems += (pagesize + itemInc);
					adapter.addLoadMoreView();
                    getCategories(page);
                }
            }
        }
    };

    /**
     * Requests one page; both callbacks clear isLoading, stop the trace and spinners and remove
     * the load-more row, and success passes non-empty pages to setViews.
     */
    private void getCategories(int pageNumber) {
        if (pageNumber == 1)
            DialogUtils.startCircularProgress(progressDialog);
        isLoading = true;
        // A local map that shadows the row list field; nothing is put in it, so it is sent empty.
        HashMap<String, String> obj = new HashMap<>();
        String authToken = AppUtils.getFirebaseAppToken(getActivity());

        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        // Page number and page size are sent as strings.
        NetworkClient.mobileApi.getWalletHistory(authToken, obj, String.valueOf(pageNumber), pagesize + "",
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        myTrace.stop();
                        isLoading = false;
                        DialogUtils.stopCircularProgress(progressDialog);
                        swiperefresh.setRefreshing(false);
						// Removed before new rows are added so the load-more row does not stay
						// among them.
						adapter.removeLoadMoreView();
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // The JsonObject is turned back into text and parsed into
                            // WalletDetail.
                            WalletDetail walletDetails = gson.fromJson(jsonObject + "", WalletDetail.class);
                            // An empty page marks the end of the list; it adds no rows.
                            if (walletDetails.getTransactionDetails().size() > 0) {
                                setViews(walletDetails);
                            } else if (walletDetails.getTransactionDetails().size() == 0) {
                                isLastPage = true;
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        myTrace.stop();
                        isLoading = false;
                        // Only later pages roll back; since itemInc changes only in setViews on
                        // success, subtracting pagesize + itemInc undoes exactly what onScrolled
                        // added.
                        if (pageNumber > 1) {
                            page--;
                            maxItems -= (pagesize + itemInc);
                        }
                        DialogUtils.stopCircularProgress(progressDialog);
                        swiperefresh.setRefreshing(false);
						adapter.removeLoadMoreView();
                        adapter.notifyDataSetChanged();
                        if (error != null && error.getResponse() != null) {
                            // A 401 asks the app to refresh its token; the page is not retried
                            // here, so the next scroll or refresh repeats the request.
                            if (error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    }
                });
    }

    // Builds the list rows, inserting a date header whenever the transaction date changes
    private void setViews(WalletDetail walletDetail) {
        // Reset per page: headers add one each, and transactions without a date subtract one.
        itemInc = 0;
        // On an empty list the first header comes from the first transaction's date, so the loop's
        // first comparison matches and no duplicate header is added.
        if (obj.size() == 0) {
            date = DateUtils.transactionHeaderDateUTC(walletDetail.getTransactionDetails().get(0).getTransDateTime());
            obj.add(date);
            itemInc++;
        }
        for (int i = 0; i < walletDetail.getTransactionDetails().size(); i++) {
            // A transaction without a date is left out; example: 10 transactions, one header and
            // one missing date give itemInc 0 and 10 rows.
            if (walletDetail.getTransactionDetails().get(i).getTransDateTime() != null) {
                if (!date.equals(DateUtils.transactionHeaderDateUTC(walletDetail.getTransactionDetails().get(i).getTransDateTime()))) {
                    date = DateUtils.transactionHeaderDateUTC(walletDetail.getTransactionDetails().get(i).getTransDateTime());
                    obj.add(date);
                    itemInc++;
                }
                {
                    obj.add(walletDetail.getTransactionDetails().get(i));
                }
            } else {
                itemInc--;
            }
        }
        // Full redraw after the whole page has been appended.
        adapter.setData(obj);
        adapter.notifyDataSetChanged();
    }

	@Override
	public void uploadPicture(PostPaymentResponse postPaymentResponse, int reUpload) {
        // Requests are acted on only when the host is WalletHomeActivity; otherwise they are
        // ignored.
        if(getActivity() != null && getActivity() instanceof WalletHomeActivity) {
	        // reUpload 0 goes straight to the activity; anything else opens the re-upload dialog
	        // with type 0, which reUpload below maps to uploading a picture.
	        if(reUpload == 0) {
		        ((WalletHomeActivity)getActivity()).uploadPicture(postPaymentResponse);
            } else {
		        ReceiptReuploadFragment.newInstance(this, postPaymentResponse, 0).show(getChildFragmentManager(), "");

            }
        }
	}

	@Override
	public void takePicture(PostPaymentResponse postPaymentResponse, int reUpload) {
		if(getActivity() != null && getActivity() instanceof WalletHomeActivity) {
		    if(reUpload == 0) {
                ((WalletHomeActivity)getActivity()).takePicture(postPaymentResponse);
            } else {
                // Type 1 makes reUpload below take a picture instead of uploading one.
                ReceiptReuploadFragment.newInstance(this, postPaymentResponse, 1).show(getChildFragmentManager(), "");
            }
		}
	}

    @Override
    public void reUpload(int type, PostPaymentResponse postPaymentResponse) {
		if(getActivity() != null && getActivity() instanceof WalletHomeActivity) {
			if(type == 0) {
				((WalletHomeActivity)getActivity()).uploadPicture(postPaymentResponse);
			} else {
				((WalletHomeActivity)getActivity()).takePicture(postPaymentResponse);
			}
		}
    }
}
