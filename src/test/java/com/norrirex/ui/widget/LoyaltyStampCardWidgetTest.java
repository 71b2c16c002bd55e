/*
 * Tests of the "Cocoa Card" loyalty stamp widget, opened from the side menu. A card has six
 * numbered cells and a "Free" cell, and unstamped reads the cells still on it. Stamps come from
 * the stamp dialog with a staff PIN or from a scanned code "PIN-count". The stamp count is kept in
 * shared preferences under "numberOfPurchase" with the date under "lastPurchaseDate", so a
 * relaunch shows the same card. Teardown clears "cms.content" so edited content does not reach
 * other tests.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.edit;
import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.visibleTexts;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.tap;
import static com.norrirex.ui.widget.ContentWidgetsTest.openFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.ui.container.SlidingMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import scanner.QrScanner;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyStampCardWidgetTest {

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    /** The numbers the card shows: the cells not stamped yet. */
    static String unstamped(FragmentActivity home) {
        return visibleTexts(shown(home).getView().findViewById(R.id.number_of_purchases_grid)).toString();
    }

    /** The stamp button, and the staff member's PIN in its dialog. */
    static void stamp(FragmentActivity home, String pin) {
        // Tapping the button opens a PIN dialog; the newest dialog is taken to be that one.
        tap(shown(home).getView(), "Get a stamp");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_entry_field)).setText(pin);
        tap(dialog.getWindow().getDecorView(), "OK");
    }

    /** The card's scan button, with the scanner reading the code. */
    static void scan(FragmentActivity home, String code) {
        // The code is queued with the scanner before the tap, so the scan returns it straight
        // away; idle() lets the result be applied.
        QrScanner.scan(code);
        tap(shown(home).getView(), "Scan QR code");
        idle();
    }

    @Test
    public void stampsWithThePinUntilTheFreeOneIsRedeemed() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        openFromMenu(home, "Cocoa Card");
        // Each stamp removes the lowest number still shown.
        assertEquals("[1, 2, 3, 4, 5, 6, Free]", unstamped(home));
        stamp(home, "4321");
        assertEquals("[2, 3, 4, 5, 6, Free]", unstamped(home));
        // A stamp records today's date in the yyyy-MM-dd format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CommonUtils.getStringPrefData(home, "lastPurchaseDate"));
        stamp(home, "1234");
        // A wrong PIN shows a toast and leaves the card as it was.
        assertEquals("Incorrect pin!", ShadowToast.getTextOfLatestToast());
        assertEquals("[2, 3, 4, 5, 6, Free]", unstamped(home));

        // Starting again from the launcher shows the stamp still there, so the state comes from
        // preferences, not the old activity.
        home = (SlidingMenuActivity) AppStart.follow(AppStart.startLauncher());
        openFromMenu(home, "Cocoa Card");
        assertEquals("[2, 3, 4, 5, 6, Free]", unstamped(home));
        // Five more stamps (2 to 6) bring the total to six, which fills the card.
        for (int i = 2; i <= 6; i++) {
            stamp(home, "4321");
        }
        // A full card shows a congratulations alert, leaves only "Free", and shows the staff
        // redeem message.
        assertEquals("Congratulations!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("[Free]", unstamped(home));
        assertTrue(shown(home).getView().findViewById(R.id.staff_redeem_msg).isShown());
        // One more stamp with the PIN redeems the free item and resets to all seven cells.
        stamp(home, "4321");
        assertEquals("[1, 2, 3, 4, 5, 6, Free]", unstamped(home));
        assertFalse(shown(home).getView().findViewById(R.id.staff_redeem_msg).isShown());
    }

    @Test
    public void scannedCodeAddsItsStampsWhenItsPinIsRight() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        openFromMenu(home, "Cocoa Card");
        // The code is the PIN, a dash and a count, so "4321-3" adds three stamps at once: cells 1
        // to 3 go.
        scan(home, "4321-3");
        // After the scan, the card, not some other screen, is still the shown fragment.
        assertTrue(shown(home) instanceof LoyaltyStampCardWidget);
        assertEquals("[4, 5, 6, Free]", unstamped(home));
        // A code with no count, or with a count that is not a number, adds nothing.
        scan(home, "4321");
        scan(home, "4321-two");
        assertEquals("[4, 5, 6, Free]", unstamped(home));
        // A valid count with the wrong PIN is refused with the same toast as the dialog.
        scan(home, "9999-2");
        assertEquals("Incorrect pin!", ShadowToast.getTextOfLatestToast());
        assertEquals("[4, 5, 6, Free]", unstamped(home));
    }

    @Test
    public void scannedCountsStopAtAFullCardAndARefusedCodeIsDropped() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        openFromMenu(home, "Cocoa Card");
        // Two scans of four would make eight, but the stored count stops at six, the size of the
        // card.
        scan(home, "4321-4");
        scan(home, "4321-4");
        assertEquals(6, CommonUtils.getIntPrefData(home, "numberOfPurchase"));
        assertEquals("Congratulations!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        scan(home, "9999-1");
        // Reopening the card after a refused scan shows no new toast, so the refused code is not
        // handled again.
        int toasts = ShadowToast.shownToastCount();
        openFromMenu(home, "Cocoa Card");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void pinDialogRefusesEveryPinWhenTheCardHasNoneAndCancelDoesNothing() throws IOException {
        // Removing the "Pin number to redeem" setting from widget 111 leaves the card with no PIN.
        edit(AppStart.serveFestivalCopy(), "widgets/111.json", ",\n      {\"name\": \"Pin number to redeem\", \"value\": \"4321\"}", "");
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        openFromMenu(home, "Cocoa Card");
        tap(shown(home).getView(), "Get a stamp");
        // Cancel closes the dialog without checking anything, so no toast appears.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertEquals(0, ShadowToast.shownToastCount());
        stamp(home, "4321");
        // With no PIN set, even the PIN that works elsewhere is refused.
        assertEquals("Incorrect pin!", ShadowToast.getTextOfLatestToast());
        assertEquals("[1, 2, 3, 4, 5, 6, Free]", unstamped(home));
    }
}
