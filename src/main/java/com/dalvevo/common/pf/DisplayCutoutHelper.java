/*
 * Records where a screen cutout sits in the two landscape rotations and tells a caller how far to
 * shift a window frame so it clears that cutout. init must run first: it resets the static state
 * and measures the cutout rectangles for the current rotation. On API 28+ it reads them from the
 * platform window insets; on API 26–27 it reads manufacturer-specific properties, resources,
 * settings or utility classes. It then mirrors the rectangles to get the opposite rotation and
 * sets isCutout. outCutoutRect reads that stored state and asks calculateDisplacement for a shift
 * for each rectangle of the current rotation. All state is static, so each init replaces what the
 * previous one stored.
 */
package com.dalvevo.common.pf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;

import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ScreenUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DisplayCutoutHelper {
    public static final String TAG = "DisplayCutoutHelper";
    /**
     * Cutout bounds for ROTATION_90, in the same coordinates as mVisibleFrame, either measured
     * directly or mirrored from the ROTATION_270 list.
     */
    private static List<Rect> mRotation90_CutoutRects;
    private static List<Rect> mRotation270_CutoutRects;
    /**
     * Full visible frame from the last init that passed the API check. It is the mirror axis in
     * init and supplies the screen edges used by outCutoutRect and calculateDisplacement.
     */
    private static Rect mVisibleFrame;
    /**
     * True only when init ended with both rotation lists non-empty; outCutoutRect returns null
     * while it is false.
     */
    private static boolean isCutout;

    /**
     * Returns true when cutout rectangles exist for both landscape rotations. A null activity or
     * frame, API below 26, or rotation 0 or 180 returns false with the lists emptied and isCutout
     * cleared. mVisibleFrame is not reset in those early returns and may still hold an earlier
     * frame.
     */
    public static boolean init(Activity activity, Rect visibleFrame) {
        // Clearing comes first because the manufacturer branches append to an existing list;
        // without it, rects from an earlier call would be counted again.
        if (mRotation90_CutoutRects != null) {
            mRotation90_CutoutRects.clear();
        }
        if (mRotation270_CutoutRects != null) {
            mRotation270_CutoutRects.clear();
        }

        isCutout = false;
        if (activity == null) {
            return false;
        }
        if (visibleFrame == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 26) {//android 8.0
            return false;
        }
        mVisibleFrame = visibleFrame;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Only the current landscape side is measured; the other landscape side is filled in by
        // the mirroring step below.
        if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) {
            return false;
        }
        // The platform DisplayCutout supplies the bounding rects directly. A null insets object or
        // no cutout leaves the lists empty, so init returns false.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        if (rotation == Surface.ROTATION_90) {
                            mRotation90_CutoutRects = cutout.getBoundingRects();
                        } else if (rotation == Surface.ROTATION_270) {
                            mRotation270_CutoutRects = cutout.getBoundingRects();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            LogUtil.d(TAG, "device manufacturer:" + Build.MANUFACTURER);
            LogUtil.d(TAG, "device model:" + Build.MODEL);
            LogUtil.d(TAG, "device brand:" + Build.BRAND);
            if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                try {
                    boolean inCutoutScreen = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    LogUtil.i(TAG, "当前设备是否凹型屏 : " + inCutoutScreen);

                    boolean openCutoutMode = false;
                    if (inCutoutScreen) {
                        // The cutout is treated as in use only when the visible frame is exactly
                        // 2280 pixels wide; any other width adds no rect.
                        if (visibleFrame.right - visibleFrame.left == 2280) {
                            openCutoutMode = true;
                        }
                    }
                    LogUtil.i(TAG, "当前应用是否开启了凹型屏 : " + openCutoutMode);
                    if (openCutoutMode) {
                        Class ftClass = Class.forName("android.os.SystemProperties");
                        Method method = ftClass.getMethod("get", String.class);
                        String cutSize = (String) method.invoke(ftClass.newInstance(), "ro.oppo.screen.heteromorphism");
                        LogUtil.i(TAG, "value : " + cutSize);
                        // For a value shaped a,b:c,d, top = a and bottom = c. In ROTATION_90, left
                        // = b and right = d. In ROTATION_270 the rect spans from the frame's right
                        // minus d to the frame's right. A value without a colon or a second
                        // comma-separated number adds nothing.
                        String[] cutSizeLocal = cutSize.split(":");
                        if (cutSizeLocal != null && cutSizeLocal.length > 1) {
                            String[] sizeLeft = cutSizeLocal[0].split(",");
                            String[] sizeRight = cutSizeLocal[1].split(",");
                            if (sizeLeft != null && sizeLeft.length > 1 && sizeRight != null && sizeRight.length > 0) {
                                Rect rect = new Rect();
                                rect.top = Integer.parseInt(sizeLeft[0]);
                                rect.bottom = Integer.parseInt(sizeRight[0]);
                                if (rotation == Surface.ROTATION_90) {
                                    rect.left = Integer.parseInt(sizeLeft[1]);
                                    rect.right = Integer.parseInt(sizeRight[1]);
                                    if (mRotation90_CutoutRects == null) {
                                        mRotation90_CutoutRects = new ArrayList<>();
                                    }
                                    mRotation90_CutoutRects.add(rect);
                                } else if (rotation == Surface.ROTATION_270) {
                                    rect.left = visibleFrame.right - Integer.parseInt(sizeRight[1]);
                                    rect.right = visibleFrame.right;
                                    if (mRotation270_CutoutRects == null) {
                                        mRotation270_CutoutRects = new ArrayList<>();
                                    }
                                    mRotation270_CutoutRects.add(rect);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reflection or number-parsing failures end up here; a rect is only appended
                    // after all its values parsed, so a failure adds no partial rect.
                    e.printStackTrace();
                }
            } else if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                try {
                    boolean inCutoutScreen = false;
                    Class SystemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
                    Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
                    // Only a property value of 1 marks the device as having a notch; any other
                    // value, including the default 0, leaves inCutoutScreen false.
                    int result = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
                    switch (result) {
                        case 1:
                            inCutoutScreen = true;
                            break;
                    }
                    LogUtil.i(TAG, "当前设备是否凹型屏 : " + inCutoutScreen);
                    // without a notch.config entry the device value is used as is
                    boolean openCutoutMode = inCutoutScreen;
                    ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        // When notch.config meta-data is present and non-empty, the notch is used
                        // only if that string contains landscape.
                        String config = applicationInfo.metaData.getString("notch.config");
                        if (!TextUtils.isEmpty(config)) {
                            openCutoutMode = inCutoutScreen && config.contains("landscape");
                        }
                    }
                    LogUtil.i(TAG, "当前应用是否开启了凹型屏 : " + openCutoutMode);
                    if (openCutoutMode) {
                        Resources resources = activity.getResources();
                        // A missing dimension resource leaves its size at 0, and the rect is added
                        // only when both sizes are positive.
                        int resourceId = resources.getIdentifier("notch_height", "dimen", "android");
                        int notch_height = 0;
                        int notch_width = 0;
                        if (resourceId > 0) {
                            notch_height = resources.getDimensionPixelSize(resourceId);
                        }
                        resourceId = resources.getIdentifier("notch_width", "dimen", "android");
                        if (resourceId > 0) {
                            notch_width = resources.getDimensionPixelSize(resourceId);
                        }
                        LogUtil.i(TAG, "notch_height : " + notch_height);
                        LogUtil.i(TAG, "notch_width : " + notch_width);
                        if (notch_height > 0 && notch_width > 0) {
                            Rect rect = new Rect();
                            int screenHeightLocal = visibleFrame.bottom - visibleFrame.top;
                            // The rect is centred vertically in the frame. notch_width sets its
                            // vertical extent and notch_height its depth in from the left or right
                            // frame edge. For a frame 1080 high and notch_width 200, top = 540 -
                            // 100 = 440 and bottom = 540 + 100 = 640.
                            rect.top = screenHeightLocal / 2 - notch_width / 2;
                            rect.bottom = screenHeightLocal / 2 + notch_width / 2;
                            if (rotation == Surface.ROTATION_90) {
                                rect.left = visibleFrame.left;
                                rect.right = visibleFrame.left + notch_height;
                                if (mRotation90_CutoutRects == null) {
                                    mRotation90_CutoutRects = new ArrayList<>();
                                }
                                mRotation90_CutoutRects.add(rect);
                            } else if (rotation == Surface.ROTATION_270) {
                                rect.left = visibleFrame.right - notch_height;
                                rect.right = visibleFrame.right;
                                if (mRotation270_CutoutRects == null) {
                                    mRotation270_CutoutRects = new ArrayList<>();
                                }
                                mRotation270_CutoutRects.add(rect);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                try {
                    ClassLoader cl = activity.getClassLoader();
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    boolean inCutoutScreen = (boolean) hasNotchInScreen.invoke(HwNotchSizeUtil);
                    LogUtil.i(TAG, "当前设备是否凹型屏 : " + inCutoutScreen);

                    boolean openCutoutMode = false;
                    // The notch counts as in use only when the device reports one and the secure
                    // setting is 0 or absent; any other setting value adds no rect.
                    int notchStatus = Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0);
                    if (inCutoutScreen && (notchStatus == 0)) {
                        openCutoutMode = true;
                    }
                    LogUtil.i(TAG, "当前应用是否开启了凹型屏 : " + openCutoutMode);
                    if (openCutoutMode) {
                        Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
                        // The first element sets the rect's vertical extent around the frame's
                        // centre, and the second its depth in from the frame edge. A null array or
                        // one shorter than two adds nothing.
                        int[] result = (int[]) getNotchSize.invoke(HwNotchSizeUtil);
                        if (result != null && result.length > 1) {
                            int screenHeightLocal = visibleFrame.bottom - visibleFrame.top;
                            Rect rect = new Rect();
                            rect.top = screenHeightLocal / 2 - result[0] / 2;
                            rect.bottom = screenHeightLocal / 2 + result[0] / 2;
                            if (rotation == Surface.ROTATION_90) {
                                rect.left = visibleFrame.left;
                                rect.right = visibleFrame.left + result[1];
                                if (mRotation90_CutoutRects == null) {
                                    mRotation90_CutoutRects = new ArrayList<>();
                                }
                                mRotation90_CutoutRects.add(rect);
                            } else if (rotation == Surface.ROTATION_270) {
                                rect.left = visibleFrame.right - result[1];
                                rect.right = visibleFrame.right;
                                if (mRotation270_CutoutRects == null) {
                                    mRotation270_CutoutRects = new ArrayList<>();
                                }
                                mRotation270_CutoutRects.add(rect);
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Mirrors each rect through the frame centre: top = frame top + frame bottom - rect bottom,
        // left = frame left + frame right - rect right. For example, frame (0,0,2280,1080) and
        // rect (0,480,80,600) give (2200,480,2280,600). Only the measured rotation's list can be
        // non-empty here, so the if/else copies from that side.
        if (mRotation90_CutoutRects != null && mRotation90_CutoutRects.size() > 0) {
            mRotation270_CutoutRects = new ArrayList<>();
            for (Rect r : mRotation90_CutoutRects) {
                int width = r.right - r.left;
                int height = r.bottom - r.top;
                int top = mVisibleFrame.top + mVisibleFrame.bottom - r.bottom;
                int left = mVisibleFrame.left + mVisibleFrame.right - r.right;
                mRotation270_CutoutRects.add(new Rect(
                        left,
                        top,
                        left + width,
                        top + height
                ));
            }
        } else if (mRotation270_CutoutRects != null && mRotation270_CutoutRects.size() > 0) {
            mRotation90_CutoutRects = new ArrayList<>();
            for (Rect r : mRotation270_CutoutRects) {
                int width = r.right - r.left;
                int height = r.bottom - r.top;
                int top = mVisibleFrame.top + mVisibleFrame.bottom - r.bottom;
                int left = mVisibleFrame.left + mVisibleFrame.right - r.right;
                mRotation90_CutoutRects.add(new Rect(
                        left,
                        top,
                        left + width,
                        top + height
                ));
            }
        }

        // Because mirroring copies every rect into the other list, both lists are non-empty
        // whenever either was filled, and only then is isCutout set.
        if (mRotation90_CutoutRects != null && mRotation90_CutoutRects.size() > 0
                && mRotation270_CutoutRects != null && mRotation270_CutoutRects.size() > 0) {
            for (Rect rotation90 : mRotation90_CutoutRects) {
                LogUtil.i(TAG, "Left Rotation Rect:" + rotation90);
            }
            for (Rect rotation270 : mRotation270_CutoutRects) {
                LogUtil.i(TAG, "Right Rotation Rect:" + rotation270);
            }
            isCutout = true;
        }
        LogUtil.i(TAG, "isCutout:" + isCutout);
        return isCutout;
    }

    /**
     * Returns the value from the last init without measuring again; before any init it is false.
     */
    public static boolean isCutout() {
        LogUtil.i(TAG, "isCutout:" + isCutout);
        return isCutout;
    }

    /**
     * Returns {dx, dy} to move visibleFrame off a cutout in the current rotation. It returns null
     * when init found no cutout or an argument is missing. It also returns null when the frame has
     * zero or negative size, or touches neither the left nor the right edge of the stored frame.
     * Otherwise it returns null only when no stored rect gives a nonzero shift.
     */
    public static int[] outCutoutRect(Activity activity, Rect visibleFrame) {
        if (!isCutout) {
            return null;
        }
        if (mVisibleFrame == null) {
            return null;
        }
        if (activity == null) {
            return null;
        }
        if (visibleFrame == null) {
            return null;
        }
        if (visibleFrame.right <= visibleFrame.left || visibleFrame.bottom <= visibleFrame.top) {
            return null;
        }
        if (visibleFrame.left > mVisibleFrame.left && visibleFrame.right < mVisibleFrame.right) {
            return null;
        }
        int[] result = null;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int statusBarHeight = ScreenUtil.getStatusHeight(activity);
        // Rects are tried in list order and the first nonzero displacement is returned. A {0, 0}
        // result means that rect does not overlap the frame at a screen edge. Any rotation other
        // than 90 or 270 falls through to null.
        if (rotation == Surface.ROTATION_90) {
            if (mRotation90_CutoutRects != null && mRotation90_CutoutRects.size() > 0) {
                for (Rect rect : mRotation90_CutoutRects) {
                    result = calculateDisplacement(rect, visibleFrame, statusBarHeight);
                    if (result[0] != 0 || result[1] != 0) {
                        return result;
                    }

                }
            }
        } else if (rotation == Surface.ROTATION_270) {
            if (mRotation270_CutoutRects != null && mRotation270_CutoutRects.size() > 0) {
                for (Rect rect : mRotation270_CutoutRects) {
                    result = calculateDisplacement(rect, visibleFrame, statusBarHeight);
                    if (result[0] != 0 || result[1] != 0) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the coordinates of mVisibleFrame. The frame must overlap the cutout horizontally and
     * sit at or beyond the stored frame's left or right edge; otherwise {0, 0} comes back. The
     * same three vertical cases are tested on both sides: inside the cutout's height, crossing its
     * top, or crossing its bottom.
     */
    private static int[] calculateDisplacement(Rect cutoutRect, Rect visibleFrameBefore, int statusBarHeight) {
        int visibleOffsetX = 0;
        int visibleOffsetY = 0;
        boolean p1 = visibleFrameBefore.left <= cutoutRect.right;
        boolean p2 = visibleFrameBefore.right >= cutoutRect.left;
        if (p1 && p2) {
            if (visibleFrameBefore.left <= mVisibleFrame.left) { //屏幕左侧
                boolean p3 = visibleFrameBefore.bottom >= cutoutRect.top;
                boolean p4 = visibleFrameBefore.top <= cutoutRect.bottom;
                if (p3 && p4) {
                    // For example, cutout (0,480,80,600) and frame (0,500,200,580): the frame lies
                    // within 480..600, so the result is {80, 0}.
                    if (visibleFrameBefore.top >= cutoutRect.top && visibleFrameBefore.bottom <= cutoutRect.bottom) {
                        // frame lies within the cutout's height: shift it sideways
                        visibleOffsetX = cutoutRect.right;
                    } else if (visibleFrameBefore.top < cutoutRect.top && visibleFrameBefore.bottom > cutoutRect.top) {
                        // frame crosses the cutout's top edge: move it above if there is room
                        if (cutoutRect.top > visibleFrameBefore.bottom - visibleFrameBefore.top + statusBarHeight) {
                            // For example, the same cutout with frame (0,400,200,520) and a status
                            // bar of 60: 480 > 120 + 60, so dy = 480 - 520 = -40, and the frame's
                            // bottom then meets the cutout's top.
                            visibleOffsetY = cutoutRect.top - visibleFrameBefore.bottom;
                        } else {
                            // When there is not enough room above, the frame shifts sideways past
                            // the cutout and its top moves to the cutout's top.
                            visibleOffsetX = cutoutRect.right;
                            visibleOffsetY = cutoutRect.top - visibleFrameBefore.top;
                        }
                    } else if (visibleFrameBefore.top < cutoutRect.bottom && visibleFrameBefore.bottom > cutoutRect.bottom) {
                        // frame crosses the cutout's bottom edge: move it below if there is room
                        if (mVisibleFrame.bottom - cutoutRect.bottom > visibleFrameBefore.bottom - visibleFrameBefore.top) {
                            // For example, frame (0,560,200,680) with the stored frame's bottom at
                            // 1080: 1080 - 600 = 480 > 120, so dy = 600 - 560 = 40, and the
                            // frame's top then meets the cutout's bottom.
                            visibleOffsetY = cutoutRect.bottom - visibleFrameBefore.top;
                        } else {
                            // When there is not enough room below, the frame shifts sideways and
                            // its bottom moves to the cutout's bottom.
                            visibleOffsetX = cutoutRect.right;
                            visibleOffsetY = cutoutRect.bottom - visibleFrameBefore.bottom;
                        }
                    }
                }
            } else if (visibleFrameBefore.right >= mVisibleFrame.right) { //屏幕右侧
                // This mirrors the left-edge case with the same vertical tests, but the sideways
                // shift is minus the cutout's width. For example, a cutout spanning 2200..2280
                // gives dx = -80.
                p1 = visibleFrameBefore.bottom >= cutoutRect.top;
                p2 = visibleFrameBefore.top <= cutoutRect.bottom;
                if (p1 && p2) {
                    if (visibleFrameBefore.top >= cutoutRect.top && visibleFrameBefore.bottom <= cutoutRect.bottom) {
                        visibleOffsetX = cutoutRect.left - cutoutRect.right;
                    } else if (visibleFrameBefore.top < cutoutRect.top && visibleFrameBefore.bottom > cutoutRect.top) {
                        if (cutoutRect.top > visibleFrameBefore.bottom - visibleFrameBefore.top + statusBarHeight) {
                            visibleOffsetY = cutoutRect.top - visibleFrameBefore.bottom;
                        } else {
                            visibleOffsetX = cutoutRect.left - cutoutRect.right;
                            visibleOffsetY = cutoutRect.top - visibleFrameBefore.top;
                        }
                    } else if (visibleFrameBefore.top < cutoutRect.bottom && visibleFrameBefore.bottom > cutoutRect.bottom) {
                        if (mVisibleFrame.bottom - cutoutRect.bottom > visibleFrameBefore.bottom - visibleFrameBefore.top) {
                            visibleOffsetY = cutoutRect.bottom - visibleFrameBefore.top;
                        } else {
                            visibleOffsetX = cutoutRect.left - cutoutRect.right;
                            visibleOffsetY = cutoutRect.bottom - visibleFrameBefore.bottom;
                        }
                    }
                }
            }

        }
        // Both values stay 0 when no case applies, which outCutoutRect reads as no overlap with
        // this rect.
        return new int[]{visibleOffsetX, visibleOffsetY};
    }
}
