/*
 * Tests for commands that reach MainSDKService through Unity.sdk and answer through Unity.message.
 * They cover the quit dialog, the clipboard, the app settings page and picking a picture. A picked
 * picture goes through the album, the crop activity and saving, then uploads to the activity
 * server. Further tests save to the gallery, scan media, start and stop screen recording, and
 * check how share commands split their param. Outside activities are answered with
 * ShadowActivity's receiveResult, while the app's own crop activity is built from its intent.
 */
package com.brimemex.projectt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.brimemex.projectt.qcloud.image.UpLoadImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShellCommandsTest {
    /**
     * A blank PNG of the given size; each call writes the same file in the cache directory,
     * replacing the last one.
     */
    private static File picture(Context context, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void quitDialogClipboardAndSettings() {
        // The negative button leaves the game running, and the positive button of a second dialog
        // finishes it.
        MainActivity activity = Unity.launch();
        Unity.sdk("showQuit", "");
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_cancel), quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Unity.idle();
        assertFalse(activity.isFinishing());
        Unity.sdk("showQuit", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Unity.idle();
        assertTrue(activity.isFinishing());

        Unity.sdk("CopyToClipboard", "invite-42");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Unity.sdk("OppenAppSettings", "");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedPictureIsCroppedSavedAndUploaded() throws Exception {
        // Cleared first, so the one stored file checked below is this upload.
        StartServers.activity().files().clear();
        MainActivity activity = Unity.launch();
        Unity.sdk("pickImage", "");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UnityPlayerActivity.START_ALBUM_REQUESTCODE, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album answers with a 900 by 600 picture, and the app then asks for cropping.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(activity, 900, 600))));
        ShadowActivity.IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UnityPlayerActivity.CROP_REQUEST_CODE, cropping.requestCode);

        // The crop activity belongs to the app, so it is built from the request intent; OK sets
        // the result that is handed back to the game.
        UpLoadImageActivity crop = Robolectric.buildActivity(UpLoadImageActivity.class, cropping.intent).setup().get();
        crop.findViewById(R.id.okBtn).performClick();
        shadowOf(activity).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The saved file's path comes back first, then an upload answer with a URL on the activity
        // server, and the stored bytes match the saved file's length.
        File saved = new File(Unity.message("OnPickImage"));
        assertTrue(saved.isFile());
        assertTrue(Unity.message("OnUploadImage").contains("\"url\":\"http://127.0.0.1:18091/files/"));
        assertEquals(saved.length(), StartServers.activity().files().values().iterator().next().length);

        // pickImageOnly goes to the album with its own request code and skips cropping; with this
        // URL the upload answer comes back empty.
        Unity.sdk("pickImageOnly", "http://127.0.0.1:18091/nowhere");
        ShadowActivity.IntentForResult plain = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UnityPlayerActivity.START_ALBUM_NOTCROP_REQUESTCODE, plain.requestCode);
        shadowOf(activity).receiveResult(plain.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(activity, 10, 10))));
        assertTrue(new File(Unity.message("OnPickImage")).isFile());
        assertEquals("", Unity.message("OnUploadImage"));
    }

    @Test
    public void galleryScanAndScreenRecord() throws Exception {
        MainActivity activity = Unity.launch();
        String path = picture(activity, 8, 8).getAbsolutePath();
        Unity.sdk("SaveImageToGallery", path);
        // A saved image comes back as a media content URI, and a missing file answers empty.
        assertTrue(Unity.message("OnSaveImageToGallery").startsWith("content://media/"));
        Unity.sdk("SaveImageToGallery", path + ".gone");
        assertEquals("", Unity.message("OnSaveImageToGallery"));
        Unity.sdk("DoScanMediaPath", path);
        // Robolectric records each path handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        Unity.sdk("beginScreenRecord", "");
        // Recording starts with an activity for a result under the record request code; stop
        // answers with an empty message.
        assertEquals(UnityPlayerActivity.RECORD_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Unity.sdk("stopScreenRecord", "");
        assertEquals("", Unity.message("OnScreenRecordStop"));
    }

    @Test
    public void shareCommandsSplitTheirParamForTheHook() {
        MainActivity activity = Unity.launch();
        final String[][] shared = new String[1][];
        // A subclass that records ShareContent's arguments, registered with init so the commands
        // reach it.
        new MainSDKService() {
            @Override
            public void ShareContent(int type, int platform, String imgPath, String imgUrl, String title, String content, String url) {
                shared[0] = new String[]{type + "", platform + "", imgPath, imgUrl, title, content, url};
            }
        }.init(activity);
        // The param is split at the ampersand into the image path and the URL; the URL fills
        // title, content and link, and the image URL stays empty.
        Unity.sdk("ShareFacebook", "shot.png&https://game.example/i");
        assertArrayEquals(new String[]{"5", "0", "shot.png", "", "https://game.example/i", "https://game.example/i",
                "https://game.example/i"}, shared[0]);
        shared[0] = null;
        // Without an ampersand the share does not reach the hook.
        Unity.sdk("ShareLine", "shot.png");
        assertNull(shared[0]);
    }
}
