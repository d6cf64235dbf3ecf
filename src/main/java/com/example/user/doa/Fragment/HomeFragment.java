/*
 * Builds the home tab: a banner pager, three horizontal book rows (recommended, top hits, latest)
 * and a button that opens HomeStoreActivity. onCreateView creates one Retrofit service and fires
 * all four requests at once, each filling its own view. A callback touches its view only if the
 * fragment is still added and the reply's responseCode is "200". Failures are only logged, so that
 * banner or row simply stays empty.
 */
package com.example.user.doa.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.user.doa.Activity.HomeStoreActivity;
import com.example.user.doa.Adapter.BannerAdapter;
import com.example.user.doa.Adapter.RecommendBookReAdapter;
import com.example.user.doa.Item.Banner.BannerItem;
import com.example.user.doa.Item.Book.ListBookItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import java.util.Collections;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The home tab: the banner pager, the recommended, top-hit and latest book rows (a tap opens the
 * book's detail) and a button to the all-books store.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";
    private ViewPager mViewPager;
    /**
     * Holds the single banner reply that BannerAdapter flattens into pages; it is replaced on each
     * successful banner load.
     */
    private ViewPagerList viewPagerList = new ViewPagerList();
    private SimpleRetrofit simpleRetrofit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = (ViewPager) rootview.findViewById(R.id.viewpager_banner);
        rootview.findViewById(R.id.btn_store).setOnClickListener(this);

        // Created before the loads below, which all go through simpleRetrofit.
        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        simpleRetrofit = client.create(SimpleRetrofit.class);
        loadBanner();
        loadBookRow((RecyclerView) rootview.findViewById(R.id.recycler_recommend), simpleRetrofit.loadRecommendBook());
        loadBookRow((RecyclerView) rootview.findViewById(R.id.recycler_tophit), simpleRetrofit.loadTopHitBookAll());
        loadBookRow((RecyclerView) rootview.findViewById(R.id.recycler_latest), simpleRetrofit.loadLatestBookAll());
        return rootview;
    }

    @Override
    public void onClick(View view) {
        // Any click opens the store, since only the store button registers this listener.
        startActivity(new Intent(getActivity(), HomeStoreActivity.class));
    }

    private void loadBanner() {
        simpleRetrofit.loadBanner().enqueue(new Callback<BannerItem>() {
            @Override
            public void onResponse(Response<BannerItem> response) {
                // isAdded drops a reply that arrives after the fragment has left its activity,
                // when getActivity would give null; responseCode is a string here, so it is
                // compared with "200".
                if (isAdded() && response.body() != null && response.body().getResponseCode().equals("200")) {
                    // The reply is wrapped in a one-element list, so the pager shows exactly that
                    // reply's entries.
                    viewPagerList.setViewPagerItems(Collections.singletonList(response.body()));
                    mViewPager.setAdapter(new BannerAdapter(getActivity(), viewPagerList));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "banner: " + t);
            }
        });
    }

    /**
     * Fills one horizontal row of fixed-width book cells from the given request.
     */
    private void loadBookRow(final RecyclerView recyclerView, Call<ListBookItem> call) {
        // Cells that come without their own layout params get this fixed width and a content
        // height from the overridden default below.
        final int cellWidth = getResources().getDimensionPixelSize(R.dimen.shell_book_cell);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        call.enqueue(new Callback<ListBookItem>() {
            @Override
            public void onResponse(Response<ListBookItem> response) {
                if (isAdded() && response.body() != null && response.body().getResponseCode().equals("200")) {
                    // Replaces any earlier adapter on this row with one built from the whole
                    // reply.
                    recyclerView.setAdapter(new RecommendBookReAdapter(response.body(), getActivity(), getActivity()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "books: " + t);
            }
        });
    }
}
