/*
 * Runs the single screen: a picked image is decoded into ImageTransformUtil.originalBitmap and its
 * size fills the width and height fields, while save and share insert
 * ImageTransformUtil.resizedBitmap into the gallery. State lives in static fields, so onCreate
 * must run before imageView or the fields are used, and the bitmaps outlast the activity until
 * clear drops them.
 */
package io.velreria.photoresizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {
    /**
     * Tags the picker request so onActivityResult ignores answers to any other request.
     */
    static final int PICK_IMAGE_REQUEST = 1;

    /**
     * Static so ImageTransformUtil.resizeImage can draw into it without a reference to the
     * activity.
     */
    public static ImageView imageView;
    private TextView originalSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        imageView = findViewById(R.id.imageView);
        originalSizeText = findViewById(R.id.originalSizeText);
        EditTextUtil.targetWidthEditText = findViewById(R.id.targetWidthEditText);
        EditTextUtil.targetHeightEditText = findViewById(R.id.targetHeightEditText);
        // The fields are stored in EditTextUtil before their watchers are attached, and each field
        // gets its own watcher instance.
        EditTextUtil.targetWidthEditText.addTextChangedListener(new TargetTextWatcher());
        EditTextUtil.targetHeightEditText.addTextChangedListener(new TargetTextWatcher());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, PICK_IMAGE_REQUEST);
                return true;
            case R.id.action_save:
                // The toast appears only when the gallery insert returned a Uri; with no resize
                // yet, nothing is stored or shown.
                if (insertResizedImage() != null) {
                    Toast.makeText(this, "Saved to the gallery", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_share:
                // Sharing also stores a copy in the gallery, because the gallery Uri is what the
                // send intent carries.
                Uri uri = insertResizedImage();
                if (uri != null) {
                    Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(send, "Share"));
                }
                return true;
            case R.id.action_clear:
                // With both bitmaps null, save and share return early from insertResizedImage.
                ImageTransformUtil.originalBitmap = null;
                ImageTransformUtil.resizedBitmap = null;
                originalSizeText.setText("");
                EditTextUtil.targetWidthEditText.setText("");
                EditTextUtil.targetHeightEditText.setText("");
                return true;
            case R.id.action_close:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap;
        // Failures to open the stream, such as a missing file, are IOExceptions and end here
        // silently; try-with-resources closes the stream either way.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        // decodeStream gives null for data it cannot decode, and returning here leaves the current
        // photo untouched.
        if (bitmap == null) {
            return;
        }
        // The photo is stored before the fields are filled, so listeners reacting to the new text
        // find it.
        ImageTransformUtil.originalBitmap = bitmap;
        originalSizeText.setText(bitmap.getWidth() + " x " + bitmap.getHeight());
        EditTextUtil.targetWidthEditText.setText(String.valueOf(bitmap.getWidth()));
        EditTextUtil.targetHeightEditText.setText(String.valueOf(bitmap.getHeight()));
    }

    /** Puts the resized image into the gallery; its Uri, or null when no photo is open or it fails. */
    private Uri insertResizedImage() {
        if (ImageTransformUtil.resizedBitmap == null) {
            return null;
        }
        String url = MediaStore.Images.Media.insertImage(getContentResolver(),
                ImageTransformUtil.resizedBitmap, "Resized photo", null);
        // insertImage gives null when the insert fails.
        return url == null ? null : Uri.parse(url);
    }
}
