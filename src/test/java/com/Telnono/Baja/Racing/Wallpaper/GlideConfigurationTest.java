/*
 * Checks that Glide, built on the first Glide.get, took its decode format from the app's manifest
 * module. Reflection reads the private decodeFormat field because Glide offers no getter for it,
 * and the expected value differs from Glide's own default.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void glideTakesTheManifestModulesDecodeFormat() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Glide keeps the format to itself; its own default is PREFER_RGB_565.
        Field format = Glide.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(glide));
    }
}
