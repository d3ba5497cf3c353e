/*
 * Checks that a player fragment added to a Robolectric activity creates a player view and a
 * player, attaches the view under its own root, and drops all three player references once the
 * activity is paused, stopped and destroyed. Each test sets the licence URL property to the local
 * licence server's address before running and clears it afterwards.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bitmovin.player.license.SessionImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.LicenseServer;

/** Needs the player facade: runs once BitmovinPlayer.kt compiles. */
@RunWith(RobolectricTestRunner.class)
public class BitmovinPlayerFragmentTest {
    private LicenseServer licenseServer;

    @Before
    public void startLicenseServer() throws Exception {
        licenseServer = new LicenseServer(0);
        // The property is set before the fragment exists so any session created during the test
        // reads this address.
        System.setProperty(SessionImpl.LICENSE_URL_PROPERTY, licenseServer.getLicenseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(SessionImpl.LICENSE_URL_PROPERTY);
        licenseServer.close();
    }

    @Test
    public void theFragmentCreatesItsViewAndPlayerAndReleasesThemWithItsLifecycle() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        BitmovinPlayerFragment fragment = BitmovinPlayerFragment.newInstance(false);
        activity.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BitmovinPlayerView view = fragment.getPlayerView();
        assertNotNull(fragment.getPlayer());
        // The player view must be a direct child of the fragment's root view.
        assertSame(fragment.getView(), view.getParent());

        // Driving the activity through its teardown takes the attached fragment through its own,
        // after which neither fragment nor view still holds the player.
        activity.pause().stop().destroy();
        assertNull(fragment.getPlayerView());
        assertNull(fragment.getPlayer());
        assertNull(view.getPlayer());
    }
}
