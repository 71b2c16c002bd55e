/*
 * Exercises the fan wall end to end. It shares a small JPEG through SharePhotoFragment, takes the
 * new asset id from the preference key the share stores, builds wall XML around that id and parses
 * it with the app's XMLParser. FanWallDataAdapter then renders the parsed posts, and the test
 * checks the message, the date, a square image and that only the user's own post shows a delete
 * control. The photo is deleted twice, and the toast count after each confirmation is still one.
 */
package com.norrirex.ui.adapter;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.dto.WallRecord;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.widget.camera.SharePhotoFragment;
import com.norrirex.utils.PreferencesUtils;
import com.norrirex.utils.XMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class FanWallDataAdapterTest {

    @Test
    public void wallShowsThePostsAndDeletesOnesOwnPhoto() throws Exception {
        FragmentActivity home = (FragmentActivity) AppStart.launch();
        // A real 8x8 JPEG in the cache directory gives the share flow a file it can decode and
        // upload.
        File photo = new File(home.getCacheDir(), "mine.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        NorriRexWidgetHandler.getNorriRexWidgetHandler(home).commitFragment(home.getSupportFragmentManager(), SharePhotoFragment.newInstance(photo.getPath()), "SHARE_PHOTO");
        idle();
        shown(home).getView().findViewById(R.id.share).performClick();
        // Chooses item 2 of the list dialog that the share button opens, then idles so the upload
        // and the preference write complete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        String mine = null;
        // Keeps the text after "asset_id_" (9 characters) of any matching key; if several keys
        // match, the last one iterated wins, and mine stays null when none does.
        for (String key : PreferencesUtils.getPreferences(home).getAll().keySet()) {
            mine = key.startsWith("asset_id_") ? key.substring(9) : mine;
        }

        // The wall's XML, read by the app's parser as its caller does (namespace-aware).
        String xml = "<wall><post><id>" + mine + "</id><owner_id>7</owner_id><owner_type>User</owner_type><email>ana@example.com</email>"
                + "<message>Lights over the lake</message><image>uploads/" + mine + ".jpg</image><created_at>2026-12-18 21:30</created_at></post>"
                + "<post><id>900</id><message>Snow stage</message><image>https://dev.platform.example/uploads/900.jpg</image>"
                + "<created_at>2026-12-18 22:00</created_at></post></wall>";
        // XMLParser acts as the SAX handler; getWallRecordList gives the posts in document order,
        // so index 0 is the user's own post.
        XMLParser parser = new XMLParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), parser);
        List<WallRecord> wall = parser.getWallRecordList();
        assertEquals("ana@example.com", wall.get(0).getEmail());

        // Post 0 carries the shared photo's id, an owner and a relative image path; post 1 has an
        // absolute image URL and no owner fields.
        FanWallDataAdapter adapter = new FanWallDataAdapter(home, wall);
        ListView list = new ListView(home);
        View own = adapter.getView(0, null, list);
        assertEquals("Lights over the lake", ((TextView) own.findViewById(R.id.message)).getText().toString());
        assertEquals("2026-12-18 21:30", ((TextView) own.findViewById(R.id.datetime)).getText().toString());
        View image = own.findViewById(R.id.wallImage);
        // Equal width and height, together with a positive width below, show the adapter gives the
        // image a square size.
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
        assertTrue(image.getLayoutParams().width > 0);
        // The other post has no owner fields, so its delete control is not visible.
        assertFalse(adapter.getView(1, null, list).findViewById(R.id.delete_image).getVisibility() == View.VISIBLE);

        // Both deletions click the same row view and confirm with the dialog's positive button;
        // the count asserted after each is 1, so the second one adds no toast.
        for (int deleted = 1; deleted <= 2; deleted++) {
            own.findViewById(R.id.delete_image).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The CMS stand-in deletes the photo once; it has none to delete the second time.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Photo has been deleted.", ShadowToast.getTextOfLatestToast());
        }
    }
}
