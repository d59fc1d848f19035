/*
 * Shows an exit-confirmation screen with Yes/No buttons, a banner ad and a grid of catalog entries
 * fetched as JSON. onCreate wires the buttons, then getData queues a Volley GET whose success
 * callback hands the JSON to showGrid. showGrid fills three parallel lists and binds the grid, and
 * tapping a cell opens that entry's path with ACTION_VIEW. A "fromNotification" intent extra hides
 * the confirmation panel and makes Back leave at once. Otherwise Back must be pressed twice within
 * two seconds, tracked by a flag that ExitFlagResetter clears.
 */
package com.nordevo.crazysnapphoto;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nordevo.crazysnapphoto.Utils.GridViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {

    AppCompatActivity activity;
    GridView grid_mask;
    TextView yes, no;
    /**
     * Parallel lists filled by showGrid: index i in each belongs to the i-th catalog entry, and a
     * grid position indexes path directly.
     */
    private ArrayList<String> names, images, path;

    public static final String DATA_URL = "https://catalog.example/twinapps/twinapps.php?is_active=1";
    /**
     * Keys read from each element of the "twinappsinfo" array, alongside the literal "path".
     */
    public static final String TAG_NAME = "name";
    public static final String TAG_IMAGE_URL = "image";


    /**
     * Set by the first Back press and cleared two seconds later by ExitFlagResetter; a second
     * press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;


    AdView adView;

    /**
     * True when an active network exists and is connected or connecting; getActiveNetworkInfo
     * returns null with no network, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With the fromNotification extra the Yes/No panel is hidden; INVISIBLE keeps its space,
        // so the rest of the layout does not move.
        if (getIntent().hasExtra("fromNotification")) {
            findViewById(R.id.llConfirmExit).setVisibility(View.INVISIBLE);
        }


        activity = BackActivity.this;
        yes = (TextView) findViewById(R.id.btnYes);
        no = (TextView) findViewById(R.id.btnNo);
        grid_mask = (GridView) findViewById(R.id.grid_mask);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        // No starts MainActivity as a new activity and closes this screen.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent selectImage = new Intent(BackActivity.this, MainActivity.class);
                startActivity(selectImage);
                finish();

            }
        });


        // The lists must exist before getData, because the response callback appends to them.
        images = new ArrayList<>();
        names = new ArrayList<>();
        path = new ArrayList<>();

        getData();



        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.appid));
        adView=(AdView)findViewById(R.id.banner_adView);

        // The banner is requested only when online; offline it keeps the visibility the layout
        // gives it.
        if(isOnline()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TestId)).build();
            adView.loadAd(adRequest);
        }


    }

    private void getData() {

        // Offline, no request is made and the grid stays empty apart from the toast.
        if (isOnline()) {
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            // The system property catalog.url, where set, points the request at another catalog
            // server, such as the stand-in in stubs/catalogserver.

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, System.getProperty("catalog.url", DATA_URL), null,
                    new Response.Listener<JSONObject>() {
                        // Volley delivers this callback on the main thread, which lets showGrid
                        // touch the GridView.
                        @Override
                        public void onResponse(JSONObject response) {

                            if (response != null) {
                                showGrid(response);
                            } else {
                                Toast.makeText(BackActivity.this, "No response", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(BackActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

                }
            });

            requestQueue.add(jsonObjectRequest);

        }

        else {
            Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
        }

    }

    private void showGrid(JSONObject jsonObject) {

        Log.e("Response", ">" + jsonObject);

        JSONArray result = null;
        try {
            result = jsonObject.getJSONArray("twinappsinfo");

            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);
                // All three values are read before any list is appended, so a missing key throws
                // before adding anything and the lists stay equal in length; entries parsed before
                // the failing one remain.
                String name = jo.getString(TAG_NAME);
                String image_url = jo.getString(TAG_IMAGE_URL);
                String entry_path = jo.getString("path");
                names.add(name);
                images.add(image_url);
                path.add(entry_path);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Bound even after a parse failure, with whatever entries were read, possibly none.
        grid_mask.setAdapter(new GridViewAdapter(this, images, names));

        grid_mask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // position matches an index in path because the adapter receives images and names
                // built in the same order.
                i.setData(Uri.parse(path.get(position)));
                startActivity(i);


            }
        });
    }


    @Override
    public void onBackPressed() {
        // From a notification, one press exits with no confirmation step.
        if(getIntent().hasExtra("fromNotification")){
            super.onBackPressed();
        }
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Example: a press at 0 ms shows the toast; another at 1500 ms exits; one at 2500
                // ms finds the flag cleared and starts over.
                new Handler().postDelayed(new ExitFlagResetter(), 2000);
            }
        }
    }

    // Clears the double-back flag once the exit window has passed.
    class ExitFlagResetter implements Runnable {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    }

}
