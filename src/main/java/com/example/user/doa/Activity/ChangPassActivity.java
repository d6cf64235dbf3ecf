/*
 * Lets a signed-in user change their password. onCreate reads the stored user id from default
 * shared preferences and, when it is empty or "0", disables the three password fields and the
 * change button. A tap on the change button runs changePass, which checks the three fields locally
 * and only then sends them with the numeric user id through a Retrofit call built on each attempt.
 * The asynchronous callback reports the outcome with a toast and closes the screen only when the
 * body's response code is "200".
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Item.ChangePass.ChangePassItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ChangPassActivity extends Activity implements View.OnClickListener {

    private ImageView btn_back;

    private TextView btn_change_pass;
    private EditText edit_oldpass,edit_newpass,edit_newpass_again;
    private String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_changpass_layout);
        initializeLayout();
        // The empty-string default means a missing key lands in the first branch below, so user_id
        // is never null after this line.
        user_id= PreferenceManager.getDefaultSharedPreferences(this).getString("userID","");
        if(user_id.equals("")){
            Toast.makeText(this,"กรุณาเชื่อมต่ออินเตอร์เน็ต หรือเข้าสู่ระบบ",Toast.LENGTH_SHORT).show();
            edit_oldpass.setEnabled(false);
            edit_newpass.setEnabled(false);
            edit_newpass_again.setEnabled(false);
            btn_change_pass.setEnabled(false);
            // Hiding the soft keyboard stops it from opening for fields that can no longer be
            // edited.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            );
        }else if(user_id.equals("0")){
            // An id of "0" gets the same lockout as an empty id, but without the toast.
            edit_oldpass.setEnabled(false);
            edit_newpass.setEnabled(false);
            edit_newpass_again.setEnabled(false);
            btn_change_pass.setEnabled(false);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            );
        }
    }
    /**
     * Binds the views by id and registers this activity as the click listener for back and change;
     * onCreate must call it before touching any of the fields.
     */
    private void initializeLayout(){
        btn_back=(ImageView)findViewById(R.id.btn_back);
        edit_oldpass=(EditText)findViewById(R.id.editText_oldpass);
        edit_newpass=(EditText)findViewById(R.id.editText_newpass);
        edit_newpass_again=(EditText)findViewById(R.id.editText_newpass_again);
        btn_change_pass=(TextView)findViewById(R.id.btn_change);
        btn_back.setOnClickListener(this);
        btn_change_pass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id falls through with no action.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_change:
                changePass();
                break;
        }
    }
    /**
     * The checks run in order, and the first failure shows its toast and stops: any blank field,
     * then a new password equal to the old one, then a mismatch between the two new entries.
     * Example: old "a", new "b" and repeat "c" pass the first two checks and fail the third.
     */
    private void changePass(){
        String old_password = edit_oldpass.getText().toString();
        String new_password=edit_newpass.getText().toString();
        String renew_password=edit_newpass_again.getText().toString();
        if(old_password.equals("")||new_password.equals("")||renew_password.equals("")){
            Toast.makeText(this,"กรุณากรอก รหัสผ่าน",Toast.LENGTH_SHORT).show();
        }else{
            if(old_password.equals(new_password)){
                Toast.makeText(this,"กรุณาเปลี่ยนรหัสผ่านใหม่",Toast.LENGTH_SHORT).show();
            }else if(!new_password.equals(renew_password)){
                Toast.makeText(this,"รหัสผ่านใหม่ไม่ถูกต้อง",Toast.LENGTH_SHORT).show();
            }else{
                Retrofit client = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/doa_elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
                // user_id must hold a decimal integer here because Integer.parseInt converts it;
                // all three passwords are sent exactly as typed.
                Call<ChangePassItem> call = simpleRetrofit.changePass(Integer.parseInt(user_id),old_password,new_password,renew_password);
                call.enqueue(new Callback<ChangePassItem>() {
                    @Override
                    public void onResponse(Response<ChangePassItem> response) {
                        // A null body, as for an unsuccessful HTTP status, is reported the same
                        // way as a connectivity problem.
                        if(response.body() == null){
                            Toast.makeText(ChangPassActivity.this,"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                        }else if(response.body().getResponseCode().equals("200")){
                            // Only a response code of "200" counts as success and finishes the
                            // activity; any other code is shown as a wrong old password.
                            Toast.makeText(ChangPassActivity.this,"เปลี่ยนรหัสผ่านสำเร็จ",Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(ChangPassActivity.this,"รหัสผ่านเก่าไม่ถูกต้อง",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // onFailure runs for transport or conversion errors; the message is logged
                        // before the toast.
                        Log.d("TestUp",""+t.getMessage());
                        Toast.makeText(ChangPassActivity.this,"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
