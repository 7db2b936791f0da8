/*
 * Drives the editor screen under Robolectric with native graphics. Before each test it writes a
 * one-colour 300x400 PNG to the cache, hands its file Uri over through MainActivity.uriImg and
 * builds Main2Activity. Tests then click views looked up by resource name and feed synthetic one-
 * and two-finger events to the beard view. They compare the shown bitmaps, the beard's image
 * matrix, the saved JPEG and the recorded MediaStore inserts with values recomputed here, often
 * with the same ImageProcessor. The main looper is idled wherever layout sizes or the posted ad
 * load must have happened first.
 */
package com.telrinia.men.beard.changer.india;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.mukesh.image_processing.ImageProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecodingMediaStore.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main2ActivityTest {
    /**
     * Opaque colour of the test photo; inverting it gives the 0xFFDF7F3F expected later.
     */
    private static final int PHOTO = 0xFF2080C0;

    private Main2Activity editor;
    private ImageView imgUser, imgBeared;

    @Before
    public void openEditor() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Must be set before the build, since the editor reads it while being created.
        MainActivity.uriImg = Uri.fromFile(file);
        editor = Robolectric.buildActivity(Main2Activity.class).setup().get();
        imgUser = editor.findViewById(R.id.img_user);
        imgBeared = editor.findViewById(R.id.img_beared);
    }

    /**
     * A name with no id gives 0, which matches no view, so a mistyped name ends in a
     * NullPointerException at the caller.
     */
    private View view(String name) {
        return editor.findViewById(editor.getResources().getIdentifier(name, "id", editor.getPackageName()));
    }

    private static Bitmap shown(ImageView image) {
        // Assumes the drawable is a BitmapDrawable; null means the view shows nothing.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves: a 320x426 bitmap is sampled at (160, 213).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void opensWithThePhotoAtScreenWidthAndShowsTheLoadedInterstitial() {
        Bitmap photo = shown(imgUser);
        // 400 * 320 / 300 = 426.67, and the height expected below is 426, with the fraction
        // dropped.
        assertEquals(320, photo.getWidth());
        assertEquals(426, photo.getHeight());
        assertEquals(PHOTO, centre(photo));
        // Runs the posted load: the ad reports loaded and calls the listener, and only a call to
        // show() sets it back to false.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd interstitial = ReflectionHelpers.getField(editor, "m_InterstitialAd");
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void closesWithAToastWhenThePhotoCannotBeRead() throws IOException {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        // Text under a picture name; the second file in the loop is never created, so both must
        // fail to load.
        Files.write(text.toPath(), "not a picture".getBytes());
        for (File unreadable : new File[]{text, new File(text.getParent(), "gone.jpg")}) {
            MainActivity.uriImg = Uri.fromFile(unreadable);
            // create() alone is enough, because the editor gives up while being created.
            Main2Activity closed = Robolectric.buildActivity(Main2Activity.class).create().get();
            assertTrue(unreadable.getName(), closed.isFinishing());
            assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
        }
    }

    private void assertPanels(int beards, int filters) {
        // Visibility constants are compared in the order beard panel, then filter panel.
        assertEquals(beards, view("view_beared").getVisibility());
        assertEquals(filters, view("view_filter").getVisibility());
    }

    @Test
    public void panelButtonsToggleTheirPanelAndCloseTheOther() {
        assertPanels(View.GONE, View.GONE);
        // Trace: each button opens its own panel and hides the other, and a tap on the panel
        // already open closes it, so the last two taps open and then close the filter panel.
        view("btn_beared").performClick();
        assertPanels(View.VISIBLE, View.GONE);
        view("btn_filter").performClick();
        assertPanels(View.GONE, View.VISIBLE);
        view("btn_beared").performClick();
        assertPanels(View.VISIBLE, View.GONE);
        view("btn_beared").performClick();
        assertPanels(View.GONE, View.GONE);
        view("btn_filter").performClick();
        view("btn_filter").performClick();
        assertPanels(View.GONE, View.GONE);
    }

    private Bitmap beard(int n) {
        // For n = 7 the name is ic_beard_0007; scaling without filtering to 150x150 must match the
        // editor's scaling for sameAs to hold pixel for pixel.
        int id = editor.getResources().getIdentifier(String.format("ic_beard_%04d", n), "drawable", editor.getPackageName());
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(editor.getResources(), id), 150, 150, false);
    }

    @Test
    public void eachBeardButtonShowsItsBeardAt150OverThePhoto() {
        // Buttons beared_01 to beared_45 map to ic_beard_0001 to ic_beard_0045.
        for (int n = 1; n <= 45; n++) {
            view(String.format("beared_%02d", n)).performClick();
            assertTrue("beard " + n, shown(imgBeared).sameAs(beard(n)));
        }
        // Shows that beards differ, so the matches above are not satisfied by any beard at all.
        assertFalse(beard(1).sameAs(beard(2)));
        // View sizes exist only after the looper has run layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(imgUser.getWidth(), imgBeared.getWidth());
        assertEquals(imgUser.getHeight(), imgBeared.getHeight());
    }

    private void touch(int action, float... xy) {
        // xy holds one x, y pair per finger, and pointer i gets id i.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All times are 0; the remaining arguments are meta state, button state, x and y precision
        // 1, device, edge flags, source and flags.
        imgBeared.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Puts pointer index 1 into the action's index bits: the second finger going down, or up
     * below.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private void assertBeardMatrix(Matrix expected) {
        float[] want = new float[9];
        float[] got = new float[9];
        expected.getValues(want);
        imgBeared.getImageMatrix().getValues(got);
        // Compares all nine values within 0.001, since a rotation leaves small float errors.
        assertArrayEquals(want, got, 0.001f);
    }

    private static Matrix translate(float dx, float dy) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        return matrix;
    }

    @Test
    public void oneFingerDragsTheBeardFromWhereTheGestureBegan() {
        view("beared_01").performClick();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        // The move is measured from the down point: 130 - 100 and 150 - 100.
        assertBeardMatrix(translate(30, 50));
        touch(MotionEvent.ACTION_UP, 130, 150);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 10);
        // The new drag adds 10, 0 to the matrix as the last gesture left it, giving 40, 50.
        assertBeardMatrix(translate(40, 50));
    }

    @Test
    public void twoFingersScaleAboutTheirFirstMidpointAndRotateAboutTheCentre() {
        view("beared_01").performClick();
        // Layout gives imgBeared the size whose integer halves are the rotation centre.
        shadowOf(Looper.getMainLooper()).idle();
        touch(MotionEvent.ACTION_DOWN, 60, 100);
        touch(SECOND_DOWN, 60, 100, 260, 100);
        // 200 px apart become 300 px, and the line from the second finger to the first turns from 180 to 90 degrees.
        touch(MotionEvent.ACTION_MOVE, 60, 100, 60, -200);
        Matrix expected = new Matrix();
        // Scale about the midpoint of the fingers' first positions, (60 + 260) / 2, 100; then
        // rotate.
        expected.postScale(1.5f, 1.5f, 160, 100);
        expected.postRotate(-90, imgBeared.getWidth() / 2, imgBeared.getHeight() / 2);
        assertBeardMatrix(expected);
    }

    @Test
    public void fingers10PxApartDoNotZoomAndLiftingAFingerEndsTheGesture() {
        view("beared_01").performClick();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers are 6 and 8 px apart on the axes, so sqrt(36 + 64) = 10 px.
        touch(SECOND_DOWN, 100, 100, 106, 108);
        touch(MotionEvent.ACTION_MOVE, 150, 100, 156, 108);
        // Only the first finger's move from its down at 100, 100 counts: 150 - 100 = 50.
        assertBeardMatrix(translate(50, 0));
        touch(SECOND_UP, 150, 100, 156, 108);
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        // After the second finger lifts, a move with no new down leaves the matrix as it was.
        assertBeardMatrix(translate(50, 0));
    }

    @Test
    public void filtersStackOnThePhotoAndTakeTheBeardFromItsOriginal() {
        view("beared_01").performClick();
        // Original first, so plainBeard is the beard before any filter.
        view("filter_01").performClick();
        Bitmap plainBeard = shown(imgBeared);
        final ImageProcessor processor = new ImageProcessor();
        // In the order of buttons filter_02 to filter_08.
        List<UnaryOperator<Bitmap>> filters = Arrays.<UnaryOperator<Bitmap>>asList(
                processor::applyGaussianBlur,
                b -> processor.createSepiaToningEffect(b, 150, 0.7, 0.3, 0.12),
                b -> processor.doGamma(b, 0.6, 0.6, 0.6),
                processor::doGreyScale,
                processor::doInvert,
                b -> processor.sharpen(b, 11.0),
                b -> processor.smooth(b, 100.0));
        for (int i = 0; i < filters.size(); i++) {
            view("btn_filter").performClick();
            imgUser.buildDrawingCache();
            // The cache holds what imgUser shows now, earlier filters included, so matching below
            // shows that each filter applies on top of the last.
            Bitmap before = imgUser.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            view(String.format("filter_%02d", i + 2)).performClick();
            assertTrue("photo " + i, shown(imgUser).sameAs(filters.get(i).apply(before)));
            // Each time the beard is matched with the filter applied to plainBeard, not to the
            // beard the last filter left.
            assertTrue("beard " + i, shown(imgBeared).sameAs(filters.get(i).apply(plainBeard)));
            assertPanels(View.GONE, View.GONE);
        }
    }

    @Test
    public void beforeAnyBeardOnlyThePhotoIsFilteredAndOriginalPutsItBack() {
        view("filter_06").performClick();
        // filter_06 is invert: 0xFF2080C0 with its colour bits flipped gives 0xFFDF7F3F.
        assertEquals(0xFFDF7F3F, centre(shown(imgUser)));
        assertNull(imgBeared.getDrawable());
        view("filter_01").performClick();
        assertEquals(PHOTO, centre(shown(imgUser)));
        assertNull(imgBeared.getDrawable());
    }

    @Test
    public void originalPutsBackThePlainPhotoAndBeard() {
        view("beared_02").performClick();
        view("filter_06").performClick();
        view("btn_filter").performClick();
        view("filter_01").performClick();
        Bitmap photo = shown(imgUser);
        // Back to the screen-width size, 426 high, and the plain colour.
        assertEquals(426, photo.getHeight());
        assertEquals(PHOTO, centre(photo));
        Bitmap beard = shown(imgBeared);
        assertEquals(150, beard.getWidth());
        // Width 150 and beard 2's centre colour show that the unfiltered, scaled beard is back.
        assertEquals(centre(beard(2)), centre(beard));
        assertPanels(View.GONE, View.GONE);
    }

    private static void assertColourNear(int expected, int actual) {
        // JPEG compression shifts colours, so each channel may differ by up to 8.
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    @Test
    public void saveWritesWhatTheCaptureViewShowsAsJpegWithAMediaStoreRow() {
        view("beared_01").performClick();
        // Layout must run first, so that the views have the positions and sizes the capture uses.
        shadowOf(Looper.getMainLooper()).idle();
        view("btn_save").performClick();
        view("btn_save").performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "MenBearedChanger");
        // Only the first file in the folder is checked; its name is the prefix, 14 digits and
        // .jpg.
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().matches("MenBearedChanger_\\d{14}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        View capture = view("view_capture");
        assertEquals(capture.getWidth(), jpeg.getWidth());
        assertEquals(capture.getHeight(), jpeg.getHeight());
        // getLeft and getTop are relative to each view's parent, so these points land in the JPEG
        // only while both views sit directly in view_capture.
        assertColourNear(PHOTO, jpeg.getPixel(imgUser.getLeft() + imgUser.getWidth() / 2, imgUser.getTop() + imgUser.getHeight() / 2));
        // The beard's centre is 75 px into its 150 px square, as no gesture has moved it.
        assertColourNear(centre(beard(1)), jpeg.getPixel(imgBeared.getLeft() + 75, imgBeared.getTop() + 75));

        List<ShadowContentResolver.InsertStatement> rows = shadowOf(editor.getContentResolver()).getInsertStatements();
        // Two saves give two insert rows: the first goes to the external images table, and the
        // second carries the saved path under _data.
        assertEquals(2, rows.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
        assertEquals(saved.getAbsolutePath(), rows.get(1).getContentValues().getAsString("_data"));
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndAddsNoMediaStoreRow() throws IOException {
        // createNewFile returns true only for a new file, so storage starts without the folder,
        // and a plain file now blocks its name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MenBearedChanger").createNewFile());
        view("btn_save").performClick();
        assertTrue(shadowOf(editor.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("File not saved", ShadowToast.getTextOfLatestToast());
    }
}
