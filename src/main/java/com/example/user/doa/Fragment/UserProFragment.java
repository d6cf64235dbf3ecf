/*
 * Drives the account screen: it reads the stored "userID" from default shared preferences and uses
 * it to pick one of three states (logged out, guest "0", or a real user id) and to turn the four
 * account buttons on or off. When no id is stored, a login dialog opens. From there the user can
 * log in, continue as a guest, or switch to a two-step registration dialog. Login, registration
 * and profile lookups all go through Retrofit calls whose callbacks update the shared buttons and
 * preferences. On logout an Otto event is posted, and the bus is registered only between onStart
 * and onStop.
 */
package com.example.user.doa.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Activity.ChangPassActivity;
import com.example.user.doa.Activity.DownloadActivity;
import com.example.user.doa.Activity.ForgotPassActivity;
import com.example.user.doa.Activity.GuideActivity;
import com.example.user.doa.Activity.TransectionActivity;
import com.example.user.doa.Activity.UserProfileActivity;
import com.example.user.doa.BusService.BusProvider;
import com.example.user.doa.Item.ChangePass.ChangePassItem;
import com.example.user.doa.Item.LogIn.LoginItem;
import com.example.user.doa.Item.LogIn.LoginSessionDataItem;
import com.example.user.doa.Item.Register.RegisItem;
import com.example.user.doa.Item.UserProfile.UserProfileItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;
import com.example.user.doa.widgets.MyTextView;
import com.squareup.otto.Bus;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Fragment that is also the click listener for its own menu buttons; the inner dialogs reach
 * straight into its fields, so those fields are state shared by the fragment and both dialogs.
 */
public class UserProFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by the fragment and the dialogs; the login failure callback logs under a
     * hard-coded "TestUp" instead.
     */
    private String TAG = "TestUP";
    /**
     * The first four buttons need a logged-in user and are always enabled or disabled together;
     * btn_user_name only shows a name and gets no click listener.
     */
    private MyTextView btn_user_pro , btn_change_pass , btn_download , btn_rent_book , btn_guid , btn_logout , btn_user_name;
    /**
     * Holds whichever login dialog was built last; register, back and login-success paths all call
     * cancel or show on this field, so it must point at the dialog on screen.
     */
    private DialogLogin dialogLogin;
    private DialogRegister dialogRegister;
    private ChangePassItem changePassItem;
    private LoginSessionDataItem loginSessionDataItem;
    private LoginSessionDataItem sessionData;
    /**
     * Assigned only inside the DialogLogin constructor, so any code that writes preferences
     * through it needs a DialogLogin to have been built first.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Fields of the fragment but bound to views of the current login dialog by
     * initializeDialogLogin, so they change each time a new DialogLogin is created.
     */
    private EditText edit_username , edit_password;
    /**
     * Label shown in the name box for a guest session, that is, when "userID" is "0".
     */
    private String guess = "Guess";
    /**
     * Last "userID" read from preferences; "" means nobody is logged in, "0" means guest, and any
     * other value is sent to the server as an int.
     */
    private String user_id;
    private UserProfileItem userProfileItem;
    private Context context;
    /**
     * Created lazily by getBus(); setBus lets a different Bus be put in its place.
     */
    private Bus mBus;
    /**
     * Handler tied to the main looper, used by postOnMain to move bus posts off worker threads.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());



    /**
     * Inflates the layout, binds the six clickable buttons, sets their enabled state from the
     * stored id, then calls setUsernameBox to fill in the name or open the login dialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_userpro, container, false);
        // Makes the window pan instead of resize for the keyboard, and keeps the keyboard hidden
        // when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btn_user_pro = (MyTextView) rootview.findViewById(R.id.user_profilet_btn);
        btn_change_pass = (MyTextView) rootview.findViewById(R.id.user_changpass_btn);
        btn_download = (MyTextView) rootview.findViewById(R.id.user_download_btn);
        btn_rent_book = (MyTextView) rootview.findViewById(R.id.user_rent_btn);
        btn_guid = (MyTextView) rootview.findViewById(R.id.user_guid_btn);
        btn_logout = (MyTextView) rootview.findViewById(R.id.user_logout_btn);
        btn_user_name = (MyTextView) rootview.findViewById(R.id.user_name_btn);

        btn_user_pro.setOnClickListener(this);
        btn_change_pass.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_rent_book.setOnClickListener(this);
        btn_guid.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        // setUsernameBox() below shows the login dialog when nobody is logged in.
        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userID","");

        // Both the guest id "0" and the empty id count as not logged in here, so the four account
        // buttons start disabled; any other id enables them.
        if (user_id.equals("0") || user_id.equals("")){
            btn_user_pro.setEnabled(false);
            btn_change_pass.setEnabled(false);
            btn_download.setEnabled(false);
            btn_rent_book.setEnabled(false);
        }else {
            btn_user_pro.setEnabled(true);
            btn_change_pass.setEnabled(true);
            btn_download.setEnabled(true);
            btn_rent_book.setEnabled(true);
        }


        setUsernameBox();

        return rootview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View view) {

        // Dispatches on view id; only the six buttons bound in onCreateView reach this switch, and
        // any other id falls through and does nothing.
        switch (view.getId()){
            case R.id.user_profilet_btn:
                goUserPro();
                break;
            case R.id.user_changpass_btn:
                goChangPass();
                break;
            case R.id.user_download_btn:
                goDownlaod();
                break;
            case R.id.user_rent_btn:
                goRentBook();
                break;
            case R.id.user_guid_btn:
                goGuide();
                break;
            case R.id.user_logout_btn:
                goLogOut();
                break;
        }
    }

    /**
     * Login dialog. It fills the fragment's edit fields, handles login, guest mode, register,
     * forgot-password and the remember toggle, and on success writes the session into preferences.
     */
    class DialogLogin extends Dialog implements View.OnClickListener{
        private MyTextView textview_forgot , textview_register , textview_guess , btn_login;
        private Context context;
        /**
         * Remember-me flag, tied to the radio image; each new dialog starts with it off.
         */
        boolean isRemember = false;
        private ImageView radioButton;
        String username , password;

        /**
         * Builds a title-less dialog with a transparent background. It must set sharedPreferences
         * and bind the views before prefilling the username and password saved by a previous
         * remembered login.
         */
        public DialogLogin(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_loging);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            initializeDialogLogin();
            edit_username.setText(sharedPreferences.getString("username",""));
            edit_password.setText(sharedPreferences.getString("password",""));

        }

        private void initializeDialogLogin() {
            textview_forgot = (MyTextView) this.findViewById(R.id.textview_forgot);
            textview_register = (MyTextView) this.findViewById(R.id.textview_register);
            textview_guess = (MyTextView) this.findViewById(R.id.textview_guess);
            // Writes the fragment-level edit_username and edit_password fields, which checkLogin
            // reads afterwards.
            edit_username = (EditText) this.findViewById(R.id.editText_username);
            edit_password = (EditText) this.findViewById(R.id.editText_passworld);
            btn_login = (MyTextView) this.findViewById(R.id.btn_login);
            radioButton = (ImageView) this.findViewById(R.id.radioButton);
            textview_register.setOnClickListener(this);
            textview_forgot.setOnClickListener(this);
            textview_guess.setOnClickListener(this);
            edit_username.setOnClickListener(this);
            edit_password.setOnClickListener(this);
            btn_login.setOnClickListener(this);
            radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_login:
                    Log.d(TAG,"btnLogin" );
                    checkLogin();
                    break;
                case R.id.textview_register:
                    // Opens the register dialog and cancels the fragment's dialogLogin field; the
                    // back button in DialogRegister shows that same instance again.
                    dialogRegister = new DialogRegister(getActivity());
                    dialogRegister.show();
                    dialogLogin.cancel();
                    break;
                case R.id.textview_forgot:
                    Intent intent = new Intent(getActivity(), ForgotPassActivity.class);
                    startActivity(intent);
                    break;
                // Guest mode stores "0" as the userID, so a later setUsernameBox shows the guest
                // label and makes no server call; the four account buttons are disabled.
                case R.id.textview_guess:
                    btn_user_name.setText(guess);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userID","0");
                    editor.commit();
                    btn_user_pro.setEnabled(false);
                    btn_change_pass.setEnabled(false);
                    btn_download.setEnabled(false);
                    btn_rent_book.setEnabled(false);
                    this.cancel();

                    break;
                case R.id.radioButton:
                    // Each tap flips the flag and swaps the image between the pressed and normal
                    // drawables.
                    isRemember = !isRemember;
                    if (isRemember){
                        radioButton.setImageResource(R.drawable.radio_press);
                    }else {
                        radioButton.setImageResource(R.drawable.radio_normal);
                    }

                    break;
            }
        }

        /**
         * Checks the typed credentials locally and, if they pass, posts them to the login
         * endpoint; the asynchronous callback then stores the session and refreshes the fragment's
         * buttons and name box.
         */
        private void checkLogin(){
            username = edit_username.getText().toString();
            password = edit_password.getText().toString();

            // With remember on, the flag and both credentials are saved before any checks run.
            // With it off, both fields are cleared, though the values already copied into username
            // and password are still used below.
            if (isRemember){
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isRemember",isRemember);
                editor.putString("username",username);
                editor.putString("password",password);
                editor.commit();
            }else {
                edit_username.setText("");
                edit_password.setText("");
            }

            // Checks run in order: an empty field gives the empty-input toast. Anything outside
            // letters, digits, @, dot, underscore, ? and space gives the invalid toast; for
            // example "john doe" passes and "john#1" is rejected.
            if (username.equals("") || password.equals("")){
                Toast.makeText(getActivity(),"กรุณากรอก รหัสสมาชิกหรือรหัสผ่าน",Toast.LENGTH_SHORT).show();
            }else if (username.matches("[a-zA-Z0-9@._.? ]*") && password.matches("[a-zA-Z0-9@._.? ]*")){
                if (username.contains("^") || password.contains("^")) {
                    Toast.makeText(getActivity(), "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
                } else {
                    Retrofit retrofit = new Retrofit.Builder().baseUrl("http://203.0.113.10:8080/doa_elib/").addConverterFactory(GsonConverterFactory.create()).build();
                    SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                    // Sends username and password through the SimpleRetrofit interface; the
                    // callback arrives after checkLogin has returned.
                    Call<LoginItem> call = simpleRetrofit.loadLogin(username, password);
                    call.enqueue(new Callback<LoginItem>() {
                        @Override
                        public void onResponse(Response<LoginItem> response) {
                            // A null body is handled the same way as a network failure, with the
                            // connection toast.
                            if (response.body() == null) {
                                Toast.makeText(getActivity(), "กรุณาเชื่อมต่ออินเตอร์เน็ต", Toast.LENGTH_SHORT).show();
                            } else if (response.body().getResponseCode().equals("200")) {
                                Toast.makeText(getActivity(), "คุณ " + username + " ได้เข้าสู่ระบบ", Toast.LENGTH_SHORT).show();
                                dialogLogin.cancel();
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("userID", response.body().getSessionData().getUserId());
                                editor.putString("userName", username);
                                editor.commit();
                                setUsernameBox();
                                btn_user_pro.setEnabled(true);
                                btn_change_pass.setEnabled(true);
                                btn_download.setEnabled(true);
                                btn_rent_book.setEnabled(true);
                            } else {
                                Toast.makeText(getActivity(), "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.d("TestUp", "" + t.getMessage());
                            Toast.makeText(getActivity(), "กรุณาเชื่อมต่ออินเตอร์เน็ต", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else {
                Toast.makeText(getActivity(), "รหัสสมาชิกหรือรหัสผ่านไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
            }


        }


    }

    /**
     * Two-step registration dialog. Step one checks the username and passwords and asks the server
     * about them; step two, shown only after that call returns "200", collects the email and
     * submits all three.
     */
    class DialogRegister extends Dialog implements View.OnClickListener{
        /**
         * Set in checkRegister and read again in Register, so the email step sends the username
         * and password that passed step one.
         */
        private String regis_username , regis_password  , regis_repassword,regis_email;
        private EditText edit_regis_username , edit_regis_password , edit_regis_password_again , edit_regis_email;
        private TextView btn_register , btn_back , btn_register_email;
        /**
         * Same window setup as the login dialog: no title bar and a transparent background.
         */
        public DialogRegister(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_register);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            initializeDialogRegister();
        }

        private void initializeDialogRegister() {
            edit_regis_username = (EditText) this.findViewById(R.id.editText_username);
            edit_regis_password = (EditText) this.findViewById(R.id.editText_passworld);
            edit_regis_password_again = (EditText) this.findViewById(R.id.editText_passagain);
            edit_regis_email = (EditText) this.findViewById(R.id.editText_email);
            btn_register_email = (TextView) this.findViewById(R.id.btn_register_email);
            btn_register = (TextView) this.findViewById(R.id.btn_register);
            btn_back = (TextView) this.findViewById(R.id.textview_back);
            btn_register.setOnClickListener(this);
            btn_register_email.setOnClickListener(this);
            btn_back.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_register:
                    Log.d(TAG,"btnRegister" );
                    checkRegister();
                    break;
                case R.id.btn_register_email:
                    Register();
                    break;
                // Back cancels through the fragment's dialogRegister field and shows the saved
                // dialogLogin again; both fields must already be set.
                case R.id.textview_back:
                    dialogRegister.cancel();
                    dialogLogin.show();
                    break;
            }
        }

        /**
         * Runs local checks in order: empty, character set, spaces, then minimum length of 4. For
         * example "abc" fails the length check and "ab cd" fails the space check. Only input that
         * passes all of them is sent to the checkRegister endpoint.
         */
        private void checkRegister(){
            regis_username = edit_regis_username.getText().toString();
            regis_password = edit_regis_password.getText().toString();
            regis_repassword = edit_regis_password_again.getText().toString();

            if (regis_username.equals("") || regis_password.equals("") || regis_repassword.equals("")){
                Toast.makeText(getActivity(),"กรุณากรอก รหัสสมาชิกหรือรหัสผ่าน",Toast.LENGTH_SHORT).show();
            }else if (!regis_username.matches("[a-zA-Z0-9@._.? ]*") || !regis_password.matches("[a-zA-Z0-9@._.? ]*") || !regis_repassword.matches("[a-zA-Z0-9@._.? ]*")){
                Toast.makeText(getActivity(),"ไม่อนุญาตให้ใชตัวอักษรพิเศษ",Toast.LENGTH_SHORT).show();
            }else if (regis_username.contains(" ") || regis_password.contains(" ") || regis_repassword.contains(" ")){
                Toast.makeText(getActivity(),"ไม่อนุญาตให้ใช้เครื่องหมายวรรคตอน",Toast.LENGTH_SHORT).show();
            }else if (regis_username.length()<4 || regis_password.length()<4 || regis_repassword.length()<4){
                Toast.makeText(getActivity(),"รหัสสมาชิกหรือรหัสผ่านต้องมีอย่างน้อย 4 ตัวอักษร",Toast.LENGTH_SHORT).show();
            }else {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/doa_elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                // Calls the server with username and password only; the response is read as
                // ChangePassItem, and only its response code is used.
                Call<ChangePassItem> call = simpleRetrofit.checkRegister(regis_username,regis_password);
                call.enqueue(new Callback<ChangePassItem>() {
                    @Override
                    public void onResponse(Response<ChangePassItem> response) {
                        // A null body gets the connection toast and leaves the dialog as it is.
                        if (response.body() == null){
                            Toast.makeText(getActivity(),"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                        }else if (response.body().getResponseCode().equals("200")){

                            // After a "200", the two password fields are compared. If they match,
                            // the form switches to the email step by hiding the first-step fields
                            // and register button and showing the email field and its button.
                            if (regis_password.equals(regis_repassword)){
                                edit_regis_username.setVisibility(View.INVISIBLE);
                                edit_regis_password.setVisibility(View.INVISIBLE);
                                edit_regis_password_again.setVisibility(View.INVISIBLE);
                                edit_regis_password_again.setVisibility(View.INVISIBLE);
                                btn_register.setVisibility(View.INVISIBLE);
                                btn_register_email.setVisibility(View.VISIBLE);
                                edit_regis_email.setVisibility(View.VISIBLE);

                            }else {
                                Toast.makeText(getActivity(),"กรุณากรอกรหัสผ่านอีกครั้ง",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getActivity(),"ชื่อผู้ใช้นี้มีอยู่แล้วในระบบ",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(getActivity(),"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        /**
         * Second step. The email must be non-empty and pass validateEmail before username,
         * password and email are sent to the register endpoint.
         */
        private void Register(){
            regis_email = edit_regis_email.getText().toString();
            if (regis_email.equals("")) {
                Toast.makeText(getActivity(),"กรุณากรอก E-mail",Toast.LENGTH_SHORT).show();
            }else if (!validateEmail(regis_email)){
                Toast.makeText(getActivity(),"กรุณากรอก E-mail ให้ถูกต้อง",Toast.LENGTH_SHORT).show();
            }else {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/doa_elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
                Call<RegisItem> call = simpleRetrofit.loadRegister(regis_username,regis_password,regis_email);
                call.enqueue(new Callback<RegisItem>() {
                    @Override
                    public void onResponse(Response<RegisItem> response) {
                        if (response.body() == null){
                            Toast.makeText(getActivity(),"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                        }else if (response.body().getResponseCode().equals("200")){
                            dialogRegister.cancel();
                            Toast.makeText(getActivity(),"ลงทะเบียนสำเร็จ",Toast.LENGTH_SHORT).show();
                            dialogLogin.show();
                        }else {
                            Toast.makeText(getActivity(),response.body().getData(),Toast.LENGTH_SHORT).show();
                            edit_regis_username.setVisibility(View.VISIBLE);
                            edit_regis_password.setVisibility(View.VISIBLE);
                            edit_regis_password_again.setVisibility(View.VISIBLE);
                            edit_regis_password_again.setVisibility(View.VISIBLE);
                            edit_regis_email.setVisibility(View.INVISIBLE);
                            btn_register.setVisibility(View.VISIBLE);
                            btn_register_email.setVisibility(View.INVISIBLE);

                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(getActivity(),"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Each go method logs a marker and starts one activity; only the enabled state set elsewhere
     * stops a logged-out user from reaching the account screens.
     */
    private void goUserPro(){
        Log.d(TAG,"UserProfile" );
        Intent intent = new Intent(getActivity() , UserProfileActivity.class);
        startActivity(intent);
    }
    private void goChangPass(){
        Log.d(TAG,"ChangePass" );
        Intent intent = new Intent(getActivity() , ChangPassActivity.class);
        startActivity(intent);
    }
    private void goDownlaod(){
        Log.d(TAG,"Download" );
        Intent intent = new Intent(getActivity() , DownloadActivity.class);
        startActivity(intent);
    }
    private void goRentBook(){
        Log.d(TAG,"RentBook" );
        Intent intent = new Intent(getActivity() , TransectionActivity.class);
        startActivity(intent);
    }
    private void goGuide(){
        Log.d(TAG,"Guide" );
        Intent intent = new Intent(getActivity() , GuideActivity.class);
        startActivity(intent);
    }
    /**
     * Logs out: posts the cancel-download event, opens a fresh login dialog, resets the name box,
     * disables the account buttons and clears the stored id.
     */
    private void goLogOut(){
        Log.d(TAG,"Logout" );
        // Sent on the shared bus; what happens to it depends on the subscribers, which are not
        // part of this class.
        getBus().post(new notifyCancelDownload());
        // Building the dialog also assigns sharedPreferences, so this line must come before the
        // editor is used below.
        dialogLogin = new DialogLogin(getActivity());
        dialogLogin.show();
        String NoLogin = "ยังไม่ได้เข้าสู่ระบบ";
        btn_user_name.setText(NoLogin);
        btn_user_pro.setEnabled(false);
        btn_change_pass.setEnabled(false);
        btn_download.setEnabled(false);
        btn_rent_book.setEnabled(false);
        // An empty userID marks the logged-out state, so the next setUsernameBox will open the
        // login dialog again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userID","");
        editor.commit();
    }
    public boolean validateEmail(String email) {
        String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        return email.matches(emailRegex);
    }
    /**
     * Reads the stored id again and picks a branch. An empty id sets the name box and opens the
     * login dialog, "0" shows the guest label, and any other id loads the username from the
     * server.
     */
    public void setUsernameBox(){
        user_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userID","");
        if (user_id.equals("")){
            String NoLogin = "ยังไม่ได้เข้าสู่ระบบ";
            btn_user_name.setText(NoLogin);
            dialogLogin = new DialogLogin(getActivity());
            dialogLogin.show();
        }
        else if (user_id.equals("0")){
            btn_user_name.setText(guess);
        }else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10:8080/doa_elib/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SimpleRetrofit simpleRetrofit = retrofit.create(SimpleRetrofit.class);
            // The stored id must parse as an int, since Integer.parseInt is applied to it before
            // the request is built.
            Call<UserProfileItem> call = simpleRetrofit.loadUserProfile(Integer.parseInt(user_id));
            call.enqueue(new Callback<UserProfileItem>() {
                @Override
                public void onResponse(Response<UserProfileItem> response) {

                    // The server's username is shown only when the body is present and its code is
                    // "200"; otherwise the name box is emptied.
                    if (response.body() != null && response.body().getResponseCode().equals("200")){
                        btn_user_name.setText(response.body().getUserProfileDataListItem().getUsername());

                    }
                    else {
                        btn_user_name.setText("");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Checked because the fragment may no longer have an activity by the time the
                    // callback runs.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Registers with the bus while started, so events are received only between onStart and
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getBus().unregister(this);
    }
    /**
     * Creates the bus lazily, taking the BusProvider instance on first use unless setBus has
     * already put one in place.
     */
    protected Bus getBus() {
        if (mBus == null) {
            mBus = BusProvider.getInstance();
        }
        return mBus;
    }

    protected void setBus(Bus bus) {
        mBus = bus;
    }

    /**
     * Posts at once on the main thread; from any other thread it hands the post to the main-thread
     * handler, so the bus always gets the event on the main thread.
     */
    public void postOnMain(final Object event) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            getBus().post(event);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    getBus().post(event);
                }
            });
        }
    }
    /**
     * Payload-free event class; the event type alone is the message that goLogOut posts on the
     * bus.
     */
    public class notifyCancelDownload{}
}
