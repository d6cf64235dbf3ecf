/*
 * Runs the main screen, where a bottom menu of five icons and a news button swap one fragment into
 * fragment_container, and a shelf button opens ShelfActivity. Each go method first sets the
 * selected state of the bottom icons so that no more than the tapped one is marked. It then sets
 * the title text and replaces the container's fragment with a new instance. onClick routes each
 * view id to one of these methods, and onCreate opens the home screen first.
 */
package com.example.user.doa.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.doa.Fragment.AnnounceFragment;
import com.example.user.doa.Fragment.CategoFragment;
import com.example.user.doa.Fragment.ContactFragment;
import com.example.user.doa.Fragment.HomeFragment;
import com.example.user.doa.Fragment.SearchFragment;
import com.example.user.doa.Fragment.UserProFragment;
import com.example.user.doa.R;

public class MainActivity extends FragmentActivity implements View.OnClickListener{


    private ImageView btn_home,btn_search,btn_contact,btn_user,btn_catego;
    private TextView btn_shelf,mNameTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        initializeLayout();
        btn_home.setSelected(true);
        goHome();

    }

    private void initializeLayout(){

        btn_home = (ImageView) findViewById(R.id.bottom_menu_home);
        btn_search = (ImageView) findViewById(R.id.bottom_menu_search);
        btn_contact = (ImageView) findViewById(R.id.bottom_menu_contact);
        btn_catego = (ImageView) findViewById(R.id.bottom_menu_categories);
        btn_user = (ImageView) findViewById(R.id.bottom_menu_user);

        mNameTitle = (TextView) findViewById(R.id.title_txt_height_support);
        btn_shelf = (TextView) findViewById(R.id.btn_shelf);

        btn_shelf.setOnClickListener(this);
        // The news button is looked up only to attach the listener; no field keeps a reference to
        // it.
        findViewById(R.id.btn_news).setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_catego.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        btn_user.setOnClickListener(this);

    }


    /**
     * Every branch either swaps the shown fragment or starts ShelfActivity; ids not listed are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bottom_menu_home:
                goHome();
                break;
            case R.id.bottom_menu_categories:
                goCatego();
                break;
            case R.id.bottom_menu_contact:
                goContact();
                break;
            case R.id.bottom_menu_search:
                goSearch();
                break;
            case R.id.bottom_menu_user:
                goUserPro();
                break;
            case R.id.btn_shelf:
                goShelf();
                break;
            case R.id.btn_news:
                goAnnounce();
                break;
        }
    }

    /**
     * Starts ShelfActivity on top without touching the fragment or the menu selection.
     */
    private void goShelf(){
        Log.d("TestUP", "Shelf");
        Intent intent = new Intent(this,ShelfActivity.class);
        startActivity(intent);
    }

    /**
     * Marks only the home icon, shows the home title, and puts a new HomeFragment in the
     * container.
     */
    private void goHome(){

        btn_home.setSelected(true);
        btn_catego.setSelected(false);
        btn_search.setSelected(false);
        btn_user.setSelected(false);
        btn_contact.setSelected(false);
        Log.d("TestUP", "Home");

        mNameTitle.setText(R.string.home);
        // A new fragment is created on every tap, even when home is already showing, so the screen
        // starts from the new instance's own initial state.
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, homeFragment);
        // commit schedules the transaction on the fragment manager instead of running it at once.
        transaction.commit();
        Log.d("TestUP", "check");
    }

    /**
     * Same steps as goHome, for the categories screen and its icon.
     */
    private void goCatego(){
        btn_home.setSelected(false);
        btn_catego.setSelected(true);
        btn_contact.setSelected(false);
        btn_search.setSelected(false);
        btn_user.setSelected(false);
        Log.d("TestUP", "CategoFragment");

        mNameTitle.setText(R.string.categories);
        CategoFragment categoFragment = new CategoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, categoFragment);
        transaction.commit();
    }

    /**
     * Same steps as goHome, for the search screen; the home icon is deselected twice, which
     * changes nothing.
     */
    private void goSearch(){
        btn_home.setSelected(false);
        btn_catego.setSelected(false);
        btn_home.setSelected(false);
        btn_search.setSelected(true);
        btn_user.setSelected(false);
        btn_contact.setSelected(false);

        Log.d("TestUP", "SearchFragment");

        mNameTitle.setText(R.string.search);
        SearchFragment searchFragment = new SearchFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, searchFragment);
        transaction.commit();
    }

    /**
     * The news screen has no icon in the bottom menu, so every icon is deselected.
     */
    private void goAnnounce(){
        btn_home.setSelected(false);
        btn_catego.setSelected(false);
        btn_home.setSelected(false);
        btn_search.setSelected(false);
        btn_user.setSelected(false);
        btn_contact.setSelected(false);

        Log.d("TestUP", "AnnounceFragment");

        mNameTitle.setText(R.string.announce);
        AnnounceFragment announceFragment = new AnnounceFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, announceFragment);
        transaction.commit();
    }

    /**
     * Same steps as goHome, for the contact screen and its icon.
     */
    private void goContact(){
        btn_home.setSelected(false);
        btn_catego.setSelected(false);
        btn_search.setSelected(false);
        btn_contact.setSelected(true);
        btn_user.setSelected(false);
        Log.d("TestUP", "ContactFragment");

        mNameTitle.setText(R.string.contact);
        ContactFragment contactFragment = new ContactFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, contactFragment);
        transaction.commit();
    }

    /**
     * Same steps as goHome, for the user profile screen and its icon.
     */
    private void goUserPro(){
        btn_home.setSelected(false);
        btn_catego.setSelected(false);
        btn_contact.setSelected(false);
        btn_search.setSelected(false);
        btn_user.setSelected(true);

        Log.d("TestUP", "UserProFragment");

        mNameTitle.setText(R.string.userprofile);
        UserProFragment userProFragment = new UserProFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, userProFragment);
        transaction.commit();
    }
}
