/*
 * Checks MainActivity under Robolectric, where started activities are queued on the shadow rather
 * than run. The permission request shows up as the first queued intent, and a Gallery tap queues
 * the image pick. A result fed back with receiveResult then either sets uriImg and queues
 * Main2Activity or, when cancelled, queues nothing. Each getNextStartedActivity call removes the
 * intent it returns, so the order of the helper's checks matters.
 */
package com.telrinia.men.beard.changer.india;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app, lets it ask for storage, and taps Gallery; returns the pick request. */
    private Intent tapGallery(MainActivity activity) {
        ShadowActivity start = shadowOf(activity);
        // No storage permission is granted here, so onCreate's request is queued first, under this
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, start.getNextStartedActivity().getAction());
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent pick = start.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        return pick;
    }

    @Test
    public void pickedPhotoOpensTheEditorWithItsUri() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any content Uri serves, as MainActivity only stores it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(tapGallery(activity), Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, MainActivity.uriImg);
        // The editor is started by class, so its component names Main2Activity.
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickStaysOnTheStartScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tapGallery has already taken the permission and pick intents, so an empty queue means
        // the cancelled pick started nothing.
        shadowOf(activity).receiveResult(tapGallery(activity), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
