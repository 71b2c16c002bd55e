/*
 * Robolectric tests of the settings and profile screen: opening it from the side menu, signing in
 * with the registration form and signing out, building the widget through its factory, signing in
 * through the social switch's dialog, and storing the switches, plus the error shown without a
 * network and the one shown for a missing email. openSettings shows the profile inside the home
 * screen, while the "Settings" side menu entry starts a separate activity. Stored results are
 * checked through CommonUtils preference reads.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.visibleTexts;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.container.SlidingMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileWidgetTest {

    /** The side menu's settings button. */
    static View openSettings(SlidingMenuActivity home) {
        // After the click, the main looper's clock is moved on by one second so delayed posted
        // work runs, then idle runs what remains before the shown fragment is read.
        sideMenu(home).findViewById(R.id.messages_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return shown(home).getView();
    }

    /** Signs in with the registration form, as the user fills it in. */
    static void register(FragmentActivity screen, String name, String email) {
        // The form is reached by tapping "Sign in" in the content frame; the fragment shown
        // afterwards is the form.
        tap(screen.findViewById(R.id.content_frame), "Sign in");
        View form = shown(screen).getView();
        ((EditText) form.findViewById(R.id.register_name)).setText(name);
        ((EditText) form.findViewById(R.id.register_email)).setText(email);
        form.findViewById(R.id.register_button).performClick();
        // AppStart.runServices is called right after submitting, so the caller checks the state
        // after it has run.
        AppStart.runServices();
    }

    @Test
    public void signsInWithTheFormAndOutAgain() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View profile = openSettings(home);
        // Before sign-in the profile shows the Facebook row and the sign-in button.
        assertEquals("Settings", home.getSupportActionBar().getTitle());
        assertTrue(profile.findViewById(R.id.socialFacebookTableRow).isShown());
        assertTrue(profile.findViewById(R.id.buttonSignIn).isShown());

        register(home, "Ana Lee", "ana.lee@example.com");
        assertTrue(shown(home) instanceof ProfileWidget);
        String fields = visibleTexts(shown(home).getView()).toString();
        // After registering, the profile shows the entered name and email, and also "Male".
        assertTrue(fields, fields.contains("Ana Lee") && fields.contains("ana.lee@example.com") && fields.contains("Male"));
        tap(shown(home).getView(), "Sign out");
        // Signing out removes the stored email, so reading it returns null.
        assertNull(CommonUtils.getStringPrefData(home, "profileUserEmail"));

        profile = openSettings(home);
        // Opening settings again shows the sign-in button and no longer shows the old name.
        assertFalse(visibleTexts(profile).toString().contains("Ana Lee"));
        assertTrue(profile.findViewById(R.id.buttonSignIn).isShown());
    }

    @Test
    public void profileMadeByItsFactoryShowsItsWidget() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        // The fragment is committed with the tag "116_46", the two factory arguments joined by an
        // underscore.
        NorriRexWidgetHandler.getNorriRexWidgetHandler(home).commitFragment(home.getSupportFragmentManager(), ProfileWidget.newInstance("116", "46"), "116_46");
        idle();
        assertTrue(shown(home).getView().findViewById(R.id.socialFacebookTableRow).isShown());
    }

    @Test
    public void socialSwitchSignsInThroughTheProviderAndRegistersTheProfile() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        // This path starts the settings activity instead of showing the profile inside the home
        // screen.
        tap(sideMenu(home), "Settings");
        AppCompatActivity settings = (AppCompatActivity) open(shadowOf(home).getNextStartedActivity());
        View profile = shown(settings).getView();
        // The Twitter row is hidden, while the Facebook switch is there to tap.
        assertFalse(profile.findViewById(R.id.socialTwitterTableRow).isShown());
        profile.findViewById(R.id.socialFacebookSwitch).performClick();
        AlertDialog provider = ShadowAlertDialog.getLatestAlertDialog();
        // The provider dialog's view holds the name field as child 0 and the email field as child
        // 1.
        ViewGroup form = (ViewGroup) shadowOf(provider).getView();
        ((EditText) form.getChildAt(0)).setText("Bo Berg");
        ((EditText) form.getChildAt(1)).setText("bo.berg@example.com");
        provider.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog signs in at once: the profile shows the email and the sign-out
        // button.
        assertTrue(visibleTexts(profile).toString().contains("bo.berg@example.com"));
        assertTrue(profile.findViewById(R.id.buttonSignOut).isShown());
        // A dialog stays up until runServices runs the registration, and then it is closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppStart.runServices();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileStoresItsSwitchesAndTellsWhatFails() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View profile = openSettings(home);
        // Both switches start on, and one click each turns them off.
        profile.findViewById(R.id.pushMessagesSwitch).performClick();
        profile.findViewById(R.id.plannerAlertSwitch).performClick();
        // Reads with default true return false only when false was stored.
        assertFalse(CommonUtils.getBooleanPrefData(home, "profileEnablePush", true));
        assertFalse(CommonUtils.getBooleanPrefData(home, "profileEnablePlannerAlerts", true));

        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the terms shows the unreachable toast and the profile
        // stays shown.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(profile, "Terms and conditions");
        assertEquals(home.getString(R.string.connection_unreachable), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof ProfileWidget);

        // An empty email stops registration with an alert; profileSignIn, read with default false,
        // is stored false or left unset.
        register(home, "No Mail", "");
        assertEquals("Email is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(CommonUtils.getBooleanPrefData(home, "profileSignIn", false));
    }
}
