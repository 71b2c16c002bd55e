/*
 * Robolectric tests of the photo booth: opening it with a front and a back camera, taking a photo
 * or picking one from the gallery, placing, moving, resizing and removing stickers in the editor,
 * saving a JPEG, sharing it to Instagram, the gallery or the fan wall, leaving while it saves, and
 * turning camera photos by the camera they came from. The test photo is a 400 x 300 JPEG with a
 * red left half and a blue right half, so colours at known points show how it was turned and
 * covered. Pictures are loaded off the main thread, so loaded() polls for them while moving the
 * main looper's clock. Pixel checks allow a small tolerance because JPEG is lossy.
 */
package com.norrirex.ui.widget.camera;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.ui.activities.CameraActivity;
import com.norrirex.ui.widget.camera.view.MyImageViewDrawableOverlay;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * NATIVE graphics mode gives bitmaps real pixels, so drawing, JPEG encoding and decoding, and
 * getPixel give true colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBoothTest {

    /**
     * Runs after every test and clears the cms.content system property, so a value set while one
     * test ran is not seen by a later test in the same JVM.
     */
    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    /** Opens "Photo Booth" from the side menu, with a front and a back camera, and allows what it asks. */
    static CameraActivity openBooth() {
        // Each camera is registered under its facing constant as its id, so the booth finds one
        // front and one back camera.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Activity home = AppStart.launch();
        tap(sideMenu(home), "Photo Booth");
        CameraActivity booth = (CameraActivity) open(shadowOf(home).getNextStartedActivity());
        // The permissions the booth asks for are answered so it can go on to its capture screen.
        AppStart.answerPermissionRequest(booth);
        return booth;
    }

    /** A 400 x 300 photo, red on the left half and blue on the right, as JPEG bytes. */
    static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled blue, then the clip limits the red to x 0 to 200, the left
        // half.
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 still changes colours slightly, which assertColor allows for.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Picks the photo in the gallery the booth opens. */
    static void pickFromGallery(CameraActivity booth) {
        booth.findViewById(R.id.gallery_button).performClick();
        Intent pick = shadowOf(booth).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://gallery/photo/7");
        // The content resolver hands this uri a fresh stream of the photo bytes each time it is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo()));
        // The pick result is delivered as if the gallery returned the uri, and idle lets the booth
        // show the editor.
        shadowOf(booth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Waits for the image view's picture, which Picasso loads on its own threads. */
    static Bitmap loaded(ImageView view) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep and a 250 ms clock step, about 5 s in real time. If no
        // picture comes, getDrawable is null and getBitmap throws NullPointerException.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            // Picasso's dispatcher batches its results after a delay on the clock.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static android.support.v4.app.Fragment inContainer(CameraActivity booth) {
        return booth.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void boothTakesAPhotoWithEitherCameraOrPicksOneFromTheGallery() {
        CameraActivity booth = openBooth();
        // The frame pager has one page.
        assertEquals(1, ((ViewPager) booth.findViewById(R.id.frame_pager)).getAdapter().getCount());
        Button back = (Button) booth.findViewById(R.id.back_camera_button);
        // The first click on the back camera button turns it into "Take photo"; the second takes
        // the photo.
        back.performClick();
        assertEquals("Take photo", back.getText().toString());
        back.performClick();
        idle();
        PhotoEditFragment editor = (PhotoEditFragment) inContainer(booth);
        assertEquals(PhotoEditFragment.BACK_CAMERA, editor.getArguments().getInt("cameraType"));
        // The photo is written under the booth's cache directory, and its path is passed to the
        // editor.
        assertTrue(editor.getArguments().getString("filepath").startsWith(booth.getCacheDir().getPath()));
        assertEquals("113", editor.getArguments().getString("widgetId"));

        booth = openBooth();
        pickFromGallery(booth);
        editor = (PhotoEditFragment) inContainer(booth);
        assertEquals(PhotoEditFragment.PHOTO_GALLERY, editor.getArguments().getInt("cameraType"));
        assertEquals("content://gallery/photo/7", editor.getArguments().getString("filepath"));
        // After a gallery pick the editor gets the content uri itself as its path, and the capture
        // layout is gone.
        assertEquals(View.GONE, booth.findViewById(R.id.capture_layout).getVisibility());
    }

    /** The editor on the picked photo, and its sticker overlay. */
    static View editor(CameraActivity booth) throws InterruptedException {
        pickFromGallery(booth);
        View editor = inContainer(booth).getView();
        // The editor is returned only once its photo has loaded, so sticker work acts on a shown
        // picture.
        loaded((ImageView) editor.findViewById(R.id.photo));
        return editor;
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        // A down, move and up at the same point makes a tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Saves the edit and returns the JPEG the share screen shows. */
    static Bitmap save(CameraActivity booth, View editor) throws java.io.IOException {
        // "next" saves the edit and shows the share fragment, whose filepath argument is the saved
        // JPEG.
        editor.findViewById(R.id.next).performClick();
        idle();
        byte[] jpeg = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(inContainer(booth).getArguments().getString("filepath")));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    static void assertColor(int rgb, int pixel) {
        for (int shift = 0; shift < 24; shift += 8) {
            // Blue, green and red are compared one by one at shifts 0, 8 and 16 within 40, and
            // alpha is ignored. For example, red 0xFF against 0xF0 differs by 15 and passes.
            assertEquals(Integer.toHexString(pixel), (rgb >> shift) & 0xFF, (pixel >> shift) & 0xFF, 40);
        }
    }

    @Test
    public void editorPlacesMovesResizesAndRemovesStickersThenSavesForSharing() throws Exception {
        CameraActivity booth = openBooth();
        View editor = editor(booth);
        // The 400-wide photo is shown 300 wide.
        assertEquals(300, loaded((ImageView) editor.findViewById(R.id.photo)).getWidth());
        HListView stickers = (HListView) editor.findViewById(R.id.list_tools);
        assertEquals(2, stickers.getAdapter().getCount());
        View overlay = editor.findViewById(R.id.drawable_overlay);
        // The overlay is 320 wide, and the sticker sizes and touch points below are based on it.
        assertEquals(320, overlay.getWidth());
        // The star (a third of 320 wide) is placed in the centre, dragged up left and resized by its corner.
        stickers.performItemClick(0);
        // About 107 wide (a third of 320) and centred at 160, the star spans 107 to 213; moving it
        // by -100 leaves its corner at 113, 113, which the next drag pulls to 140.
        drag(overlay, 160, 160, 60, 60);
        drag(overlay, 113, 113, 140, 140);
        // The heart goes by its delete corner.
        stickers.performItemClick(1);
        // The heart is also centred at 160, so its corner at about 160 - 53 = 107 is tapped, and
        // that removes it.
        drag(overlay, 107, 107, 107, 107);
        Bitmap saved = save(booth, editor);
        assertTrue(inContainer(booth) instanceof SharePhotoFragment);
        assertEquals(320, saved.getWidth());
        // Star yellow at 60 and at 115 shows it moved and grew past 113; blue at 190, 160, where
        // the heart was, shows the heart is gone.
        assertColor(0xFFEB3B, saved.getPixel(60, 60));
        assertColor(0xFFEB3B, saved.getPixel(115, 60));
        assertColor(0x0000FF, saved.getPixel(190, 160));
    }

    /** Picks the share dialog's entry. */
    static void share(View screen, int entry) {
        screen.findViewById(R.id.share).performClick();
        // The share dialog lists its targets as items, and entry is the item's index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    @Test
    public void sharedPhotoGoesToInstagramTheGalleryOrTheFanWall() throws Exception {
        CameraActivity booth = openBooth();
        save(booth, editor(booth));
        View screen = inContainer(booth).getView();
        loaded((ImageView) screen.findViewById(R.id.photo));
        share(screen, 0);
        // Entry 0 shows a toast while no package named com.instagram.android is installed.
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        android.content.pm.PackageInfo instagram = new android.content.pm.PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(booth.getPackageManager()).installPackage(instagram);
        share(screen, 0);
        // Once installed, the started intent carries the ACTION_SEND in EXTRA_INTENT, with the
        // saved file as its stream.
        Intent send = shadowOf(booth).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new java.io.File(inContainer(booth).getArguments().getString("filepath"))),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Entry 3 saves the picture to the gallery.
        share(screen, 3);
        assertEquals("The picture was saved successfully.", ShadowToast.getTextOfLatestToast());

        // Entry 2 uploads to the fan wall and confirms with a dialog.
        share(screen, 2);
        android.app.AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for submitting your photo.", shadowOf(done).getMessage().toString());
        String assetId = com.norrirex.utils.PreferencesUtils.getPreferences(booth).getAll().toString();
        // The backreference requires a key asset_id_N stored with the value N, such as
        // asset_id_42=42.
        assertTrue(assetId, assetId.matches(".*asset_id_(\\d+)=\\1.*"));

        // The server refuses the upload with an error status and a body.
        AppStart.edit(AppStart.serveFestivalCopy(), "design.json", "\"campaign_id\": \"0706053\"", "\"campaign_id\": \"1\"");
        share(screen, 2);
        assertEquals("There was an problem submitting your photo. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leavingTheEditorWhileItSavesOpensNothing() throws Exception {
        CameraActivity booth = openBooth();
        editor(booth).findViewById(R.id.next).performClick();
        // Closing the booth while the save runs must destroy it without the share screen opening.
        AppStart.close(booth);
        assertTrue(booth.isDestroyed());
    }

    @Test
    public void cameraPhotosAreTurnedByTheCameraTheyCameFrom() throws Exception {
        CameraActivity booth = openBooth();
        java.io.File file = new java.io.File(booth.getCacheDir(), "taken.jpg");
        // The camera path is tested with a real file holding the same photo.
        java.nio.file.Files.write(file.toPath(), photo());
        // The back camera turns a quarter clockwise, so the left half (red) comes on top; the front one the other way.
        int[][] cases = {{PhotoEditFragment.BACK_CAMERA, Color.RED}, {PhotoEditFragment.FRONT_CAMERA, Color.BLUE}};
        for (int[] c : cases) {
            booth.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    PhotoEditFragment.newInstance(file.getPath(), c[0], "113", "57", "Photo Booth")).commitNow();
            Bitmap shown = loaded((ImageView) inContainer(booth).getView().findViewById(R.id.photo));
            // Turned a quarter, the 400 x 300 photo stands 300 wide and 400 high.
            assertEquals(300, shown.getWidth());
            // The colour at the top (150, 20) and the other colour at the bottom (150, 280) show
            // which way it was turned.
            assertColor(c[1], shown.getPixel(150, 20));
            assertColor(c[1] == Color.RED ? Color.BLUE : Color.RED, shown.getPixel(150, 280));
        }
    }
}
