/*
 * Checks end to end that CMSUtils.createUpdateUser sends a new user to the CMS under the app's
 * campaign id. A SignupEvent with a true status must then arrive on the default EventBus, and a
 * later look-up by e-mail alone must return the stored name. The test subscribes itself to the
 * bus, queues the events it receives and unregisters after each test.
 */
package com.norrirex.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.domain.CMSUser;
import com.norrirex.events.SignupEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CMSUtilsTest {

    /**
     * Events may be delivered on a thread other than the test's, so a blocking queue lets the test
     * wait for one safely.
     */
    private final BlockingQueue<SignupEvent> signups = new LinkedBlockingQueue<>();

    @Subscribe
    public void onSignup(SignupEvent event) {
        signups.add(event);
    }

    @After
    public void stopListening() {
        // The default EventBus is a process-wide singleton, so without this the instance would
        // keep receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void signUpReachesTheCmsAndIsAnnounced() throws InterruptedException, IOException {
        Activity screen = AppStart.launch();
        // Registered after the launch, so only events posted from here on are queued.
        EventBus.getDefault().register(this);
        CMSUser user = new CMSUser();
        user.setEmail("cy.moss@example.com");
        user.setName("Cy Moss");
        CMSUtils.createUpdateUser(screen.getString(R.string.campaign_id), user);
        // poll returns null after ten seconds without an event, so a missing announcement fails
        // with a NullPointerException instead of hanging.
        assertTrue(signups.poll(10, TimeUnit.SECONDS).getStatus());

        // The CMS keeps the signed-up user: a look-up by e-mail alone answers its name.
        URL lookUp = new URL("https://dev.backend.example/app_services/create_user?campaign_id="
                + screen.getString(R.string.campaign_id) + "&email=cy.moss@example.com");
        // The \A delimiter (start of input) makes next() return the whole response body as one
        // token.
        try (Scanner answer = new Scanner(lookUp.openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(answer.next().contains("\"name\":\"Cy Moss\""));
        }
    }
}
