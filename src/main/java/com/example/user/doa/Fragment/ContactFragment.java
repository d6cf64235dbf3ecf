/*
 * Shows a library contact page with an embedded map pinned at a fixed location and two alternative
 * info panels switched by a pop-up list. onCreateView binds the views, shows the first library's
 * panels by default, and sizes the static map image and the map container as fixed fractions of
 * the screen width. The filter button fills and shows a two-entry list, and picking an entry swaps
 * the visible panels and relabels the button. onActivityCreated attaches or reuses a child
 * SupportMapFragment in R.id.map and requests the map asynchronously. onMapReady then centres the
 * camera at zoom 16 and adds a titled marker with its info window open.
 */
package com.example.user.doa.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.user.doa.Adapter.FillterAdapter;
import com.example.user.doa.R;
import com.example.user.doa.widgets.MyTextViewBold;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class ContactFragment extends Fragment implements OnMapReadyCallback {
    private SupportMapFragment fragment;
    private GoogleMap map;
    /**
     * These fixed coordinates are used both for the camera target and for the marker, so both
     * always point at the same spot.
     */
    final LatLng latLng = new LatLng(13.848316, 100.574028);
    private RelativeLayout googleRelativeLayout;
    private ImageView imageView_map;
    private LinearLayout linearLayout_hide,linearLayout_1,linearLayout_2;
    private ListView listView;
    private MyTextViewBold btn_filter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootview = null;
        try {
            rootview = inflater.inflate(R.layout.fragment_contact, container, false);
            googleRelativeLayout = (RelativeLayout) rootview.findViewById(R.id.googleRelativeLayout);
            imageView_map = (ImageView) rootview.findViewById(R.id.imageView_map);
            linearLayout_hide = (LinearLayout) rootview.findViewById(R.id.linearLayout_hide);
            linearLayout_1 = (LinearLayout) rootview.findViewById(R.id.linearLayout_1);
            linearLayout_2 = (LinearLayout) rootview.findViewById(R.id.linearLayout_2);
            listView = (ListView) rootview.findViewById(R.id.list);
            btn_filter = (MyTextViewBold) rootview.findViewById(R.id.btn_filter);
            //filter เริ่มต้น ให้โชว์ กรมวิชาการ
            linearLayout_hide.setVisibility(View.VISIBLE);
            // linearLayout_hide is always shown together with linearLayout_1; the same three
            // settings are applied again when the first list entry is chosen.
            linearLayout_1.setVisibility(View.VISIBLE);
            linearLayout_2.setVisibility(View.GONE);

            //ปรับสัดส่วนรูป
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            ViewGroup.LayoutParams params = imageView_map.getLayoutParams();
            // Heights keep a ratio to the screen width, multiplied before dividing so integer
            // division loses little. For a 1080 px wide screen, the image gets 1080 * 560 / 800 =
            // 756 px and the map box gets 1080 * 450 / 800 = 607 px.
            params.height = metrics.widthPixels * 560 / 800;

            ViewGroup.LayoutParams params1 = googleRelativeLayout.getLayoutParams();
            params1.height = metrics.widthPixels * 450 / 800;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached outside the try; each click runs filtter, which rebuilds and
        // shows the list.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { filtter(); }
        });
        return rootview;
    }

    private void filtter(){
        // Entry order matters: index 0 is the string compared in the click handler, and any other
        // choice shows the second panel.
        final ArrayList<String> fillter = new ArrayList<>();
            fillter.add("ห้องสมุดกรมวิชาการเกษตร");
            fillter.add("ห้องสมุดพิพิธภัณฑ์พืชสิรินธร");

        // FillterAdapter draws each entry with the item_spinner layout, so the list looks like a
        // spinner drop-down.
        FillterAdapter fillterAdapter = new FillterAdapter(getActivity(),R.layout.item_spinner,fillter);
        listView.setAdapter(fillterAdapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry closes the list at once, then relabels the button with the
                // chosen text.
                listView.setVisibility(View.GONE);
                String item = fillter.get(position);
                btn_filter.setText(item);
                // The panel is chosen from the button's new text, not the position: only an exact
                // match with the first entry shows linearLayout_1, and every other label shows
                // linearLayout_2.
                if (btn_filter.getText().toString().equals("ห้องสมุดกรมวิชาการเกษตร")){
                    linearLayout_hide.setVisibility(View.VISIBLE);
                    linearLayout_1.setVisibility(View.VISIBLE);
                    linearLayout_2.setVisibility(View.GONE);
                }else{
                    linearLayout_hide.setVisibility(View.GONE);
                    linearLayout_1.setVisibility(View.GONE);
                    linearLayout_2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map lives inside this fragment's own layout, so it is managed by the child fragment
        // manager. An existing map fragment, such as one restored from saved state, is reused so
        // that no second copy is added.
        FragmentManager fm = getChildFragmentManager();
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            // commit is asynchronous, but getMapAsync can still be called right away because it
            // reports back through onMapReady once the map is ready.
            fm.beginTransaction().replace(R.id.map, fragment).commit();
        }
        fragment.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept in a field; the null check below guards the camera and marker calls.
        map = googleMap;
        try {
            if (map != null) {
                // The toolbar shows the map's own buttons for a tapped marker. Zoom 16 frames the
                // street around the point, and showInfoWindow opens the marker title without a
                // tap.
                map.getUiSettings().setMapToolbarEnabled(true);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("กรมวิชาการเกษตร")).showInfoWindow();
            }
        } catch (Exception e) {
            // Errors from the map calls are printed rather than thrown, so the page still shows
            // without a marker.
            e.printStackTrace();
        }

    }
}
