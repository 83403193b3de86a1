/*
 * Robolectric tests for the ad SDK. loadConfig serves a one-entry config from a local HTTPS
 * server, reached by swapping the default socket factory and the proxy properties, and waits until
 * the config is cached in preferences. The tests check that entries are read back, that a reward
 * video reports error when nothing is served and complete then reward when one is, and the order
 * in which SDK ids rotate for each ad type. One shared callback records every outcome as a string.
 */
package com.android.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.android.sdk.ad.common.config.SDKAdConfigInfoResp;
import com.android.sdk.ad.common.config.SDKAdConfigManger;
import com.android.sdk.ad.dsp.core.common.preferences.PropertiesManager;
import com.android.sdk.ad.server.AdConfigServer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKAdManagerTest {

    /**
     * JUnit makes a fresh instance for each test, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<String>();

    private final SDKAdManager.VideoCallback callback = new SDKAdManager.VideoCallback() {
        @Override public void onPlayComplete() { results.add("complete"); }
        @Override public void onPlayError() { results.add("error"); }
        @Override public void onPlayCancel() { results.add("cancel"); }
        @Override public void onRewardVerify() { results.add("reward"); }
    };

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void loadConfig(Context context) throws Exception {
        // A single entry for SDK_0001; the other ids in the rotation have no entry.
        JSONArray entries = new JSONArray().put(new JSONObject().put("configId", "1").put("sdkId", "SDK_0001")
                .put("adType", 6).put("appId", "app").put("adsoltId", "slot").put("renderType", 1));
        AdConfigServer server = new AdConfigServer(entries);
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Swapped before the request and restored in finally, so later code sees the default
        // factory and no proxy even when the request throws.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientSocketFactory());
        // The proxy properties send HTTPS traffic to the local server's port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        try {
            SDKAdConfigManger.reqAdConfigData(context);
            // Polls every 50 ms for up to 100 tries, about 5 seconds, until the cached config
            // string is non-empty; on timeout it simply goes on, and the assertions that follow
            // fail.
            for (int i = 0; i < 100 && PropertiesManager.getStringValue(context, "sdk_config_info").isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
            server.stop();
        }
    }

    @Test
    public void configFromServiceIsCachedAndLoaded() throws Exception {
        Activity activity = activity();
        loadConfig(activity.getApplicationContext());
        // The raw cached string must contain the served SDK id before the parsed lookup is
        // checked.
        assertTrue(PropertiesManager.getStringValue(activity, "sdk_config_info").contains("SDK_0001"));
        SDKAdConfigInfoResp info = SDKAdConfigManger.getSDKConfigInfo(activity, "SDK_0001",
                AdConstants.AD_TYPE_REWARD_VIDEO, "");
        assertEquals("slot", info.getAdsoltId());
        // No entry on the way round: an SDK that the type's rotation never comes back to, and a
        // type that has no rotation, end with none.
        assertNull(SDKAdConfigManger.getSDKConfigInfo(activity, "SDK_0002", AdConstants.AD_TYPE_REWARD_VIDEO,
                AdConstants.SCENE_ID_DJ));
        assertNull(SDKAdConfigManger.getSDKConfigInfo(activity, "SDK_0001", 6, ""));
    }

    @Test
    public void rewardVideoGrantsOnlyWhenTheVideoRewards() throws Exception {
        Activity activity = activity();
        loadConfig(activity.getApplicationContext());
        // With the config loaded but no video served yet, only the error callback fires.
        SDKAdManager.showRewardVideo(activity, "", callback);
        assertEquals("[error]", results.toString());

        results.clear();
        // After serve(true), the same call ends with complete followed by reward, in that order.
        RewardVideoAD.serve(true);
        SDKAdManager.showRewardVideo(activity, "", callback);
        assertEquals("[complete, reward]", results.toString());
    }

    @Test
    public void rewardVideoWithoutConfigurationFails() {
        // No config is loaded here, so its absence alone produces error.
        SDKAdManager.showRewardVideo(activity(), "", callback);
        assertEquals("[error]", results.toString());
    }

    @Test
    public void nextSdkIdRotatesOverConfiguredSdks() {
        // Runs without loading any config. An empty current id starts at the first SDK of the
        // type's rotation, and from SDK_0003 the reward video wraps back to SDK_0001. Splash and
        // banner each follow their own order.
        assertEquals("SDK_0001", SDKAdConfigManger.getNextSDKId("", AdConstants.AD_TYPE_REWARD_VIDEO));
        assertEquals("SDK_0003", SDKAdConfigManger.getNextSDKId("SDK_0001", AdConstants.AD_TYPE_REWARD_VIDEO));
        assertEquals("SDK_0001", SDKAdConfigManger.getNextSDKId("SDK_0003", AdConstants.AD_TYPE_REWARD_VIDEO));
        assertEquals("SDK_0002", SDKAdConfigManger.getNextSDKId("SDK_0005", AdConstants.AD_TYPE_SPLASH));
        assertEquals("SDK_0005", SDKAdConfigManger.getNextSDKId("SDK_0003", AdConstants.AD_TYPE_BANNER));
    }
}
