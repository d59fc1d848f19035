/*
 * Shows the bitmap held in StickerEditActivity.finalEditedBitmapImage, loads a banner ad when a
 * network is up, and wires buttons that send that bitmap to other apps. Each package-specific
 * button first asks appInstalledOrNot whether the target package exists. Then getImageUri inserts
 * the bitmap into MediaStore images, and the returned content URI travels as EXTRA_STREAM in an
 * ACTION_SEND intent limited to that package. The generic share button skips the package check and
 * lets the system chooser list image targets. A failed insert ends a share before any intent is
 * built.
 */
package com.nordevo.crazysnapphoto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;

public class ShareActivity extends AppCompatActivity {

    ImageView home;
    ImageView share_hike;
    ImageView share_facebook;
    ImageView share_instagram;
    ImageView share_any_app;
    ImageView share_whatsapp;
    ImageView ivshareimage;


    /**
     * Banner ad view; it is given a request only when isOnline reports a connection.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The second argument is a mask naming which flag bits change, so only FLAG_FULLSCREEN is
        // set and the status bar is hidden for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        ivshareimage = (ImageView) findViewById(R.id.ivshareimage);
        share_instagram = (ImageView) findViewById(R.id.btnInstagrame1);
        share_whatsapp = (ImageView) findViewById(R.id.btnWhatsApp);
        share_any_app = (ImageView) findViewById(R.id.btnShare);
        share_hike = (ImageView) findViewById(R.id.btnHike);
        share_facebook = (ImageView) findViewById(R.id.btnFacebook);
        home = (ImageView) findViewById(R.id.home);

        // Static bitmap left by StickerEditActivity; it has to be non-null before this screen
        // opens, because each share path compresses it in getImageUri.
        ivshareimage.setImageBitmap(StickerEditActivity.finalEditedBitmapImage);
        // The ads SDK is initialised with the app id from resources before the banner asks for an
        // ad.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.appid));

        adView = (AdView) findViewById(R.id.banner_adView);

        // Offline, no ad request is made and the banner keeps whatever visibility the layout gives
        // it.
        if (isOnline()) {
            adView.setVisibility(View.VISIBLE);
            // The device id comes from a string resource; ads served to that device come back as
            // test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.TestId))
                    .build();
            adView.loadAd(adRequest);
        }

        share_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShareIntentinstagram();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; the static bitmap stays set.
                finish();
            }
        });

        share_any_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShareIntentAnyApp();
            }
        });

        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShareIntentFacebook();
            }
        });

        share_hike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package check runs first, so nothing is written to MediaStore when the
                // target app is absent.
                boolean isAppInstalled = appInstalledOrNot("com.hike");
                if (isAppInstalled) {

                    Uri uri = getImageUri(getApplication(), StickerEditActivity.finalEditedBitmapImage);
                    // getImageUri has already shown a toast for a failed insert, so the click just
                    // ends here.
                    if (uri == null) {
                        return;
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/jpg");
                    // setPackage sends straight to that package without a chooser; if it has no
                    // activity for this send, startActivity throws ActivityNotFoundException.
                    sendIntent.setPackage("com.hike");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(ShareActivity.this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the button above, aimed at a different package.
                boolean isAppInstalled = appInstalledOrNot("com.whatsapp");
                if (isAppInstalled) {

                    Uri uri = getImageUri(getApplication(), StickerEditActivity.finalEditedBitmapImage);
                    if (uri == null) {
                        return;
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/jpg");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(ShareActivity.this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        share_any_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initShareIntentAnyApp();
            }
        });

    }

    /**
     * The intent is limited to one package but still wrapped in createChooser, so a chooser
     * appears offering only that package's matching activities; a missing package gives a toast
     * instead.
     */
    private void initShareIntentFacebook() {
        boolean installed = appInstalledOrNot("com.facebook.katana");
        if (installed) {


            Intent shareIntent = new Intent();

            Uri uri = getImageUri(getApplication(), StickerEditActivity.finalEditedBitmapImage);
            if (uri == null) {
                return;
            }

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // setType keeps a single value, so this replaces the "text" type set above and the
            // intent goes out as image/jpeg with the text extras alongside.
            shareIntent.setType("image/jpeg");
            // Grants the receiving activity read access to the content URI for this send.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.facebook.katana");

            startActivity(Intent.createChooser(shareIntent, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as initShareIntentFacebook, for a different package; a failed insert returns
     * before any activity starts.
     */
    private void initShareIntentinstagram() {
        boolean installed = appInstalledOrNot("com.instagram.android");
        if (installed) {

            Intent shareIntent = new Intent();

            Uri uri = getImageUri(getApplication(), StickerEditActivity.finalEditedBitmapImage);
            if (uri == null) {
                return;
            }

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "www.google.com");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "www.google.com");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "www.google.com");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.instagram.android");

            startActivity(Intent.createChooser(shareIntent, "send"));
        } else {
            Toast.makeText(this, "Sorry You have No Application Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NameNotFoundException means the package is not installed, so the method returns false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // GET_ACTIVITIES also fills the activity list, but only whether the lookup throws is
            // used.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active; a network that is still
        // connecting already counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Inserts the bitmap into MediaStore images with the title "Title" and returns the resulting
     * URI. Every call adds another gallery item. If the insert fails, it says so and returns null.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if (path == null) {
            Toast.makeText(inContext, "Image not saved", Toast.LENGTH_SHORT).show();
            return null;
        }
        // insertImage returns the new row as a content URI string, which parses straight into the
        // Uri used as EXTRA_STREAM.
        return Uri.parse(path);
    }

    /**
     * There is no package check and no setPackage here, so the chooser lists every app that
     * accepts an image send.
     */
    private void initShareIntentAnyApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = getImageUri(getApplication(), StickerEditActivity.finalEditedBitmapImage);
        if (uri == null) {
            return;
        }
        // The wildcard type lets any target that accepts images appear in the chooser.
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }


}
