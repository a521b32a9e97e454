package com.dalvevo.ae.scan;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.util.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.IOException;
import java.util.Collections;

/**
 * The QR login (AeUiEntrance.openScan), with no screen of its own: the camera app takes a picture
 * of a login QR code, whose ticket then logs in on the account server. The result goes to the
 * LoginListener in SharedManager: onSuccess, onFail (no camera, no login code, the server's
 * refusal) or onCancel (no picture).
 */
public class ScanActivity extends Activity {
    private static final String TAG = "ScanActivity";
    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // The camera app may be asked only once CAMERA, which the manifest names, is granted.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionHelper.verifyPermissions(grantResults)) {
            takePicture();
        } else {
            fail(AeHelper.getString(this, "scan_no_camera"));
        }
    }

    private void takePicture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            fail(AeHelper.getString(this, "scan_no_camera"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            finish();
            DataManager.cancelCallback();
            return;
        }
        String ticket = readQrCode(data);
        if (ticket == null) {
            fail(AeHelper.getString(this, "scan_no_qr_code"));
            return;
        }
        LoginModel.qrLogin(this, 0, ticket, new ModelCallback() {
            @Override
            public void onModelResult(int tag, int code, String body) {
                LoginResultBean bean = code == 1000 ? GsonUtil.fromJson(body, LoginResultBean.class) : null;
                if (bean == null || !LoginModel.CODE_OK.equals(bean.getCode())) {
                    fail(bean != null ? bean.getMessage() : body);
                    return;
                }
                finish();
                DataManager.finalCallback(ScanActivity.this, bean.getSessionToken(), "", bean.getStatus(),
                        bean.getLoginType(), bean.getEvent(), bean.getCode(), bean.getMessage());
            }
        });
    }

    /**
     * The text of the QR code in the picture: the file the camera app names, or its thumbnail;
     * null if there is none.
     */
    private String readQrCode(Intent data) {
        try {
            Bitmap picture = data.getData() != null
                    ? BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
                    : data.getParcelableExtra("data");
            if (picture == null) {
                return null;
            }
            int width = picture.getWidth();
            int height = picture.getHeight();
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // The reader that tries each set of finder patterns: the single one misses some codes.
            return new QRCodeMultiReader().decodeMultiple(bitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))[0].getText();
        } catch (IOException | ReaderException e) {
            LogUtil.w(TAG, "no QR code: " + e);
            return null;
        }
    }

    private void fail(String msg) {
        finish();
        DataManager.failCallback(msg);
    }
}
