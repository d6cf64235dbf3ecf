/*
 * Runs the search tab. onCreateView wires the search button, a picked suggestion and the
 * keyboard's action key to searchBook, then starts the suggestion chain. The autocomplete words
 * are fetched first and tagged status 0, then the librarian's words tagged 1, both into one shared
 * list, which goes to the box only after the second request ends. searchBook sends the box's text
 * with the stored user id, shows a progress bar and, on a 200 reply, shows the count and the books
 * in a grid of four columns on tablets and two otherwise.
 */
package com.example.user.doa.Fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Activity.HomeStoreActivity;
import com.example.user.doa.Adapter.SearchReAdapter;
import com.example.user.doa.Adapter.SuggestSearchAdapter;
import com.example.user.doa.Item.SearchBook.AutoCompleteItem;
import com.example.user.doa.Item.SearchBook.AutoNewItem;
import com.example.user.doa.Item.SearchBook.SearchItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The search tab: the box suggests the server's autocomplete words (status 0) followed by the
 * librarian's suggestions (status 1); a search lists the matching books, and a tap opens one.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SearchFragment";
    private AutoCompleteTextView autoCompleteTextView;
    private TextView textview_result;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private SimpleRetrofit simpleRetrofit;
    /**
     * Filled by both suggestion requests in turn, so autocomplete words always come before
     * librarian words; it reaches the adapter only when the chain ends.
     */
    private ArrayList<AutoNewItem> suggestList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_search, container, false);
        autoCompleteTextView = (AutoCompleteTextView) rootview.findViewById(R.id.autoComplete_search);
        textview_result = (TextView) rootview.findViewById(R.id.textview_result);
        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_search);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        rootview.findViewById(R.id.btn_search).setOnClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), HomeStoreActivity.isTablet(getActivity()) ? 4 : 2));

        // Picking a suggestion or pressing the keyboard's search key searches at once.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchBook();
            }
        });
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchBook();
                // Returning true marks every editor action as handled, whatever actionId it
                // carries, so any action key starts a search.
                return true;
            }
        });

        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        simpleRetrofit = client.create(SimpleRetrofit.class);
        loadSuggest();
        return rootview;
    }

    @Override
    public void onClick(View view) {
        searchBook();
    }

    /**
     * Loads the autocomplete words, then the librarian's suggestions, then gives both to the box.
     */
    private void loadSuggest() {
        // Only the first request is sent here; SuggestCallback.next sends the second from the
        // first one's callback, so the two replies never interleave.
        simpleRetrofit.loadSearchAutoCompleteBook().enqueue(new SuggestCallback(0));
    }

    private class SuggestCallback implements Callback<AutoCompleteItem> {
        /**
         * 0 for the autocomplete request and 1 for the librarian request; it tags each word and
         * decides what next does.
         */
        private int status;

        SuggestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onResponse(Response<AutoCompleteItem> response) {
            if (response.body() != null && response.body().getResponseCode() == 200) {
                for (String word : response.body().getAutoCompleteItemLists()) {
                    suggestList.add(new AutoNewItem(word, status));
                }
            }
            // next runs after success and after failure, so a failed or non-200 first request
            // still goes on to the librarian list, and the box still gets whatever was collected.
            next();
        }

        @Override
        public void onFailure(Throwable t) {
            Log.d(TAG, "suggest: " + t);
            next();
        }

        private void next() {
            if (status == 0) {
                simpleRetrofit.loadLibrarianAutoCompleteBook().enqueue(new SuggestCallback(1));
            } else if (isAdded()) {
                autoCompleteTextView.setAdapter(new SuggestSearchAdapter(getActivity(), R.layout.item_suggest_layout, suggestList));
            }
        }
    }

    private void searchBook() {
        autoCompleteTextView.dismissDropDown();
        // "userID" is "" until someone logs in; the search then goes out as user 0, like a guest.
        String userID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userID", "");
        // For example a stored "15" searches as user 15, and the empty default as 0.
        int userId = userID.equals("") ? 0 : Integer.parseInt(userID);
        progressBar.setVisibility(View.VISIBLE);
        simpleRetrofit.loadSearchBook(2, userId, autoCompleteTextView.getText().toString(), 0).enqueue(new Callback<SearchItem>() {
            @Override
            public void onResponse(Response<SearchItem> response) {
                // Once detached the reply is dropped, so no view or string lookup runs without an
                // activity; the progress bar is then left as it was.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().getResponseCode() == 200) {
                    // The count shown is the reply's own length value, not the number of rows the
                    // adapter builds.
                    textview_result.setText(getString(R.string.shell_search_result, response.body().getDataSearch().getLength()));
                    mRecyclerView.setAdapter(new SearchReAdapter(response.body(), getActivity(), getActivity()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "กรุณาเชื่อมต่ออินเตอร์เน็ต", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
