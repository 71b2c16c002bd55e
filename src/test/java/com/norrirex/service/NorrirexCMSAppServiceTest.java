/*
 * Sends a user to the CMS registration service and reads what it reports back through a result
 * receiver. Registering with a new email must return the user with its name. Registering again
 * with the same email and no name must return the user the CMS stored the first time.
 */
package com.norrirex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norrirex.base.NorriRexResultReceiver;
import com.norrirex.cms.CmsServer;
import com.norrirex.domain.CMSUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NorrirexCMSAppServiceTest {

    /**
     * Starts at -1 so an assertion fails if the receiver was never called.
     */
    private int code = -1;
    private Bundle result;

    private void register(CMSUser user) {
        NorriRexResultReceiver receiver = new NorriRexResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver(new NorriRexResultReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                result = resultData;
            }
        });
        // The service reads the user from the "cmsUser" extra and answers through the "receiver"
        // extra.
        Intent intent = new Intent().putExtra("cmsUser", user).putExtra("receiver", receiver);
        Robolectric.buildIntentService(NorrirexCMSAppService.class, intent).handleIntent();
        // The result is delivered through a Handler on the main looper, so the looper is idled
        // before code and result are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersOrFindsTheStoredUser() {
        CmsServer.start();
        CMSUser user = new CMSUser();
        user.setEmail("ana.lee@example.com");
        user.setName("Ana Lee");
        register(user);
        // A result code of 1 is what a successful registration reports here.
        assertEquals(1, code);
        assertEquals("Ana Lee", ((CMSUser) result.getParcelable("cmsUser")).getName());

        CMSUser again = new CMSUser();
        again.setEmail("ana.lee@example.com");
        // Only the email is set, so a name in the answer must come from the stored user.
        register(again);
        assertEquals(1, code);
        assertEquals("the stored user", "Ana Lee", ((CMSUser) result.getParcelable("cmsUser")).getName());
    }
}
