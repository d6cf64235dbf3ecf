/*
 * Shows and edits the stored user's profile in five text fields. loadUserProfil reads userID from
 * the default SharedPreferences, keeps it in user_id, fetches the profile through Retrofit and
 * fills the fields when the reply arrives. The title button switches to edit mode: it enables the
 * fields, swaps itself for the save button and opens the keyboard. Save reverses the swap,
 * disables the fields, hides the keyboard and posts the current values with editUserProfil, which
 * reuses user_id.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Item.UserProfile.UserProfileItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class UserProfileActivity extends Activity implements View.OnClickListener {

    private ImageView btn_back;
    private TextView title_btn, save_btn;
    private EditText box_name, box_lastname, box_email, box_phone, box_address;

    /**
     * Set by loadUserProfil and reused by editUserProfil; it stays empty when no user is stored.
     */
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_layout);
        // ADJUST_PAN pans the window instead of resizing it, so the focused field stays visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initializeLayout();
        // Runs after initializeLayout because both the no-user branch and the reply callback use
        // the views it binds.
        loadUserProfil();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Save flips the buttons back and locks the fields before the values are read and
            // sent, so they cannot change while the request is in flight.
            case R.id.save_btn:
                setEditdisabled();
                save_btn.setVisibility(View.GONE);
                title_btn.setVisibility(View.VISIBLE);

                InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The tapped view's window token identifies the window whose keyboard is hidden.
                ims.hideSoftInputFromWindow(v.getWindowToken(), 0);

                editUserProfil();
                break;

            // Edit mode unlocks the fields. toggleSoftInput with SHOW_FORCED opens the keyboard
            // when it is hidden, even before a field has focus.
            case R.id.title_btn:
                setEditEnabled();
                save_btn.setVisibility(View.VISIBLE);
                title_btn.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;


        }
    }


    private void initializeLayout() {
        this.box_name = (EditText) findViewById(R.id.editText_name);
        this.box_lastname = (EditText) findViewById(R.id.editText_lastname);
        this.box_phone = (EditText) findViewById(R.id.editText_phone);
        this.box_email = (EditText) findViewById(R.id.editText_email);
        this.box_address = (EditText) findViewById(R.id.editText_address);


        this.title_btn = (TextView) findViewById(R.id.title_btn);
        this.btn_back = (ImageView) findViewById(R.id.btn_back);
        this.save_btn = (TextView) findViewById(R.id.save_btn);
        this.save_btn.setOnClickListener(this);
        this.btn_back.setOnClickListener(this);
        this.title_btn.setOnClickListener(this);

    }

    /**
     * Enables all five profile fields together; setEditdisabled below is its exact inverse, and
     * onClick calls the pair when entering and leaving edit mode.
     */
    private void setEditEnabled() {
        this.box_name.setEnabled(true);
        this.box_lastname.setEnabled(true);
        this.box_phone.setEnabled(true);
        this.box_email.setEnabled(true);
        this.box_address.setEnabled(true);
    }

    private void setEditdisabled() {
        this.box_name.setEnabled(false);
        this.box_lastname.setEnabled(false);
        this.box_phone.setEnabled(false);
        this.box_email.setEnabled(false);
        this.box_address.setEnabled(false);
    }


    private void loadUserProfil() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        user_id = sharedPreferences.getString("userID", "");
        Log.d("TestUp", "" + user_id);

        // Without a stored id the title button is disabled, so edit mode cannot be entered through
        // it, and no request is made.
        if (user_id.equals("")) {
            // Both branches set the same mode: pan for the keyboard and keep it hidden when the
            // screen gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Toast.makeText(UserProfileActivity.this, "กรุณาเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
            title_btn.setEnabled(false);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Retrofit client = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080/doa_elib/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
            Call<UserProfileItem> call = simpleRetrofit.loadUserProfile(Integer.parseInt(user_id));
            call.enqueue(new Callback<UserProfileItem>() {
                @Override
                public void onResponse(Response<UserProfileItem> response) {
                    // A null body, from a failed HTTP status or an empty reply, gets the same
                    // toast as a connection failure.
                    if (response.body() == null) {
                        Toast.makeText(UserProfileActivity.this, "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each field takes one property of the profile data object; if no reply
                    // arrives, the fields keep their layout contents.
                    box_name.setText(response.body().getUserProfileDataListItem().getFirstname());
                    box_lastname.setText(response.body().getUserProfileDataListItem().getLastname());
                    box_phone.setText(response.body().getUserProfileDataListItem().getTel());
                    box_email.setText(response.body().getUserProfileDataListItem().getEmail());
                    box_address.setText(response.body().getUserProfileDataListItem().getAddress());


                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(UserProfileActivity.this, "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the five field texts with user_id. The call passes them as id, first name, last name,
     * phone, email, address, which is not the order they are read in here.
     */
    private void editUserProfil() {

        final String user_firstname = box_name.getText().toString();
        final String user_lastname = box_lastname.getText().toString();
        final String user_email = box_email.getText().toString();
        final String user_phone = box_phone.getText().toString();
        final String user_address = box_address.getText().toString();

        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/doa_elib/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
        Call<UserProfileItem> call = simpleRetrofit.EditUserInfo(Integer.parseInt(user_id), user_firstname, user_lastname, user_phone, user_email, user_address);
        call.enqueue(new Callback<UserProfileItem>() {
            @Override
            public void onResponse(Response<UserProfileItem> response) {
                Log.d("TestUp", "" + response.raw());
                if (response.body() == null) {
                    Toast.makeText(UserProfileActivity.this, "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("TestUp", "" + response.body().getResponseMessage());

                // Only a body code of "200" confirms the save with a toast; any other code is just
                // logged through the message above.
                if (response.body().getResponseCode().equals("200")) {
                    Toast.makeText(UserProfileActivity.this, "แก้ไขข้อมูลเรียบร้อย", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("TestUp", "" + t.getMessage());
                Toast.makeText(UserProfileActivity.this, "กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
