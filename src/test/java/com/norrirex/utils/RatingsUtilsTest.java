/*
 * Drives one rating through its whole life under Robolectric, using RatingsUtils and the
 * RatingsDialog UI. The test downloads an empty list, then creates a rating by setting stars and a
 * comment in the dialog. It reopens the dialog prefilled and updates the rating, renders the list
 * through RatingsProfileListAdapter, cancels, and finally deletes. Results come back over the
 * default EventBus: both subscriber methods put their events into one queue, and next() takes them
 * in arrival order and checks each one's type. The field mine carries the created rating between
 * steps and decides whether the dialog's positive click creates or updates.
 */
package com.norrirex.utils;

import static com.norrirex.AppStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.events.RatingsCreateEvent;
import com.norrirex.events.RatingsDownloadEvent;
import com.norrirex.ui.adapter.RatingsProfileListAdapter;
import com.norrirex.ui.widget.RatingsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RatingsUtilsTest {

    private static final String APP = "0706053";
    private static final String KEY = "3101";
    /**
     * One queue for both event types keeps their order, which the test relies on when it expects a
     * RatingsCreateEvent followed by a RatingsDownloadEvent after choosing a rating.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Records negative clicks; the cancel step expects exactly one entry.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Null until the first create event is taken; while null the dialog's positive click creates a
     * rating, afterwards it updates this one, and delete uses its id.
     */
    private RatingsUtils.Rating mine;

    @Subscribe
    public void onRatings(RatingsDownloadEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRating(RatingsCreateEvent event) {
        events.add(event);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Waits up to ten seconds; a timeout gives null, which isInstance rejects, so the assert fails
     * with the message "null". A wrong event type fails with that event's text as the message.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(event), type.isInstance(event));
        return type.cast(event);
    }

    /** The caller's rating screen: the dialog sends what the user chose. */
    private AlertDialog rate(FragmentActivity screen) {
        RatingsDialog dialog = new RatingsDialog();
        dialog.setListener(new RatingsDialog.RatingsDialogListener() {
            @Override
            public void onDialogPositiveClick(float rating, String comment) {
                // mine is read at click time, not when the listener is built, so the same code
                // serves both the create and the update step.
                if (mine == null) {
                    RatingsUtils.createRating(APP, KEY, rating, comment, null);
                } else {
                    RatingsUtils.updateRating(APP, KEY, mine.getRatingId(), rating, comment);
                }
            }

            @Override
            public void onDialogNegativeClick() {
                clicks.add("cancel");
            }

            @Override
            public void onDialogDeleteClick() {
                RatingsUtils.deleteRating(APP, KEY, mine.getRatingId());
            }
        });
        // Prefills only when editing; the second dialog is later checked for 4 stars and the first
        // comment.
        if (mine != null) {
            dialog.setCurrentRating(mine.getRating());
            dialog.setCurrentComment(mine.getComment());
        }
        dialog.show(screen.getSupportFragmentManager(), "rating");
        // Showing a DialogFragment commits a fragment transaction that runs later, so pending work
        // must run before the shadow can return the new dialog.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(AlertDialog dialog, float stars, String comment) {
        ((RatingBar) dialog.findViewById(R.id.dialog_ratings_bar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.dialog_rating_comment)).setText(comment);
        // The positive button reaches onDialogPositiveClick through RatingsDialog; idle lets the
        // resulting work run before the test polls for events.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void ratingIsCreatedUpdatedListedAndDeleted() throws InterruptedException {
        FragmentActivity screen = (FragmentActivity) AppStart.launch();
        EventBus.getDefault().register(this);
        RatingsUtils.downloadRatings(APP, KEY);
        // The test expects no ratings for this app and key before it creates one.
        assertEquals(0, next(RatingsDownloadEvent.class).getRatings().size());

        choose(rate(screen), 4, "Great set");
        mine = next(RatingsCreateEvent.class).getRating();
        assertEquals("Great set", mine.getComment());
        assertEquals(1, next(RatingsDownloadEvent.class).getRatings().size());

        AlertDialog again = rate(screen);
        // A delta of 0f means the prefilled value must be exactly 4.
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.dialog_ratings_bar)).getRating(), 0f);
        assertEquals("Great set", ((EditText) again.findViewById(R.id.dialog_rating_comment)).getText().toString());
        choose(again, 5, "Best set of the night");
        // Because mine is now set, this click went to updateRating, yet the answer still arrives
        // as a RatingsCreateEvent.
        assertEquals(5f, next(RatingsCreateEvent.class).getRating().getRating(), 0f);
        // Downloads again so the list below shows the updated rating.
        RatingsUtils.downloadRatings(APP, KEY);
        List<RatingsUtils.Rating> ratings = next(RatingsDownloadEvent.class).getRatings();

        // The RecyclerView is never attached to a window, so it is measured and laid out by hand
        // (exactly 1000 by 2000 px) to make the adapter bind rows; getChildAt(0) is then the first
        // rating's row.
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        RatingsProfileListAdapter adapter = new RatingsProfileListAdapter();
        list.setAdapter(adapter);
        adapter.setRatingsList(ratings);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Best set of the night", ((TextView) row.findViewById(R.id.ratings_list_item_comment)).getText().toString());
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratings_list_item_rating)).getRating(), 0f);

        // Cancel must reach onDialogNegativeClick once and queue no event.
        rate(screen).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[cancel]", clicks.toString());
        AlertDialog delete = rate(screen);
        // The delete view reaches onDialogDeleteClick, which deletes mine; the next event must be
        // a download with zero ratings, and the dialog must be closed.
        delete.findViewById(R.id.dialog_delete_rating).performClick();
        idle();
        assertEquals(0, next(RatingsDownloadEvent.class).getRatings().size());
        assertFalse(delete.isShowing());
    }
}
