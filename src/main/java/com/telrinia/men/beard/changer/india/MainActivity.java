/*
 * Runs the app's first screen. On creation it asks for external-storage write access if that is
 * not yet granted. A tap on Gallery opens the system image picker, and an OK result with data
 * stores the picked Uri in the static uriImg and starts the editor. uriImg is the only hand-off
 * between the two screens, so it must be set before Main2Activity is created, which the editor
 * tests also do directly.
 */
package com.telrinia.men.beard.changer.india;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The start screen. The user picks a photo from the gallery, and its Uri is kept in uriImg for
 * Main2Activity, which opens next.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the picker's answer apart from other results;
     * any value distinct from REQUEST_STORAGE works.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Code for the permission request; its result is not handled here, so only its distinctness
     * matters.
     */
    private static final int REQUEST_STORAGE = 2;

    /**
     * Static, so it holds across the two activities within one process; each OK pick overwrites
     * it, and a cancelled pick leaves the last value in place.
     */
    public static Uri uriImg;

    private Button btnGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Saving in Main2Activity writes to external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request does not block, and the Gallery button below is wired either way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }

        btnGallery = findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stays on this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // getData is taken as is; the editor is started with no extras, relying on uriImg
            // alone.
            uriImg = data.getData();
            startActivity(new Intent(MainActivity.this, Main2Activity.class));
        }
    }
}
