/*
 * Opens the game activity from a deep-link intent after consent, then checks three effects: the
 * QsSdkWrapper bridge exists and reports the app's package, the host SDK finishes initialising,
 * and the link's extra data reaches the core data service's open-URL info.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.cocos.service.QsSdkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void gameActivityCreatesTheBridgeAndStartsTheHostSdkOnceConsentIsGiven() throws Exception {
        // Before consent, the Application helper reports that it did not initialise; accepting
        // afterwards is what lets the activity go on to start the host SDK.
        assertFalse(MyApplication.ensureJaldaLixApplicationInitialized(RuntimeEnvironment.getApplication()));
        PrivacyAgreementManager.accept(RuntimeEnvironment.getApplication());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "game://open/launch?dygame_log_extra=%7B%22from%22%3A%22ad%22%7D"));
        Robolectric.buildActivity(AppActivity.class, link).setup();

        // The bridge named in assets/service.json was created and given the activity.
        assertNotNull(QsSdkWrapper.getInstance());
        assertEquals("com.cocos.game", QsSdkWrapper.getPackageName());
        // Initialisation finishes asynchronously. Poll up to 300 rounds of 50 ms (about 15 s),
        // idling the main looper each round so callbacks posted to it run.
        for (int i = 0; i < 300 && !GBCommonSDK.isInited(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(GBCommonSDK.isInited());
        assertEquals("ad", ServiceManager.getService(ICoreDataService.class).getOpenURLInfo().getExtraInfo("from", ""));
    }
}
