/*
 * Checks, from inside Picasso's package, which URIs a handler accepts and what its load returns.
 * For an asset URI, the result must be marked as loaded from disk, and its source must read as the
 * text of the test's note.txt asset.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetRequestHandlerTest {

    private static Request request(String uri) {
        // Each request carries only a URI, so canHandleRequest has nothing but the URI to judge
        // by.
        return new Request.Builder(Uri.parse(uri)).build();
    }

    @Test
    public void handlesAndLoadsAndroidAssetUrisOnly() throws Exception {
        b handler = new b(RuntimeEnvironment.getApplication());
        assertTrue(handler.canHandleRequest(request("file:///android_asset/note.txt")));
        assertFalse(handler.canHandleRequest(request("file:///sdcard/note.txt")));
        // This URL also has android_asset in its path, so acceptance must depend on the scheme as
        // well as the path.
        assertFalse(handler.canHandleRequest(request("https://example.test/android_asset/note.txt")));

        RequestHandler.Result result = handler.load(request("file:///android_asset/note.txt"), 0);
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
        // The expected text ends in a newline, so note.txt in the test assets must end with one.
        assertEquals("an asset of the test\n", Okio.buffer(result.getSource()).readUtf8());
    }
}
