/*
 * Loads the category tree and shows its top-level categories in a grid; tapping one opens either a
 * sub-category screen or a content screen. loadCatego requests the categories with argument 2 and
 * receives a list of lists. The callback flattens that into one list, keeps the items whose level
 * is 0 as level0, and binds them through CategoAdapter. The click listener rebuilds the flat list
 * from the same captured response and collects the level-1 items whose parent id equals the tapped
 * item's id. If any exist it opens CategoLevel1Activity, otherwise CategoContentActivity, passing
 * the CatName and CatId extras in both cases.
 */
package com.example.user.doa.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.example.user.doa.Activity.CategoContentActivity;
import com.example.user.doa.Activity.CategoLevel1Activity;
import com.example.user.doa.Adapter.CategoAdapter;
import com.example.user.doa.Item.Catego.CategoryItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class CategoFragment extends Fragment {
    private static final String TAG = "CategoFragment";
    private GridView mGridView;
    /**
     * Holds the adapter bound to the grid; it is replaced on each successful load.
     */
    private CategoAdapter categoAdapter;
    private ProgressBar progressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_catego, container, false);
        mGridView = (GridView) rootview.findViewById(R.id.gridview_catego);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        // The request is queued as soon as the views are bound, so the progress bar is already
        // visible from the layout while it runs.
        loadCatego();
        return rootview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.gridview_catego);
    }
    private void loadCatego() {
        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
        // The reply is a nested list: the outer list groups the items, and only the inner items
        // are used, in their original order.
        Call<ArrayList<ArrayList<CategoryItem>>> call = simpleRetrofit.loadCatrgo(2);
        call.enqueue(new Callback<ArrayList<ArrayList<CategoryItem>>>() {
            @Override
            public void onResponse( final Response<ArrayList<ArrayList<CategoryItem>>> response) {
                // The reply can come back after the tab was left, when there is no activity for the
                // grid's adapter.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Unlike the failure path, the spinner is hidden only after the attached check, so
                // a reply that arrives after the fragment is detached leaves the views untouched.
                progressBar.setVisibility(View.GONE);
                // With a null body, the grid gets no adapter and no click listener, and no message
                // is shown.
                if (response.body() != null) {
                    ArrayList<CategoryItem> catAll = new ArrayList<>();
                    // Flattening keeps the order. For example, [[A level 0, B level 1], [C level
                    // 0]] becomes [A, B, C], and the filter below yields level0 = [A, C].
                    for (int i = 0; i < response.body().size(); i++) {
                        ArrayList<CategoryItem> inside = response.body().get(i);
                        for (int j = 0; j < inside.size(); j++) {
                            final CategoryItem categoryItem = inside.get(j);
                            catAll.add(categoryItem);
                        }
                    }

                    // level0 is final so the click listener can capture it; grid position n is
                    // level0 index n, because the adapter receives this same list.
                    final ArrayList<CategoryItem> level0 = new ArrayList<>();
                    for (CategoryItem categoryItem : catAll) {
                        if (categoryItem.getLevel() == 0) {
                            level0.add(categoryItem);
                        }
                    }
                    categoAdapter = new CategoAdapter(level0, getActivity());
                    mGridView.setAdapter(categoAdapter);

                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The flat list is rebuilt from the captured response on every tap
                            // rather than kept from the first pass.
                            ArrayList<CategoryItem> catAll = new ArrayList<>();
                            for (int i = 0; i < response.body().size(); i++) {
                                ArrayList<CategoryItem> inside = response.body().get(i);
                                for (int j = 0; j < inside.size(); j++) {
                                    final CategoryItem categoryItem = inside.get(j);
                                    catAll.add(categoryItem);
                                }
                            }

                            // Example: tapping position 1 in [A, C] picks C; if C's catId is 5,
                            // level1 collects every level-1 item whose parent id is 5. Deeper
                            // levels are not checked here.
                            CategoryItem categoryItem0 = level0.get(position);
                            ArrayList<CategoryItem> level1 = new ArrayList<>();
                            for (CategoryItem categoryItem : catAll) {
                                if (categoryItem.getLevel() == 1 && categoryItem.getCatParentId() == categoryItem0.getCatId()) {
                                    level1.add(categoryItem);
                                }
                            }

                            Log.d(TAG,"level1 size : " + level1.size());
                            Log.d(TAG,"CatId : " + categoryItem0.getCatId());

                            // A top-level category with no direct children goes straight to its
                            // content list; otherwise its sub-categories are shown. Both screens
                            // receive the same name and id extras.
                            if (level1.size() == 0) {
                                Intent intent = new Intent(getActivity(), CategoContentActivity.class);
                                intent.putExtra("CatName",categoryItem0.getCatName());
                                intent.putExtra("CatId",categoryItem0.getCatId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), CategoLevel1Activity.class);
                                intent.putExtra("CatName",categoryItem0.getCatName());
                                intent.putExtra("CatId",categoryItem0.getCatId());
                                startActivity(intent);
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure toast is shown only while the fragment is attached; the try catches
                // view or toast errors after a late failure.
                final Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
