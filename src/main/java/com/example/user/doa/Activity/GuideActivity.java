/*
 * Shows a swipeable guide of six image pages with a circle page indicator and a close button.
 * onCreate binds the views, fills the pager through setViewPagerMobile, then wires the close icon
 * to finish. isTablet is a standalone static helper that reads only the passed context's screen
 * configuration.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.user.doa.Adapter.ViewPagerGuidAdapter;
import com.example.user.doa.Item.GuidItem;
import com.example.user.doa.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends Activity {
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private ViewPagerGuidAdapter adapter;
    private ArrayList<GuidItem> imgData;
    private ImageView finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guide_layout);
        initializeLayout();
        setViewPagerMobile();
        // Registered after initializeLayout because the finish field is only assigned there.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initializeLayout(){
        mViewPager = (ViewPager)findViewById(R.id.Viewpager);
        mCirclePageIndicator = (CirclePageIndicator)findViewById(R.id.pager_indicator);
        finish=(ImageView)findViewById(R.id.finish);
    }
    private void setViewPagerMobile(){
        // Pages appear in insertion order, manual01 first through manual06 last.
        imgData = new ArrayList<GuidItem>();
        imgData.add(new GuidItem(R.mipmap.manual01));
        imgData.add(new GuidItem(R.mipmap.manual02));
        imgData.add(new GuidItem(R.mipmap.manual03));
        imgData.add(new GuidItem(R.mipmap.manual04));
        imgData.add(new GuidItem(R.mipmap.manual05));
        imgData.add(new GuidItem(R.mipmap.manual06));
        adapter = new ViewPagerGuidAdapter(this, imgData);
        mViewPager.setAdapter(adapter);
        // The indicator is bound only after the pager has its adapter, because setViewPager needs
        // that adapter to read the page count; snap makes the dot jump between pages instead of
        // sliding with the drag.
        mCirclePageIndicator.setFillColor(Color.rgb(238,99,76));
        mCirclePageIndicator.setViewPager(mViewPager);
        mCirclePageIndicator.setSnap(true);
    }
    public static boolean isTablet(Context context) {

        // Masks screenLayout down to its size bits and compares them with LARGE, so large and
        // xlarge screens return true while small and normal ones return false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
