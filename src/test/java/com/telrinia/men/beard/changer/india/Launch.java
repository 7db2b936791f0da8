/*
 * Runs both screens end to end in one JUnit test. MainActivity is created and tapped, and its
 * recorded pick is answered with a file Uri. The queued editor intent is then replayed into a
 * built Main2Activity, and its window is rendered to a PNG. DecodingMediaStore lets the editor
 * load the real file, and native graphics mode lets the drawn pixels carry real content.
 */
package com.telrinia.men.beard.changer.india;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as a user would: MainActivity, a tap on Gallery, the
 * photo given by -Dphoto as the gallery's pick, then the editor that MainActivity opens. What the
 * editor shows is written to target/screen.png. Run: mvn -q test -Dtest=Launch -Dphoto=some.jpg
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecodingMediaStore.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // With no -Dphoto the path is empty, which is no file, so the run stops with the usage
        // message below.
        File photo = new File(System.getProperty("photo", ""));
        if (!photo.isFile()) {
            throw new IllegalArgumentException("Give a photo: -Dphoto=some.jpg");
        }
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity shadowStart = shadowOf(start);
        Intent pick = shadowStart.getNextStartedActivityForResult().intent;
        // The absolute path keeps the file Uri valid whatever the working directory is.
        shadowStart.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));

        // The permission request and the pick come first; the editor is the one started by class.
        Intent opened;
        // Each call removes one queued intent; intents with no component are skipped until the
        // explicit editor intent.
        do {
            opened = shadowStart.getNextStartedActivity();
        } while (opened.getComponent() == null);
        // Robolectric does not launch the queued activity itself, so the editor is built from the
        // very intent MainActivity sent.
        Main2Activity editor = Robolectric.buildActivity(Main2Activity.class, opened).setup().get();
        // The editor finishes itself when the photo cannot be loaded; the latest toast then gives
        // the reason.
        if (editor.isFinishing()) {
            throw new IllegalStateException("The editor closed: " + ShadowToast.getTextOfLatestToast());
        }

        View screen = editor.getWindow().getDecorView();
        // The decor view has its size once setup has run layout; drawing it onto a canvas over
        // this bitmap copies the screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Relative to the working directory, which is the project folder in a Maven run.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Editor opened with " + photo + "; its screen is in " + out.getAbsolutePath());
    }
}
