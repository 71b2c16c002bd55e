package com.norrirex.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.norrirex.R;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.ui.adapter.PostPhotoFrameAdapter;
import com.norrirex.ui.widget.camera.PhotoEditFragment;
import com.norrirex.utils.IOUtil;
import com.norrirex.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Host of the camera widget ("57"). The photo comes from the front or back camera (first tap on
 * the button starts that camera's preview, the next tap takes the picture) or from the gallery,
 * and then goes to PhotoEditFragment in R.id.container. The widget's "Picture Frame" images are
 * offered in a pager over the preview.
 */
public class CameraActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST = 1002;
    private static final int GALLERY_REQUEST = 1003;

    private Camera camera = null;
    private int cameraType;
    private SurfaceView preview;
    private Button frontButton;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor turns camera pictures by 90/270 degrees, which holds for a portrait screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preview = (SurfaceView) findViewById(R.id.camera_preview);
        frontButton = (Button) findViewById(R.id.front_camera_button);
        backButton = (Button) findViewById(R.id.back_camera_button);
        frontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraButton(PhotoEditFragment.FRONT_CAMERA);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraButton(PhotoEditFragment.BACK_CAMERA);
            }
        });
        findViewById(R.id.gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        });
        // Only the cameras the device has are offered.
        if (findCameraId(PhotoEditFragment.FRONT_CAMERA) < 0)
            frontButton.setVisibility(View.GONE);
        if (findCameraId(PhotoEditFragment.BACK_CAMERA) < 0)
            backButton.setVisibility(View.GONE);
        showFrames();

        // After a re-creation the editor is restored into the container already.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.container) != null)
            findViewById(R.id.capture_layout).setVisibility(View.GONE);
        // The camera, and the editor's save to the shared Pictures folder, need these.
        if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            askPermissions();
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
    }

    /**
     * The pager of the widget's "Picture Frame N" images, in name order. Hidden when there is none.
     */
    private void showFrames() {
        ArrayList<Drawable> frames = new ArrayList<Drawable>();
        NorriRexWidget widget = widgetHandler.getWidgetById(widgetId, false);
        if (widget != null) {
            ArrayList<String> names = widget.getWidgetAttributesStartingWith("Picture Frame");
            Collections.sort(names);
            for (String name : names) {
                Bitmap bitmap = widgetHandler.getImageBitMap(widget.getWidgetAttributeValue(name));
                if (bitmap != null)
                    frames.add(new BitmapDrawable(getResources(), bitmap));
            }
        }
        if (!frames.isEmpty()) {
            ViewPager pager = (ViewPager) findViewById(R.id.frame_pager);
            pager.setAdapter(new PostPhotoFrameAdapter(this, frames));
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Id of the device camera for FRONT_CAMERA or BACK_CAMERA, or -1.
     */
    private int findCameraId(int type) {
        int facing = (type == PhotoEditFragment.FRONT_CAMERA ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return i;
        }
        return -1;
    }

    private void onCameraButton(int type) {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            askPermissions();
            return;
        }
        if (camera != null && cameraType == type)
            takePhoto();
        else
            openCamera(type);
    }

    /**
     * Starts the preview of the camera; its button then takes the picture.
     */
    private void openCamera(int type) {
        releaseCamera();
        try {
            camera = Camera.open(findCameraId(type));
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            cameraType = type;
            (type == PhotoEditFragment.FRONT_CAMERA ? frontButton : backButton).setText(R.string.camera_take_photo);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        frontButton.setText(R.string.camera_front);
        backButton.setText(R.string.camera_back);
    }

    /**
     * Writes the camera's JPEG, as the sensor took it, to the cache folder and opens the editor.
     */
    private void takePhoto() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                File file = new File(getCacheDir(), TimeUtils.dtFormat(new Date(), "yyyyMMddHHmmss") + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    IOUtil.closeStream(fos);
                }
                int type = cameraType;
                releaseCamera();
                showPhotoEditor(file.getPath(), type);
            }
        });
    }

    /**
     * The gallery gives a content URI, which the editor loads as is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
            showPhotoEditor(data.getData().toString(), PhotoEditFragment.PHOTO_GALLERY);
    }

    private void showPhotoEditor(String path, int type) {
        findViewById(R.id.capture_layout).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, PhotoEditFragment.newInstance(path, type, widgetId, widgetTypeId, widgetTitle))
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }
}
