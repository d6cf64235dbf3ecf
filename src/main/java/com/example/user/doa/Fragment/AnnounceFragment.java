/*
 * Shows a grid of announcements fetched from the library server and opens a detail screen for the
 * tapped one. onCreateView binds the grid, the progress bar and the default shared preferences,
 * then calls getPushNews, which shows the spinner and queues an asynchronous Retrofit request. The
 * callback fills the grid only when the body's response code is the string "200". It then wires a
 * click listener that passes the chosen item's id to AnnounceDetailActivity through the preference
 * key "newsId" rather than through an intent extra.
 */
package com.example.user.doa.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.user.doa.Activity.AnnounceDetailActivity;
import com.example.user.doa.Adapter.AnnounceAdapter;
import com.example.user.doa.Item.Announce.AnnounceApiResponse;
import com.example.user.doa.Item.Announce.AnnounceItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class AnnounceFragment extends Fragment {
    private GridView mGridView;
    private ProgressBar progressBar;
    /**
     * Default preferences are the channel to the detail screen; the field is set in onCreateView
     * before getPushNews so the click listener never finds it null.
     */
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_announce, container, false);
        mGridView = (GridView) rootview.findViewById(R.id.gridview_announce);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        // The request starts only after the grid and the progress bar are bound, because the
        // callback touches both of them.
        getPushNews();
        return rootview;

    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.gridview_announce);
    }

    private void getPushNews() {
        progressBar.setVisibility(View.VISIBLE);
        // A new client is built on each call, and Gson turns the JSON reply into an
        // AnnounceApiResponse.
        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
        Call<AnnounceApiResponse> call = simpleRetrofit.loadNews();

        // enqueue sends the request off the main thread; on Android, Retrofit delivers the
        // callbacks back on the main thread, so they can touch views directly.
        call.enqueue(new Callback<AnnounceApiResponse>() {
            @Override
            public void onResponse(final Response<AnnounceApiResponse> response) {
                // The spinner is hidden before the attached check, so it goes away for every
                // reply, including empty or non-"200" ones.
                progressBar.setVisibility(View.GONE);
                Log.d("TestUp",response.raw() + "");

                // The reply can come back after the fragment is detached, when there is no
                // context for the views or the toast.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // A null body or any code other than "200" leaves the grid without an adapter and
                // shows a short Thai toast instead.
                if (response.body() != null && response.body().getResponseCode().equals("200")) {
                    mGridView.setAdapter(new AnnounceAdapter(
                            response.body().getListAnnounceItem().getAnnounceItemList(), getActivity()));
                } else {
                    Toast.makeText(getActivity(), "ไม่มีข้อมูลหน้าประกาศ", Toast.LENGTH_SHORT).show();
                }

                // The position passed to the listener indexes the same list that was given to the
                // adapter, so the id read below belongs to the tapped cell.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Concatenating with "" stores the id as a string. commit writes
                        // synchronously, so the value is saved before the detail activity starts
                        // and reads it.
                        editor.putString("newsId", response.body().getListAnnounceItem().getAnnounceItemList().get(position).getIds() + "");
                        editor.commit();
                        Intent intent = new Intent(getActivity(), AnnounceDetailActivity.class);
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onFailure(Throwable t) {
                // A network or conversion error ends up here; the spinner and toast are touched
                // only while the fragment still has an activity.
                final Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    // Any exception from the view or the toast is printed, not rethrown, so a late
                    // failure cannot crash the app.
                    try {
                        Log.d("TestUp", "" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "กรุณาเชื่อมต่ออินเตอร์เน็ต", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
