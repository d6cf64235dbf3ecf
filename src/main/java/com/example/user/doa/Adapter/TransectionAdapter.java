/*
 * Lists borrowed items from a TransItem response and lets the user request a loan renewal for each
 * row. getView fills the cover, title, expiry date and fine, styles the renewal button by the
 * item's extend flag, and attaches a click handler that asks for confirmation in a dialog. On
 * confirmation the handler reads the stored user id, builds a Retrofit client with a Gson
 * converter and sends an asynchronous RenewalBook call with the item's copy id and the user id. A
 * response code of "200" disables the button and opens TransectionActivity, while any other
 * outcome shows an error toast.
 */
package com.example.user.doa.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.doa.Activity.TransectionActivity;
import com.example.user.doa.Item.RenewalItem;
import com.example.user.doa.Item.Transection.TransItem;
import com.example.user.doa.R;
import com.example.user.doa.SimpleRetrofit;
import com.squareup.picasso.Picasso;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class TransectionAdapter extends BaseAdapter {

    private TransItem transecData;
    private Context context;


    public TransectionAdapter(TransItem transecData, Context context) {
        this.transecData = transecData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return transecData.getTransData().getTransDataItemses().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Final so the nested click and network callbacks can reach this row's button through the
        // holder captured when getView ran.
        final ViewHolder viewHolder ;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transection_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageView_book);
            viewHolder.textview_title = (TextView) convertView.findViewById(R.id.textview_title);
            viewHolder.textview_date = (TextView) convertView.findViewById(R.id.textview_date);
            viewHolder.textview_bath = (TextView) convertView.findViewById(R.id.textview_bath);
            viewHolder.textview_btn = (TextView) convertView.findViewById(R.id.textview_btn);
            viewHolder.imageview_typebook = (ImageView) convertView.findViewById(R.id.imageView_type);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty image string shows the default cover; otherwise Picasso loads the URL and falls
        // back to the same cover on error.
        if(transecData.getTransData().getTransDataItemses().get(position).getImageS().equals("")){
            viewHolder.imageview.setImageResource(R.drawable.defaultcoverbook);
        }else {
            // Set Image with URL by Picasso
            Picasso.with(context).load(transecData.getTransData().getTransDataItemses().get(position).getImageS())
                    .error(R.drawable.defaultcoverbook)
                    .into(viewHolder.imageview);
        }

        viewHolder.textview_title.setText(transecData.getTransData().getTransDataItemses().get(position).getcName());
        viewHolder.textview_date.setText(transecData.getTransData().getTransDataItemses().get(position).getExpireDate());
        viewHolder.textview_bath.setText(transecData.getTransData().getTransDataItemses().get(position).getFine());
        // All button state is reset on each call because a recycled row keeps the previous row's
        // label, colour, background and enabled flag.
        viewHolder.textview_btn.setText(R.string.tran_btn);
        // Only the exact lowercase string "n" disables renewal; any other value, including "N" or
        // an empty string, leaves the button enabled.
        if(transecData.getTransData().getTransDataItemses().get(position).getFlgExtend().equals("n")){
            viewHolder.textview_btn.setTextColor(Color.parseColor("#B6B6B6"));
            viewHolder.textview_btn.setBackgroundResource(R.drawable.btn_transec_press);
            viewHolder.textview_btn.setEnabled(false);
        }else {
            viewHolder.textview_btn.setTextColor(Color.parseColor("#3FA9E2"));
            viewHolder.textview_btn.setBackgroundResource(R.drawable.btn_transec_blue);
            viewHolder.textview_btn.setEnabled(true);
        }

        // The listener is replaced on every getView so that a recycled button acts on the current
        // position, which the final parameter lets the nested handlers read.
        viewHolder.textview_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.AlertDialogCustom);


                // set title dialog
                alertDialogBuilder.setTitle(R.string.dialog_title);

                // set dialog message
                alertDialogBuilder.setMessage(R.string.dialog_massage);

                // The negative button carries the yes label and starts the renewal, while the
                // positive button carries the no label and only cancels the dialog.
                alertDialogBuilder.setNegativeButton(R.string.dialog_yes,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {

                        // An empty id, which is also the default when the preference is absent,
                        // skips the request without any message.
                        String user_id  = PreferenceManager.getDefaultSharedPreferences(context).getString("userID","");

                        if (!user_id.equals("")) {

                            Retrofit retrofit_data = new Retrofit.Builder()
                                    .baseUrl("http://203.0.113.10:8080/doa_elib/")
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            SimpleRetrofit simpleRetrofit_up = retrofit_data.create(SimpleRetrofit.class);
                            // Both ids go through Integer.parseInt, so each must be a decimal
                            // integer string; for example, a copy id "1024" and a user id "57"
                            // send 1024 and 57.
                            Call<RenewalItem> call = simpleRetrofit_up.RenewalBook(Integer.parseInt(transecData.getTransData().getTransDataItemses().get(position).getcCopyId()),Integer.parseInt(user_id));
                            // enqueue runs the request asynchronously and reports back through the
                            // callback below.
                            call.enqueue(new Callback<RenewalItem>() {
                                @Override
                                public void onResponse(Response<RenewalItem> response) {
                                    Log.d("TestUp", "" + response.raw());
                                    // A null body means Retrofit produced no parsed RenewalItem,
                                    // such as on a non-success HTTP status; it gets the same toast
                                    // as a refusal.
                                    if (response.body() == null) {
                                        Toast.makeText(context, "ไม่สามารถต่อเวลาได้ !",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Log.d("TestUp", "" + response.body().getResponseCode());
                                    Log.d("TestUp", "" + response.body().getResponseMessage());

                                    // Success is the string "200" in the body's response code, not
                                    // the HTTP status. The button is then greyed and disabled with
                                    // the same styling as the "n" case, and TransectionActivity is
                                    // started from this adapter's context.
                                    if(response.body().getResponseCode().equals("200")){

                                        viewHolder.textview_btn.setTextColor(Color.parseColor("#B6B6B6"));
                                        viewHolder.textview_btn.setBackgroundResource(R.drawable.btn_transec_press);
                                        viewHolder.textview_btn.setEnabled(false);

                                        Intent intent = new Intent(context, TransectionActivity.class);
                                        context.startActivity(intent);

                                    }else {
                                        Toast.makeText(context, "ไม่สามารถต่อเวลาได้ !",Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // Network or conversion errors arrive here; they are logged and
                                // shown with the same error toast.
                                @Override
                                public void onFailure(Throwable t) {
                                    Log.d("TestUp",""+t.getMessage());
                                    Toast.makeText(context, "ไม่สามารถต่อเวลาได้ !",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                alertDialogBuilder.setPositiveButton(R.string.dialog_no,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                // show alert dialog
                alertDialog.show();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageview;
        public TextView textview_title;
        public TextView textview_bath;
        public TextView textview_date;
        public TextView textview_btn;
        public ImageView imageview_typebook;
    }
}
