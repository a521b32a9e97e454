/*
 * Turns an album pick into a saved PNG whose path goes to Unity and whose bytes are then uploaded.
 * activityResult handles three request codes. The crop request opens this activity on the picked
 * Uri, the no-crop request decodes and saves at once, and the crop result brings back the saved
 * path in EXTRA_PATH. picked reports the path and starts upload, whose answer arrives as a second
 * Unity message. Saved files go to an images folder in the app's files dir.
 */
package com.brimemex.projectt.qcloud.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.brimemex.projectt.ImageUtilities;
import com.brimemex.projectt.R;
import com.brimemex.projectt.ResUtilities;
import com.brimemex.projectt.UnityPlayerActivity;
import com.brimemex.projectt.Utilities;
import com.dalvevo.util.OkHttpUtil;
import com.dalvevo.util.okhttp.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The crop screen (layout image_layout): shows the picked picture in clipImageLayout and keeps its
 * centred square, at most 512 px, on okBtn. activityResult takes the album and crop results:
 * the saved picture goes to Unity (PlatformListener.OnPickImage, its path) and is uploaded to the
 * pick's address, or the setting upload_url (PlatformListener.OnUploadImage, the server's answer).
 */
public class UpLoadImageActivity extends Activity {
    private static final String TAG = "UpLoadImageActivity";
    public static final String EXTRA_PATH = "path";
    static final int MAX_SIZE = 512;
    public static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_layout);
        // A missing Uri or a picture that cannot be decoded ends the screen at once with
        // RESULT_CANCELED.
        source = getIntent().getData();
        Bitmap bitmap = decode(this, source);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clipImageLayout)).setImageBitmap(bitmap);
        findViewById(R.id.cancleBtn).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.okBtn).setOnClickListener(v -> {
            // Cropping and saving run on the UI thread in the click handler. A failed save returns
            // RESULT_CANCELED, with no path.
            File file = save(this, crop(bitmap));
            if (file == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getAbsolutePath()));
            }
            finish();
        });
    }

    /**
     * Decodes the whole picture at full size. A null Uri, a read error or an undecodable stream
     * gives null.
     */
    static Bitmap decode(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "decode " + uri + ": " + e);
            return null;
        }
    }

    static Bitmap crop(Bitmap bitmap) {
        // Keeps the largest centred square. For example, 1200x800 gives side 800 taken from x 200,
        // y 0, which is then scaled to 512x512. A side of 512 or less is kept unscaled.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return side > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
    }

    static File save(Context context, Bitmap bitmap) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            Log.e(TAG, "save: " + e);
            return null;
        }
    }

    public static void activityResult(Activity activity, int requestCode, Intent data) {
        // With no data nothing is reported to Unity for any request code.
        if (data == null) {
            return;
        }
        if (requestCode == UnityPlayerActivity.START_ALBUM_REQUESTCODE) {
            Intent crop = new Intent(activity, UpLoadImageActivity.class).setData(data.getData());
            activity.startActivityForResult(crop, UnityPlayerActivity.CROP_REQUEST_CODE);
        } else if (requestCode == UnityPlayerActivity.START_ALBUM_NOTCROP_REQUESTCODE) {
            Bitmap bitmap = decode(activity, data.getData());
            File file = bitmap == null ? null : save(activity, bitmap);
            // A failed decode or save reports "" and uploads nothing.
            picked(activity, file == null ? "" : file.getAbsolutePath());
        } else if (requestCode == UnityPlayerActivity.CROP_REQUEST_CODE) {
            picked(activity, data.getStringExtra(EXTRA_PATH));
        }
    }

    private static void picked(Context context, final String path) {
        // Unity gets the path before the upload starts. A null or empty path stops here.
        Utilities.sendToUnity("OnPickImage", path);
        if (path == null || path.isEmpty()) {
            return;
        }
        String target = ImageUtilities.uploadTarget;
        // uploadTarget is used when it begins with "http"; otherwise the upload_url string
        // resource is used.
        String url = target.startsWith("http") ? target : ResUtilities.GetResStringByName(context, "upload_url");
        File file = new File(path);
        upload(url, RequestBody.create(file, OCTET_STREAM), file.getName(), "OnUploadImage");
    }

    /**
     * POSTs body to url?name=NAME; Unity gets method with the server's answer, or "" when the upload
     * fails.
     */
    public static void upload(final String url, RequestBody body, String name, final String method) {
        // The name goes in as an encoded query parameter, with "&" when the url already has a
        // query. So a url ending in "?k=1" gets "&name=image_5.png" added.
        String sep = url.contains("?") ? "&" : "?";
        OkHttpUtil.post(url + sep + "name=" + Uri.encode(name), body, new DownloadCallback() {
            @Override
            public void success(byte[] data) {
                // The response bytes are read as UTF-8 text.
                Utilities.sendToUnity(method, new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void fail(String message) {
                Log.e(TAG, "upload to " + url + ": " + message);
                Utilities.sendToUnity(method, "");
            }
        });
    }
}
