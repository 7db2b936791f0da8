/*
 * Runs the photo editing screen. It reads the image at MainActivity.uriImg and scales it to screen
 * width, then lets the user lay one of 45 drawable beards over it, move that overlay by touch,
 * press one of eight filter buttons and save the result as a JPEG. onCreate loads the ads, binds
 * the views and attaches one click listener per button, while onTouch edits a Matrix shared across
 * touch events for the beard view. The beard picked last stays in bitmapBeared, and the filter
 * handlers rebuild the overlay from it. Until a beard is picked, filters change only the photo.
 */
package com.telrinia.men.beard.changer.india;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mukesh.image_processing.ImageProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnTouchListener itself so that onTouch below handles gestures. onCreate registers it
 * only on imgBeared.
 */
public class Main2Activity extends AppCompatActivity implements View.OnTouchListener {
    private String TAG = getClass().getSimpleName();
    private RelativeLayout viewCapture;
    private HorizontalScrollView viewBeared, viewFilter;
    private RelativeLayout btnBeared, btnFilter, btnSave;
    private ImageView imgUser, imgBeared;
    /**
     * bitmapBeared holds the full decoded drawable of the last beard picked, or null before any
     * pick. bitmapBearedScalled is rebuilt from it by each filter handler. bitmapUserScalled is
     * the photo at screen width, which filter01 puts back.
     */
    private Bitmap bitmapBeared, bitmapBearedScalled, bitmapUserScalled;
    /**
     * One button per beard drawable. beared01 shows ic_beard_0001, and so on in order up to
     * beared45 with ic_beard_0045.
     */
    private ImageButton beared01, beared02, beared03, beared04, beared05, beared06, beared07, beared08, beared09, beared10;
    private ImageButton beared11, beared12, beared13, beared14, beared15, beared16, beared17, beared18, beared19, beared20;
    private ImageButton beared21, beared22, beared23, beared24, beared25, beared26, beared27, beared28, beared29, beared30;
    private ImageButton beared31, beared32, beared33, beared34, beared35, beared36, beared37, beared38, beared39, beared40;
    private ImageButton beared41, beared42, beared43, beared44, beared45;
    /**
     * filter01 puts back the unfiltered photo. filter02 to filter08 each apply one ImageProcessor
     * effect to the photo and, once a beard is picked, to the beard too.
     */
    private ImageButton filter01, filter02, filter03, filter04, filter05, filter06, filter07, filter08;

    /**
     * Gesture modes for onTouch. DRAG follows one finger and ZOOM scales and rotates with two.
     * NONE ignores moves until the next ACTION_DOWN.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    /**
     * Finger position at ACTION_DOWN. Drag offsets are measured from it, not from the previous
     * move event.
     */
    private PointF start = new PointF();
    /**
     * Pivot for pinch scaling. It is set to the midpoint of the two fingers when the second one
     * lands, and it does not follow the fingers afterwards.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger lands. The zoom factor is the current spacing divided
     * by this value.
     */
    float oldDist = 1f;
    /**
     * Angle in degrees between the two fingers when the second one lands. The rotation applied is
     * the current angle minus this value.
     */
    float d = 0f;
    float newRot = 0f;
    /**
     * Finger coordinates at the second touch, stored in the order x0, x1, y0, y1. Only whether it
     * is null is read. A non-null value allows rotation during ZOOM.
     */
    float[] lastEvent = null;
    /**
     * matrix is what imgBeared is given after each event, and savedMatrix is its copy at the start
     * of a gesture. Each move rebuilds matrix from savedMatrix, so offsets, scales and rotations
     * are relative to the gesture start and do not pile up between events.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * onTouch declares locals with the same names as scale and newDist, and those locals shadow
     * these fields inside that method.
     */
    private float scale = 0f;
    private float newDist = 0f;

    public static int framePos = 0;
    public static String fileNAME;
    /**
     * Static, so a later instance of this activity shares it. onCreate overwrites it on each
     * start.
     */
    private static Bitmap bitmapUser;
    /**
     * imageProcessor1 filters the photo and imageProcessor2 filters the beard. Because both fields
     * are static, each onCreate replaces them with new instances for every instance of this
     * screen.
     */
    private static ImageProcessor imageProcessor1, imageProcessor2;
    /**
     * Used only for the interstitial load. The banner builds its own request.
     */
    private AdRequest adRequestInt;
    private InterstitialAd m_InterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        AdView mAdView = findViewById(R.id.ad_view);
        // The banner request marks the emulator as a test device. The interstitial request below
        // is built without that mark.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
        m_InterstitialAd = new InterstitialAd(Main2Activity.this);
        m_InterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        adRequestInt = new AdRequest.Builder().build();
        m_InterstitialAd.loadAd(adRequestInt);
        // The listener shows the interstitial as soon as its load completes, so it can appear over
        // the editor shortly after the screen opens, with no user action.
        m_InterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (m_InterstitialAd.isLoaded()) {
                    m_InterstitialAd.show();
                }
            }

        });


        // New processors are made on each start. Since both fields are static, this also replaces
        // any made by an earlier instance.
        imageProcessor1 = new ImageProcessor();
        imageProcessor2 = new ImageProcessor();

        // viewCapture is the layout the save handler renders to a bitmap. viewBeared and
        // viewFilter are the two scrolling button panels that the toolbar buttons open one at a
        // time.
        viewCapture = findViewById(R.id.view_capture);
        viewBeared = findViewById(R.id.view_beared);
        viewFilter = findViewById(R.id.view_filter);

        btnBeared = findViewById(R.id.btn_beared);
        btnFilter = findViewById(R.id.btn_filter);
        btnSave = findViewById(R.id.btn_save);

        imgUser = findViewById(R.id.img_user);
        imgBeared = findViewById(R.id.img_beared);
        // Only the beard view gets the touch listener, so gestures move the overlay and never the
        // photo.
        imgBeared.setOnTouchListener(this);

        filter01 = findViewById(R.id.filter_01);
        filter02 = findViewById(R.id.filter_02);
        filter03 = findViewById(R.id.filter_03);
        filter04 = findViewById(R.id.filter_04);
        filter05 = findViewById(R.id.filter_05);
        filter06 = findViewById(R.id.filter_06);
        filter07 = findViewById(R.id.filter_07);
        filter08 = findViewById(R.id.filter_08);

        beared01 = findViewById(R.id.beared_01);
        beared02 = findViewById(R.id.beared_02);
        beared03 = findViewById(R.id.beared_03);
        beared04 = findViewById(R.id.beared_04);
        beared05 = findViewById(R.id.beared_05);
        beared06 = findViewById(R.id.beared_06);
        beared07 = findViewById(R.id.beared_07);
        beared08 = findViewById(R.id.beared_08);
        beared09 = findViewById(R.id.beared_09);
        beared10 = findViewById(R.id.beared_10);
        beared11 = findViewById(R.id.beared_11);
        beared12 = findViewById(R.id.beared_12);
        beared13 = findViewById(R.id.beared_13);
        beared14 = findViewById(R.id.beared_14);
        beared15 = findViewById(R.id.beared_15);
        beared16 = findViewById(R.id.beared_16);
        beared17 = findViewById(R.id.beared_17);
        beared18 = findViewById(R.id.beared_18);
        beared19 = findViewById(R.id.beared_19);
        beared20 = findViewById(R.id.beared_20);
        beared21 = findViewById(R.id.beared_21);
        beared22 = findViewById(R.id.beared_22);
        beared23 = findViewById(R.id.beared_23);
        beared24 = findViewById(R.id.beared_24);
        beared25 = findViewById(R.id.beared_25);
        beared26 = findViewById(R.id.beared_26);
        beared27 = findViewById(R.id.beared_27);
        beared28 = findViewById(R.id.beared_28);
        beared29 = findViewById(R.id.beared_29);
        beared30 = findViewById(R.id.beared_30);
        beared31 = findViewById(R.id.beared_31);
        beared32 = findViewById(R.id.beared_32);
        beared33 = findViewById(R.id.beared_33);
        beared34 = findViewById(R.id.beared_34);
        beared35 = findViewById(R.id.beared_35);
        beared36 = findViewById(R.id.beared_36);
        beared37 = findViewById(R.id.beared_37);
        beared38 = findViewById(R.id.beared_38);
        beared39 = findViewById(R.id.beared_39);
        beared40 = findViewById(R.id.beared_40);
        beared41 = findViewById(R.id.beared_41);
        beared42 = findViewById(R.id.beared_42);
        beared43 = findViewById(R.id.beared_43);
        beared44 = findViewById(R.id.beared_44);
        beared45 = findViewById(R.id.beared_45);

        // bitmapUser is static, so a failed read clears what an earlier instance stored. The
        // sizing lines below need a non-null bitmap: without one the screen closes.
        try {
            // MainActivity.uriImg is read directly from a static field, so it must hold the chosen
            // image before this activity is created.
            bitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.uriImg);
        } catch (IOException e) {
            e.printStackTrace();
            bitmapUser = null;
        }
        if (bitmapUser == null) {
            Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate by itself. The return is what keeps the sizing code
            // below from reading the null bitmap.
            finish();
            return;
        }

        // bitmapBeared is cleared so filters skip the overlay until a beard is picked. The null
        // checks in the filter handlers rely on this. bitmapUserScalled is set again just below.
        bitmapUserScalled = bitmapBeared = null;
        // The photo is fit to the screen width with its aspect ratio kept. With a 1080 px screen
        // and a 3000x4000 photo, height = 1080 * 4000 / 3000 = 1440. The product is taken in int
        // before dividing, so the result truncates instead of rounding.
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int img_height = bitmapUser.getHeight();
        int img_width = bitmapUser.getWidth();
        int height = width * img_height / img_width;

        // With filter set to false, createScaledBitmap uses nearest-neighbour sampling instead of
        // bilinear.
        bitmapUserScalled = Bitmap.createScaledBitmap(bitmapUser, width, height, false);
        imgUser.setImageBitmap(bitmapUserScalled);

        // Toggles the beard panel. Opening it first hides the filter panel, so at most one panel
        // shows at a time.
        btnBeared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewBeared.getVisibility() == View.VISIBLE) {
                    viewBeared.setVisibility(View.GONE);
                } else {
                    viewFilter.setVisibility(View.GONE);
                    viewBeared.setVisibility(View.VISIBLE);
                }
            }
        });

        // Works like the beard toggle, for the filter panel. Opening it hides the beard panel.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewFilter.getVisibility() == View.VISIBLE) {
                    viewFilter.setVisibility(View.GONE);
                } else {
                    viewBeared.setVisibility(View.GONE);
                    viewFilter.setVisibility(View.VISIBLE);
                }
            }
        });

        // Writes the current composite to external storage as a JPEG and then adds a MediaStore
        // row for it. A write failure shows a toast and returns before the insert, so no row is
        // added for a file that was not written.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder sits directly under the external storage root. The permission setters
                // and the media scan run only on the save that creates the folder.
                File mainFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "MenBearedChanger");
                // If a plain file with this name already exists, exists() is true and no folder is
                // made. The FileOutputStream below then throws FileNotFoundException, and the
                // failure toast shows.
                if (!mainFolder.exists() && !mainFolder.isDirectory()) {
                    mainFolder.mkdirs();
                    mainFolder.setExecutable(true);
                    mainFolder.setReadable(true);
                    mainFolder.setWritable(true);
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mainFolder.toString()}, null, null);
                }

                // HH is the 24-hour field. Saves within the same second give the same name, and
                // FileOutputStream replaces an existing file.
                SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");

                // invalidate() followed by buildDrawingCache() renders viewCapture and its
                // children into the view's cache bitmap. getDrawingCache then returns that bitmap.
                viewCapture.invalidate();
                viewCapture.buildDrawingCache();
                Bitmap b1 = viewCapture.getDrawingCache();

                // b2 is a bitmap built from the cache at viewCapture's current width and height,
                // and it is the one that gets compressed.
                Bitmap b2 = Bitmap.createScaledBitmap(b1, viewCapture.getWidth(), viewCapture.getHeight(), false);

                // The name is the prefix followed by fourteen digits in ddMMyyyyHHmmss order and
                // the .jpg extension. It takes the same folder path as mainFolder, written with a
                // literal slash.
                File file = new File(Environment.getExternalStorageDirectory() + "/MenBearedChanger", "MenBearedChanger_" + sf.format(Calendar.getInstance().getTime()) + ".jpg");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting, but the output is still lossy.
                    b2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File not saved", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File not saved", Toast.LENGTH_SHORT).show();
                    return;
                }

                ContentValues contentValues = new ContentValues();
                // Each format call reads the clock again. If a second boundary passes between
                // calls, the title and description can be one second later than the file name.
                contentValues.put("title", "MenBearedChanger" + sf.format(Calendar.getInstance().getTime()));
                contentValues.put("description", "MenBearedChanger" + sf.format(Calendar.getInstance().getTime()));
                // datetaken is in milliseconds since the epoch, which is what
                // System.currentTimeMillis returns.
                contentValues.put("datetaken", System.currentTimeMillis());
                // The bucket id is the hash of the lowercased folder path. The display name below
                // is the lowercased folder name.
                contentValues.put("bucket_id", file.getParent().toLowerCase(Locale.US).hashCode());
                contentValues.put("bucket_display_name", file.getParentFile().getName().toLowerCase(Locale.US));
                // _data gives MediaStore the absolute path of the file just written. The row
                // refers to that file on disk and carries no image bytes of its own.
                contentValues.put("_data", file.getAbsolutePath());
                ContentResolver contentResolver = getContentResolver();
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                Toast.makeText(getApplicationContext(), "File Saved", Toast.LENGTH_SHORT).show();
            }
        });

        // On a beard pick, the drawable is decoded at full size into bitmapBeared so filters can
        // rebuild from it, and a 150x150 copy is shown. imgBeared's layout is stretched to
        // imgUser's current size so the overlay spans the photo. The touch matrix is left as is,
        // so a new beard appears at the position, scale and rotation of the previous one.
        beared01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBeared.invalidate();
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0001);

                // The target is a fixed 150x150, so a drawable that is not square gets stretched.
                // A 300x200 drawable becomes 150x150, with its width scaled by 0.5 and its height
                // by 0.75.
                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                // The photo view's size is read at click time, after layout, so the overlay
                // matches whatever size imgUser currently has.
                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                // setLayoutParams also requests a layout. The new size therefore takes effect on
                // the next layout pass, whichever of the two calls comes first.
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // Each pick decodes the drawable again, even if the same button was pressed before. No
        // decoded beard is cached apart from the latest one in bitmapBeared.
        beared02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBeared.invalidate();
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0002);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // decodeResource with default options scales the decode for screen density. The size of
        // bitmapBeared therefore depends on the device and on the drawable folder the resource
        // comes from.
        beared03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBeared.invalidate();
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0003);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBeared.invalidate();
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0004);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // From here on the handlers do not call invalidate() first. setImageBitmap and the layout
        // request redraw imgBeared in any case.
        beared05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0005);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // Each pick replaces bitmapBeared and drops the reference to the previous decode. Only the
        // newest beard is kept for the filter handlers.
        beared06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0006);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0007);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // Picking a beard after a filter shows the plain beard while the photo keeps its effect.
        // The beard gets filtered again only when a filter button is next pressed.
        beared08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0008);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0009);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0010);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // The decode runs on the main thread on every click. A large drawable therefore delays the
        // click response by the time the decode takes.
        beared11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0011);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0012);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0013);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0014);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // The 150x150 bitmap sets the image content only. Where it lands within imgBeared is set
        // by the image matrix from onTouch, which this handler does not touch.
        beared15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0015);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0016);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0017);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0018);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0019);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0020);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0021);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0022);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0023);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0024);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0025);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0026);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0027);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0028);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0029);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0030);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0031);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0032);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0033);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0034);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0035);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0036);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0037);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0038);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0039);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0040);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0041);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0042);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0043);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        beared44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0044);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });
        // This is the last of the 45 beard handlers. The filter handlers below read bitmapBeared,
        // so they work on whichever beard was picked most recently.
        beared45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapBeared = BitmapFactory.decodeResource(getResources(), R.drawable.ic_beard_0045);

                Bitmap b1 = Bitmap.createScaledBitmap(bitmapBeared, 150, 150, false);

                int w1 = imgUser.getWidth();
                int h1 = imgUser.getHeight();
                ViewGroup.LayoutParams layoutParams = imgBeared.getLayoutParams();
                layoutParams.width = w1;
                layoutParams.height = h1;
                imgBeared.requestLayout();
                imgBeared.setLayoutParams(layoutParams);
                imgBeared.setImageBitmap(b1);
            }
        });


        // filter01 undoes filters. It puts back the scaled original photo and, if a beard was
        // picked, a fresh unfiltered beard. Before any pick bitmapBeared is null, so only the
        // photo changes.
        filter01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.setImageBitmap(bitmapUserScalled);

                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    // The beard is first scaled to screen width with its aspect kept, using the
                    // same formula as the photo. A 300x200 beard on a 1080 px screen gives 1080 *
                    // 200 / 300 = 720, so 1080x720. That bitmap is then squashed to 150x150, so
                    // the overlay ends at the size a fresh pick gives.
                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b1 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    imgBeared.setImageBitmap(b1);
                }
                // Each filter handler closes the filter panel after updating the layers.
                viewFilter.setVisibility(View.GONE);
            }
        });
        // filter02 to filter08 read imgUser's drawing cache, which holds what the view currently
        // draws, not bitmapUserScalled. Photo effects therefore stack: pressing blur twice blurs
        // the already blurred image. Only filter01 goes back to the stored original.
        filter02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache bitmap has the view's pixel size, so the bitmap set back into imgUser
                // has the view's size, not necessarily the size of bitmapUserScalled.
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // In filter02 to filter08, imageProcessor1 handles the photo and imageProcessor2
                // handles the beard, so the two layers never go through the same processor object.
                Bitmap b2 = imageProcessor1.applyGaussianBlur(b1);
                imgUser.setImageBitmap(b2);

                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    // The beard effect starts from the stored decode each time, so beard effects
                    // do not stack the way photo effects do. Pressing blur twice gives a
                    // once-blurred beard over a twice-blurred photo.
                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.applyGaussianBlur(b3);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
        filter03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // The photo and the beard get identical arguments, so both layers get the same
                // toning.
                Bitmap b2 = imageProcessor1.createSepiaToningEffect(b1, 150, 0.7, 0.3, 0.12);
                imgUser.setImageBitmap(b2);

                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.createSepiaToningEffect(b3, 150, 0.7, 0.3, 0.12);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
        filter04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // The same three arguments go to both layers, and the beard is processed from its
                // fresh 150x150 copy.
                Bitmap b2 = imageProcessor1.doGamma(b1, 0.6, 0.6, 0.6);
                imgUser.setImageBitmap(b2);


                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.doGamma(b3, 0.6, 0.6, 0.6);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
        filter05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // Grey scale is applied to both layers. A later filter01 brings the colour back
                // because it reads the stored bitmaps, not the views.
                Bitmap b2 = imageProcessor1.doGreyScale(b1);
                imgUser.setImageBitmap(b2);


                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.doGreyScale(b3);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
        filter06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // Like every effect in filter02 to filter08, this one reads the photo as currently
                // shown, so it applies on top of any earlier effect.
                Bitmap b2 = imageProcessor1.doInvert(b1);
                imgUser.setImageBitmap(b2);

                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.doInvert(b3);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
        filter07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // The same strength value goes to both layers. The beard is processed at 150x150,
                // while the photo is processed at the view's pixel size.
                Bitmap b2 = imageProcessor1.sharpen(b1, 11.0);
                imgUser.setImageBitmap(b2);

                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.sharpen(b3, 11.0);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
        filter08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgUser.buildDrawingCache();
                Bitmap b1 = imgUser.getDrawingCache();
                // This is the last filter, and like the others it closes the filter panel after
                // updating both layers.
                Bitmap b2 = imageProcessor1.smooth(b1, 100.0);
                imgUser.setImageBitmap(b2);

                if (bitmapBeared != null) {
                    imgBeared.invalidate();

                    int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int img_height = bitmapBeared.getHeight();
                    int img_width = bitmapBeared.getWidth();
                    int height = width * img_height / img_width;
                    bitmapBearedScalled = Bitmap.createScaledBitmap(bitmapBeared, width, height, false);


                    Bitmap b3 = Bitmap.createScaledBitmap(bitmapBearedScalled, 150, 150, false);
                    Bitmap b4 = imageProcessor2.smooth(b3, 100.0);
                    imgBeared.setImageBitmap(b4);
                }
                viewFilter.setVisibility(View.GONE);
            }
        });
    }

    // Drag, pinch-zoom and rotate the beard overlay with its image matrix
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so a second finger going down or up arrives
        // here as ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Taking this copy makes a drag continue from where the beard was left, not from
                // where it started.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                // Clearing lastEvent means a one-finger gesture never rotates.
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // If the spacing is 10 px or less, the mode stays DRAG and savedMatrix is not
                // copied again. A spacing above 10 becomes the zoom divisor, so the divisor is
                // never near zero.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                // lastEvent is set even when the spacing test failed. Rotation, however, runs only
                // in ZOOM mode.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                // d is the starting angle, and rotation during ZOOM is measured from it.
                d = rotation(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers ends the gesture. The remaining finger does not
                // resume dragging, because DRAG is set only by a new ACTION_DOWN, which comes
                // after all fingers are up.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Example: a start at (100, 200) with the finger now at (130, 180) translates
                    // the saved matrix by (30, -20).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() == 2) {
                    float newDist = spacing(event);
                    matrix.set(savedMatrix);
                    // A spacing of 200 at the second touch and 300 now gives a scale of 1.5, about
                    // the finger midpoint recorded at the second touch. At 10 px or less the scale
                    // step is skipped and only rotation applies.
                    if (newDist > 10f) {
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null) {
                        newRot = rotation(event);
                        // An angle of 10 at the second touch and 40 now rotates by 30 degrees
                        // about the centre of imgBeared, not the finger midpoint. The centre uses
                        // int halves, so a 301 px wide view pivots at 150.
                        float r = newRot - d;
                        matrix.postRotate(r, imgBeared.getMeasuredWidth() / 2, imgBeared.getMeasuredHeight() / 2);
                    }
                }
                break;
        }

        // This runs after every event that reaches the listener, including events that leave the
        // matrix unchanged.
        imgBeared.setImageMatrix(matrix);
        // Returning true claims the gesture, which is what makes the later MOVE and pointer events
        // reach this listener.
        return true;
    }

    /**
     * Returns the angle of the line from pointer 1 to pointer 0, in degrees from atan2, in the
     * range -180 to 180. Pointer 0 at (200, 100) with pointer 1 at (100, 100) gives 0. Pointer 0
     * at (100, 200) with pointer 1 at (100, 100) gives 90, because screen y grows downward.
     * Crossing the -180/180 seam shifts the difference by 360, which draws the same.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns the straight-line distance between the first two pointers. Offsets of 30 and 40 give
     * 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Fills the caller's PointF in place with the average of the first two pointers. Pointers at
     * (100, 200) and (300, 400) give (200, 300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
