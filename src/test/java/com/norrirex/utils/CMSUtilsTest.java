package com.norrirex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.base.NorriRexResultReceiver;
import com.norrirex.domain.CMSUser;
import com.norrirex.events.SignupEvent;
import com.norrirex.ui.widget.support.profile.RegisterWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CMSUtilsTest {

    private final BlockingQueue<SignupEvent> signups = new LinkedBlockingQueue<>();
    private Bundle found;

    @Subscribe
    public void onSignup(SignupEvent event) {
        signups.add(event);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void signUpReachesTheCmsAndIsAnnounced() throws InterruptedException {
        Activity screen = AppStart.launch();
        EventBus.getDefault().register(this);
        CMSUser user = new CMSUser();
        user.setEmail("cy.moss@example.com");
        user.setName("Cy Moss");
        CMSUtils.createUpdateUser(screen.getString(R.string.campaign_id), user);
        assertTrue(signups.poll(10, TimeUnit.SECONDS).getStatus());

        // The app's own registration by e-mail alone finds the signed-up user.
        NorriRexResultReceiver receiver = new NorriRexResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver(new NorriRexResultReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                found = resultData;
            }
        });
        RegisterWidget.registerUser(receiver, screen, "", "cy.moss@example.com", "", "", true, true);
        AppStart.runServices();
        assertEquals("Cy Moss", ((CMSUser) found.getParcelable("cmsUser")).getName());
    }
}
