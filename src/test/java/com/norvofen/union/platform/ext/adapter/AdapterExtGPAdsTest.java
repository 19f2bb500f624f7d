/*
 * Checks the ads adapter under Robolectric against an AdsRig. setUp builds an activity, runs
 * initApp and then onCreate with a callback that records each reply as "code action data", and
 * tearDown stops the rig. Two tests poll until four AD platforms are ready, then check the ids
 * handed to GlobalHelper or the replies to two show requests. The third test checks the install
 * record that setting a uid sends to the rig's tracking stub.
 */
package com.norvofen.union.platform.ext.adapter;

import android.app.Activity;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.AdsRig;
import com.games.gp.sdks.ads.models.PushType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.games.gp.sdks.ads.AdsRig.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdapterExtGPAdsTest {
    private AdsRig rig;
    private final AdapterExtGPAds adapter = new AdapterExtGPAds();
    /**
     * A concurrent list, because waitFor reads it while callbacks may add to it from other
     * threads.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new AdsRig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.initApp(activity.getApplication(), false);
        adapter.onCreate(activity, (code, action, data) -> results.add(code + " " + action + " " + data));
    }

    @After
    public void tearDown() throws InterruptedException {
        rig.stop();
    }

    @Test
    public void onCreateStartsAdsWithTheGameIds() throws Exception {
        // cha.pro: no gp_ads_appid falls back to gameId, gp_ads_chlid is taken as it stands
        assertEquals(1001, GlobalHelper.appId);
        assertEquals("2", GlobalHelper.channelId);
        // Startup finishes asynchronously, so the test polls until four AD platforms report ready.
        waitFor(() -> AdsRig.readyPlats(PushType.AD).size() == 4);
    }

    @Test
    public void showAdAnswersGpadResult() throws Exception {
        waitFor(() -> AdsRig.readyPlats(PushType.AD).size() == 4);
        adapter.extension("GPAD_SHOW_AD", "{\"posId\":\"9\",\"actId\":\"a1\"}", (code, action, data) -> results.add(code + " " + action + " " + data));
        adapter.extension("GPAD_SHOW_AD", "{\"posId\":\"3\",\"actId\":\"a2\"}", (code, action, data) -> results.add(code + " " + action + " " + data));
        // Each request gets one reply, and the assertions expect the refused posId 9 reply at
        // index 0 and the played posId 3 reply at index 1.
        waitFor(() -> results.size() == 2);

        // A reply reads "10 GPAD_RESULT " followed by JSON. "10" is 2 characters, the space 1 and
        // the action 11, so code and action fill the first 14 characters and the JSON starts at
        // index 15.
        assertEquals("10 GPAD_RESULT", results.get(1).substring(0, 14));
        JSONObject played = new JSONObject(results.get(1).substring(15));
        assertEquals(1, played.getInt("status"));
        assertEquals("a2", played.getString("actId"));
        // The refused reply carries status 0 and its msg as it stands.
        JSONObject refused = new JSONObject(results.get(0).substring(15));
        assertEquals(0, refused.getInt("status"));
        assertEquals("0\tno_advance", refused.getString("msg"));
    }

    @Test
    public void setUidPostsTheInstallRecord() throws Exception {
        // A tracking click for u7 is registered first; the posted install is then expected to
        // carry u7 as guid and android as os.
        rig.tracking.click("u7", "spring");
        adapter.extension("GPAD_SET_UID", "{\"uid\":\"u7\"}", (code, action, data) -> results.add(data));

        waitFor(() -> rig.tracking.installs.size() == 1);
        assertEquals("u7", GlobalHelper.uid);
        assertEquals("u7", rig.tracking.installs.get(0).optString("guid"));
        assertEquals("android", rig.tracking.installs.get(0).optString("os"));
    }
}
