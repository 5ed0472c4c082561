/*
 * Drives MainActivity under Robolectric with native graphics, so real bitmaps are encoded, scaled
 * and read back pixel by pixel. Menu choices are made by calling onOptionsItemSelected directly.
 * The picker is played by feeding a registered content Uri back through receiveResult. Saved or
 * shared images are checked by decoding them from the content resolver. Because the app keeps its
 * photo in static fields, each test starts by clearing.
 */
package io.velreria.photoresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(R.id.action_clear); // the opened photo is kept in a static field
    }

    /**
     * Calls the handler directly with a fake item, so no inflated menu is needed.
     */
    private void select(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Setting text fires the field's watchers at once, so a test can check shown() right after
     * typing.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when the image view has no drawable, which is how the tests see that nothing is shown.
     */
    private Bitmap shown() {
        BitmapDrawable drawable = (BitmapDrawable) MainActivity.imageView.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Plays the picker: hands back a 40 x 30 PNG, red on its left half and blue on its right. */
    private void pickPhoto(int resultCode) {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 20 to 39 turn blue, leaving columns 0 to 19 red.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so both colours survive the round trip exactly.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        // A fresh stream is registered on each call, so the activity's content resolver returns
        // these bytes for the Uri.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        select(R.id.action_open);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivers the chosen result code and Uri to onActivityResult, as the picker would.
        shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(uri));
        // Drops the recorded picker start so later checks see only what share starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    private Bitmap read(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private Cursor storedImages() {
        return activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {Media._ID}, null, null, null);
    }

    @Test
    public void startShowsTheScreenAndItsMenu() {
        assertNotNull(activity.findViewById(R.id.dimensionControlField));
        assertEquals("", text(R.id.originalSizeText));
        assertEquals("", text(R.id.targetWidthEditText));
        assertEquals("", text(R.id.targetHeightEditText));
        assertNotNull(MainActivity.imageView);
        // Runs pending main-thread work so the options menu has been created before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share));
    }

    @Test
    public void openShowsThePhotoAndFillsItsSizeUnlessCancelled() {
        // A cancelled pick leaves everything empty even though the Uri was registered.
        pickPhoto(Activity.RESULT_CANCELED);
        assertNull(shown());
        assertEquals("", text(R.id.originalSizeText));

        pickPhoto(Activity.RESULT_OK);
        assertEquals("40 x 30", text(R.id.originalSizeText));
        assertEquals("40", text(R.id.targetWidthEditText));
        assertEquals("30", text(R.id.targetHeightEditText));
        assertEquals(40, shown().getWidth());
        assertEquals(30, shown().getHeight());
    }

    @Test
    public void typingASizeResizesAndZeroOrEmptyClears() {
        pickPhoto(Activity.RESULT_OK);
        type(R.id.targetWidthEditText, "80");
        type(R.id.targetHeightEditText, "10");
        Bitmap resized = shown();
        assertEquals(80, resized.getWidth());
        assertEquals(10, resized.getHeight());
        // Width scales from 40 to 80 and height from 30 to 10. Resized x 5 therefore maps back to
        // about 2.5, in the red half, and x 75 to about 37.5, in the blue half, both near source
        // row 15.
        assertEquals(Color.RED, resized.getPixel(5, 5));
        assertEquals(Color.BLUE, resized.getPixel(75, 5));

        // A zero height leaves nothing shown, and so does an empty width below, which reads as 0.
        type(R.id.targetHeightEditText, "0");
        assertNull(shown());
        type(R.id.targetHeightEditText, "10");
        type(R.id.targetWidthEditText, "");
        assertNull(shown());
    }

    @Test
    public void editTextIntValueIsZeroWhenEmptyOrNotANumber() {
        EditText edit = new EditText(activity);
        assertEquals(0, EditTextUtil.getEditTextIntValue(edit));
        // The trailing letter makes the parse fail, giving 0 rather than 12.
        edit.setText("12a");
        assertEquals(0, EditTextUtil.getEditTextIntValue(edit));
        edit.setText("120");
        assertEquals(120, EditTextUtil.getEditTextIntValue(edit));
    }

    @Test
    public void saveStoresTheResizedImage() throws Exception {
        pickPhoto(Activity.RESULT_OK);
        // Only the width changes; the height keeps the picked 30, so the stored image must be 20 x
        // 30.
        type(R.id.targetWidthEditText, "20");
        select(R.id.action_save);
        Uri stored;
        try (Cursor cursor = storedImages()) {
            // Exactly one stored image, the one this save inserted.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The gallery Uri is rebuilt from the row id so the image can be decoded back.
            stored = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        Bitmap saved = read(stored);
        assertEquals(20, saved.getWidth());
        assertEquals(30, saved.getHeight());
    }

    @Test
    public void shareSendsTheResizedImageThroughAChooser() throws Exception {
        pickPhoto(Activity.RESULT_OK);
        // Width stays at the picked 40, so the shared image should be 40 x 15.
        type(R.id.targetHeightEditText, "15");
        select(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Bitmap shared = read(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals(40, shared.getWidth());
        assertEquals(15, shared.getHeight());
    }

    @Test
    public void clearDropsThePhotoSoNothingShowsOrIsSaved() {
        pickPhoto(Activity.RESULT_OK);
        select(R.id.action_clear);
        assertNull(shown());
        assertEquals("", text(R.id.originalSizeText));
        assertEquals("", text(R.id.targetWidthEditText));
        assertEquals("", text(R.id.targetHeightEditText));

        type(R.id.targetWidthEditText, "20");
        type(R.id.targetHeightEditText, "20");
        // With no photo open, typed sizes show nothing, and the save and share below store nothing
        // and start no chooser.
        assertNull(shown());
        select(R.id.action_save);
        select(R.id.action_share);
        try (Cursor cursor = storedImages()) {
            assertEquals(0, cursor.getCount());
        }
        // Null because pickPhoto cleared the picker start and share started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeFinishesTheScreen() {
        select(R.id.action_close);
        assertTrue(activity.isFinishing());
    }
}
