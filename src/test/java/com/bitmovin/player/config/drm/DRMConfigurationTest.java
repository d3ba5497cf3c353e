/*
 * Checks DRMConfiguration.Builder. Given the Widevine UUID, it builds a WidevineConfiguration that
 * keeps the license URL and merges headers from httpHeaders and putHttpHeader. Given another
 * system's UUID, build throws UnsupportedDrmException with REASON_UNSUPPORTED_SCHEME.
 */
package com.bitmovin.player.config.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

public class DRMConfigurationTest {

    @Test
    public void builderMakesAWidevineConfiguration() throws UnsupportedDrmException {
        HashMap<String, String> headers = new HashMap<>(Collections.singletonMap("X-Token", "abc"));
        // An equal UUID that is another object is accepted too.
        UUID widevine = UUID.fromString(DRMSystems.WIDEVINE_UUID.toString());

        WidevineConfiguration configuration = new DRMConfiguration.Builder()
                .licenseUrl("https://licence.test/wv")
                .uuid(widevine)
                .httpHeaders(headers)
                .putHttpHeader("X-Other", "1")
                .build();

        assertEquals("https://licence.test/wv", configuration.getLicenseUrl());
        // assertSame shows the result holds the WidevineConfiguration.UUID constant itself, not
        // the equal copy passed to uuid.
        assertSame(WidevineConfiguration.UUID, configuration.getUuid());
        assertEquals("abc", configuration.getHttpHeaders().get("X-Token"));
        // Both the map's header and the one put afterwards are present, so putHttpHeader adds to
        // the map rather than replacing it.
        assertEquals("1", configuration.getHttpHeaders().get("X-Other"));
    }

    @Test
    public void builderRefusesAnotherDrmSystem() {
        try {
            new DRMConfiguration.Builder().licenseUrl("https://licence.test/ck").uuid(DRMSystems.CLEARKEY_UUID).build();
            // Reaching this line means build did not throw, which fails the test.
            throw new AssertionError("expected UnsupportedDrmException");
        } catch (UnsupportedDrmException e) {
            assertEquals(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e.reason);
        }
    }
}
