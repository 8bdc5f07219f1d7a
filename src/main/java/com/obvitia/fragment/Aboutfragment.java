/*
 * Shows an about screen made of text and one image fetched from the server. When the view is built
 * and the device is online, GET_ABOUT posts the stored encrypted follower id and session token
 * with Volley; a reply whose ReturnCode is 1 or 2 supplies the Content text and an ImagePath that
 * Picasso loads into the image. The ImagePath field links that reply to the image's click
 * listener, which opens the picture only after a path has arrived. The base activity's progress
 * dialog starts before the request and is told to stop on every way out of the callbacks.
 */
package com.obvitia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvitia.App.AppController;
import com.obvitia.R;
import com.obvitia.base.BaseFragment;
import com.obvitia.common.ImageOpen;
import com.obvitia.common.Shaved_shared_preferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Aboutfragment extends BaseFragment {
    /**
     * Spinner over the image area, hidden once Picasso finishes or when there is no image to load.
     */
    LinearLayout progress_layout;
    Shaved_shared_preferences shaved_shared_preferences;

    String TAG = "ABOUT_US";
    /**
     * Empty until a reply arrives, then either empty or a full image URL; read when the image is
     * tapped.
     */
    String ImagePath = "";
    String EncryptedSessionToken = "";
    String EncryptedFollowerId = "";

    TextView about_us;
    ImageView about_image;

    public Aboutfragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        progress_layout = (LinearLayout)v.findViewById(R.id.progress_layout);
        about_us = (TextView)v.findViewById(R.id.about_us);
        about_image = (ImageView)v.findViewById(R.id.about_image);

        // Both values must be read before GET_ABOUT, since getParams sends them.
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedFollowerId();

        // Checked once; when offline the screen stays empty and nothing retries the request.
        if (AppController.getInstance().isOnline()) {
            GET_ABOUT();
        } else {
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        about_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the reply arrives, or when it carried no image, ImagePath is empty and
                // only the toast shows.
                if(!ImagePath.equalsIgnoreCase("")){
                    ImageOpen imageOpen = new ImageOpen(getActivity());
                    imageOpen.showDiag(about_image,ImagePath);
                }else{
                    Toast.makeText(getActivity(),"Image Not Available",Toast.LENGTH_LONG).show();
                }

            }
        });

        return v;
    }

    public static Aboutfragment newInstance(String text) {
        Aboutfragment f = new Aboutfragment();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }

    private void GET_ABOUT() {

        baseActivity.startProgressDialog();

        String REQUEST_URL = "https://portal.example/apis/1/user/getaboutdetail";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + "--ABOUT--", response.toString());
                try {
                    JSONObject user_data = new JSONObject(response);
                    String ReturnCode = "";
                    String ReturnMessage = "";
                    String Content ="";

                    if (user_data.has("ReturnCode")) {
                        ReturnCode = user_data.getString("ReturnCode");
                    }
                    if (user_data.has("ReturnMessage")) {
                        ReturnMessage = user_data.getString("ReturnMessage");
                    }
                    // Only the codes 1 and 2 count as success; any other code, or a missing one
                    // left empty, shows ReturnMessage instead, which is blank when the reply had
                    // none.
                    if (ReturnCode.equalsIgnoreCase("1") || ReturnCode.equalsIgnoreCase("2")) {

                        // getJSONObject throws JSONException when aboutApiModel is missing or not
                        // an object, which lands in the catch and shows the request failed toast.
                        JSONObject jsonObject = user_data.getJSONObject("aboutApiModel");
                        if (jsonObject != null) {

                            if (jsonObject.has("ImagePath")) {
                                ImagePath = jsonObject.getString("ImagePath");
                            }
                            if (jsonObject.has("Content")) {
                                Content = jsonObject.getString("Content");
                            }

                            // Prefixes a relative path with the portal host to make an absolute
                            // URL; an empty path, or the text null that org.json gives for a JSON
                            // null, becomes empty, so images/about.png gets the host in front
                            // while null stays empty.
                            ImagePath = ImagePath.equalsIgnoreCase("") || ImagePath.equalsIgnoreCase("null") ? "" : "https://portal.example/"+ImagePath;
                            Log.e("ccccc","--"+ImagePath);
                            if(!ImagePath.equalsIgnoreCase("") && !ImagePath.equalsIgnoreCase("null")){
                                // The callback shows the image when loading works and hides it
                                // when loading fails; either way the spinner goes away.
                                Picasso.with(baseActivity).load(ImagePath).into(about_image, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progress_layout.setVisibility(View.GONE);
                                        about_image.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError() {
                                        progress_layout.setVisibility(View.GONE);
                                        about_image.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // With no image to fetch, only the spinner is hidden and the image
                                // view keeps its layout visibility.
                                progress_layout.setVisibility(View.GONE);
                            }

                            about_us.setText(""+Content);
                            baseActivity.stopProgressDialog();

                        }
                    } else {
                        baseActivity.stopProgressDialog();
                        Toast.makeText(getActivity(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(baseActivity, baseActivity.getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                }
                // Reached on every path out of this handler, including after a JSON error, so the
                // dialog started by GET_ABOUT is always told to stop.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
                Toast.makeText(baseActivity, baseActivity.getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> prms = new HashMap<String, String>();
                prms.put("FollowerId", "" + EncryptedFollowerId);
                prms.put("SessionToken", "" + EncryptedSessionToken);
                return prms;
            }
        };

        // Arguments are the initial timeout in ms, the maximum retries and the backoff multiplier.
        // The single retry may send this POST twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Hands the request to the app-wide queue held by AppController; the listeners above run
        // when it completes.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
