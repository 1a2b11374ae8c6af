/*
 * Sends two ads calls from the game and checks that StubAds receives each one with its arguments
 * converted. It then waits until the plug-in activation report reaches the collector and checks
 * that it arrived only once. activations() counts occurrences of event_plugin_activate across all
 * upload bodies.
 */
package com.gs.sdk.plugin;

import static org.junit.Assert.*;

import com.fenletix.ads.StubAds;
import com.gs.backend.BackendServer;

import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GSAdsTest {

    private static long activations() {
        // split with limit -1 keeps trailing empty pieces, so a body with n occurrences gives n +
        // 1 pieces; a body that ends with the marker still counts one.
        return BackendServer.uploads().stream().mapToLong(u -> u.body.split("\"event_plugin_activate\"", -1).length - 1).sum();
    }

    /** The first ads call reports the plug-in's activation (an action base event); later calls do not. */
    @Test
    public void adsCallsReachPluginAndActivationIsReportedOnce() {
        GameHost.start();
        NativeAgent.invokeGSApi("ads", "showRewardVideoAd", "{\"adId\":\"r1\",\"reward\":\"gem\"}");
        GameHost.idle(300);
        assertEquals("showRewardVideoAd", StubAds.getLastCall());
        // The JSON arguments arrive as one Map of strings.
        assertEquals(Map.of("adId", "r1", "reward", "gem"), StubAds.getLastArgs()[0]);

        NativeAgent.invokeGSApi("ads", "showBannerAd", "{\"displayType\":\"2\"}");
        GameHost.idle(300);
        assertEquals("showBannerAd", StubAds.getLastCall());
        // displayType "2" arrives as the Integer 2, not as a string.
        assertEquals(2, StubAds.getLastArgs()[0]);

        long end = System.currentTimeMillis() + 15000;
        while (activations() == 0 && System.currentTimeMillis() < end) {
            GameHost.idle(500);
        }
        // After the first activation shows up, a further 5.5 s wait gives any second report time
        // to arrive, so the count of one is meaningful.
        GameHost.idle(5500);
        assertEquals(1, activations());
        BackendServer.stop();
    }
}
