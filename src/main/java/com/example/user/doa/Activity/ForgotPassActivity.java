/*
 * Sends a password-reset request for the email the user types. The send button shows the progress
 * bar, builds a Retrofit client and passes the raw field text to forgotPass; the callback hides
 * the bar again and shows a toast. On response code "200" the server's data string is shown and
 * the screen closes, while any other code shows that string and keeps the screen open for another
 * try.
 */
package com.example.user.doa.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class ForgotPassActivity extends Activity implements View.OnClickListener {
    ImageView btn_back;
    TextView btn_send;
    EditText edit_email;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forgotpass_layout);
        initializeLayout();
    }
    private void initializeLayout(){
        btn_back=(ImageView)findViewById(R.id.btn_back);
        edit_email=(EditText)findViewById(R.id.editText_email);
        btn_send=(TextView)findViewById(R.id.btn_send);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // Sets the field hint from a string resource at runtime.
        edit_email.setHint(R.string.forgot_hint);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_send:
                // No local check is made on the email, so an empty field is still sent, and each
                // tap enqueues a separate request.
                progressBar.setVisibility(View.VISIBLE);
                Retrofit client = new Retrofit.Builder()
                        .baseUrl("http://203.0.113.10:8080/doa_elib/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                SimpleRetrofit simpleRetrofit = client.create(SimpleRetrofit.class);
                Call<ChangePassItem>call = simpleRetrofit.forgotPass(edit_email.getText().toString());
                call.enqueue(new Callback<ChangePassItem>() {
                    @Override
                    public void onResponse(Response<ChangePassItem> response) {
                        progressBar.setVisibility(View.GONE);
                        // A null body, as for an unsuccessful HTTP status, is reported as a
                        // connectivity problem.
                        if(response.body() == null){
                            Toast.makeText(ForgotPassActivity.this,"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                        }else if(response.body().getResponseCode().equals("200")){
                            // Both outcomes display the server's own data text; only "200" also
                            // finishes the activity.
                            Toast.makeText(ForgotPassActivity.this, response.body().getData(),Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(ForgotPassActivity.this, response.body().getData(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ForgotPassActivity.this,"กรุณาเชื่อมต่ออินเตอร์เน็ต",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
