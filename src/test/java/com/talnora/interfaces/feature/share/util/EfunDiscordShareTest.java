/*
 * Checks each overload of EfunDiscordShare.getDiscordShareEntity, every one of which must give
 * share type EFUN_SHARE_DISCORD. A String becomes the share content, a Bitmap becomes a
 * one-element picture array, and a path with an explicit type goes to the local picture URL. The
 * callback must be kept as the same object, and a null text with a null callback still gives a
 * Discord entity with null content.
 */
package com.talnora.interfaces.feature.share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EfunDiscordShareTest {
    /**
     * Has no methods of its own; only its identity is checked.
     */
    private final EfunShareCallback callback = new EfunShareCallback() {
    };

    @Test
    public void eachFormBuildsADiscordShare() {
        EfunShareEntity text = EfunDiscordShare.getDiscordShareEntity("Join my guild!", callback);
        assertEquals("Join my guild!", text.getShareContent());
        assertEquals(EfunDiscordShare.DiscordShareType.SHARE_TEXT, text.getDiscordShareType());
        assertSame(callback, text.getEfunShareCallback());

        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EfunShareEntity image = EfunDiscordShare.getDiscordShareEntity(shot, callback);
        assertArrayEquals(new Bitmap[]{shot}, image.getLocalPictureBitmaps());
        assertEquals(EfunDiscordShare.DiscordShareType.SHARE_IMAGE, image.getDiscordShareType());

        EfunShareEntity video = EfunDiscordShare.getDiscordShareEntity("/sdcard/clip.mp4", EfunDiscordShare.DiscordShareType.SHARE_VIDEO, callback);
        assertEquals("/sdcard/clip.mp4", video.getShareLocalPictureUrl());
        assertEquals(EfunDiscordShare.DiscordShareType.SHARE_VIDEO, video.getDiscordShareType());
        for (EfunShareEntity entity : new EfunShareEntity[]{text, image, video}) {
            assertEquals(EfunShareType.EFUN_SHARE_DISCORD, entity.getShareType());
        }

        // The cast selects the String overload, since a bare null would also match the Bitmap one.
        EfunShareEntity empty = EfunDiscordShare.getDiscordShareEntity((String) null, null);
        assertNull(empty.getShareContent());
        assertEquals(EfunShareType.EFUN_SHARE_DISCORD, empty.getShareType());
    }
}
