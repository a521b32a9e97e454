/*
 * Records the screen into an mp4 with MediaProjection and MediaRecorder, in three calls from the
 * host activity. beginScreenRecord shows the consent screen, onActivityResult builds and starts
 * the recorder from the granted result, and stopScreenRecord finishes the file. Between those
 * calls the projection, recorder and virtual display are kept as fields. release frees all three
 * together and also stops RecordService. Both start and stop send Unity one message with the file
 * path, or "" on failure.
 */
package com.brimemex.projectt.screencapture;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brimemex.projectt.ResUtilities;
import com.brimemex.projectt.UnityPlayerActivity;
import com.brimemex.projectt.Utilities;

import java.io.File;

/**
 * Records the screen to an mp4 under the app's files dir. beginScreenRecord asks the system
 * (request 400); onActivityResult starts the recorder on a virtual display of the screen, with
 * RecordService in the foreground, as Android 10+ wants; stopScreenRecord ends it and tells Unity
 * the file (PlatformListener.OnScreenRecordStop).
 */
public class ScreenCapture {
    private static final String TAG = "ScreenCapture";

    private final Activity activity;
    private MediaProjection projection;
    /**
     * The recorder is non-null only from a successful start until release, so it also serves as
     * the is-recording flag.
     */
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private File output;

    public ScreenCapture(Activity activity) {
        this.activity = activity;
    }

    public void beginScreenRecord() {
        // A second begin while recording is ignored. A begin whose consent result has not yet
        // arrived is not caught by this check.
        if (recorder != null) {
            Log.w(TAG, "already recording");
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), UnityPlayerActivity.RECORD_REQUEST_CODE);
    }

    public void onActivityResult(int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= 29) {
            // The service is started before the projection is taken from the consent result.
            activity.startForegroundService(new Intent(activity, RecordService.class));
        }
        try {
            MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // getMediaProjection returns null when consent was refused. The first use of it below
            // then throws, and the catch path reports "".
            projection = manager.getMediaProjection(resultCode, data);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            File dir = new File(activity.getFilesDir(), "ScreenRecord");
            dir.mkdirs();
            output = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
            // MediaRecorder requires this order: the source, then the format, then the encoder and
            // size, then the output file. prepare must run before the input surface can be taken.
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
            recorder.setVideoFrameRate(30);
            // 5 * 1024 * 1024 is 5,242,880 bits per second, at the screen's full pixel size and 30
            // fps.
            recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            recorder.setOutputFile(output.getAbsolutePath());
            recorder.prepare();
            // The virtual display mirrors the screen onto the recorder's input surface, and that
            // surface is what gets encoded.
            display = projection.createVirtualDisplay("ScreenCapture", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            Utilities.sendToUnity("OnScreenRecordStart", output.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "start recording: " + e);
            // release also stops the service, so a failed start leaves no recorder, display,
            // projection or service behind.
            release();
            Utilities.sendToUnity("OnScreenRecordStart", "");
        }
    }

    public void stopScreenRecord() {
        if (recorder == null) {
            Utilities.sendToUnity("OnScreenRecordStop", "");
            return;
        }
        String path = output.getAbsolutePath();
        try {
            // stop throws when no valid frames were recorded, such as a stop right after start.
            // The path is then reported as "".
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording: " + e);
            path = "";
        }
        release();
        Utilities.sendToUnity("OnScreenRecordStop", path);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        activity.stopService(new Intent(activity, RecordService.class));
    }

    /** Keeps the recording in the foreground, with the notification "recording". */
    public static class RecordService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this id changes nothing, so repeated
            // starts are fine.
            nm.createNotificationChannel(new NotificationChannel("screen_record", "Screen record", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, "screen_record")
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(ResUtilities.GetResStringByName(this, "recording"))
                    .build();
            if (Build.VERSION.SDK_INT >= 29) {
                // The media-projection service type is passed on API 29 and later, where this
                // overload exists. The notification id is 1.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(1, notification);
            }
            // START_NOT_STICKY: the system does not restart the service after killing it.
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
