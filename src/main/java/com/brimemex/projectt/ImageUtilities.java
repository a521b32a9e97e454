package com.brimemex.projectt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;


import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Album picking, saving to the gallery and media scans for Unity. A picked picture comes back
 * through UnityPlayerActivity.onActivityResult to UpLoadImageActivity.activityResult.
 */
public final class ImageUtilities {
    private static final String TAG = "ImageUtilities";

    /** Where the picture being picked is uploaded: the pick's param, or "" for the setting. */
    public static String uploadTarget = "";

    private ImageUtilities() {
    }

    public static void pickImage(Activity activity, String param, boolean crop) {
        uploadTarget = param == null ? "" : param;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, crop ? UnityPlayerActivity.START_ALBUM_REQUESTCODE
                : UnityPlayerActivity.START_ALBUM_NOTCROP_REQUESTCODE);
    }

    /** Copies the file at path into the gallery; Unity gets OnSaveImageToGallery with its uri, or "". */
    public static void SaveImageToGallery(Activity activity, String path) {
        String result = "";
        File file = new File(path);
        if (file.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                    result = uri.toString();
                } catch (Exception e) {
                    Log.e(TAG, "SaveImageToGallery: " + e);
                }
            }
        } else {
            Log.e(TAG, "SaveImageToGallery: no file " + path);
        }
        Utilities.sendToUnity("OnSaveImageToGallery", result);
    }

    /** Asks the media scanner for path; Unity gets OnScanMediaPath with "path|uri". */
    public static void DoScanMediaPath(Activity activity, String path) {
        MediaScannerConnection.scanFile(activity, new String[]{path}, null,
                (scanned, uri) -> Utilities.sendToUnity("OnScanMediaPath",
                        scanned + "|" + (uri == null ? "" : uri.toString())));
    }
}
