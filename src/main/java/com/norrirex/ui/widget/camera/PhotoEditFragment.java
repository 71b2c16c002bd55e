/*
 * Shows a photo, either from a gallery URI or from a camera file, cropped to a square. The user
 * places stickers on an overlay of the same size above the photo, and the combined picture is
 * saved before the screen hands off to SharePhotoFragment. newInstance packs the arguments that
 * onCreate reads back. onViewCreated then loads the photo, clears EffectUtil, fills the static
 * EffectUtil.addonList from the widget's attributes, builds the overlay in initEvent and binds the
 * sticker toolbar to that same list. Saving draws the picture on the UI thread, writes the JPEG in
 * an AsyncTask and opens the share screen once a path comes back.
 */
package com.norrirex.ui.widget.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.ui.widget.BaseFragment;
import com.norrirex.ui.widget.camera.model.Addon;
import com.norrirex.ui.widget.camera.view.MyHighlightView;
import com.norrirex.ui.widget.camera.view.MyImageViewDrawableOverlay;
import com.norrirex.utils.EffectUtil;
import com.norrirex.utils.FileUtils;
import com.norrirex.utils.IOUtil;
import com.norrirex.utils.StringUtils;
import com.norrirex.utils.TimeUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoEditFragment extends BaseFragment {
    /**
     * Camera-type codes passed to newInstance; onViewCreated treats PHOTO_GALLERY as a content URI
     * and every other value as a plain file path.
     */
    public static final int FRONT_CAMERA = 1;
    public static final int BACK_CAMERA = 2;
    public static final int PHOTO_GALLERY  = 0;
    /**
     * Bundle keys shared by newInstance and onCreate, so both sides must use the same key; a
     * missing camera type reads back as 0, which is PHOTO_GALLERY.
     */
    private static final String ARG_FILE_PATH = "filepath";
    private static final String ARG_CAMERA_TYPE = "cameraType";
    private static final String ARG_WIDGET_ID = "widgetId";
    private static final String ARG_WIDGET_TYPE_ID = "widgetTypeId";
    private static final String ARG_WIDGET_TITLE = "widgetTitle";


    private String mFilePath;
    private int mPhotoCameraType;
    private OnFragmentInteractionListener mListener;


    /**
     * Sticker overlay created in initEvent; the toolbar clicks add stickers to it, and its
     * laid-out size fixes the size of the saved bitmap.
     */
    private MyImageViewDrawableOverlay mImageView;
    ImageView mPhotoImageView;
    LinearLayout next;

    HListView bottomToolBar;
    ViewGroup drawArea;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param filePath Path or URI of the photo to edit.
     * @return A new instance of fragment PhotoEditFragment.
     */
    public static PhotoEditFragment newInstance(String filePath,int cameraType, String widget_id,String widget_type_id,String widget_title) {
        PhotoEditFragment fragment = new PhotoEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        args.putInt(ARG_CAMERA_TYPE, cameraType);
        args.putString(ARG_WIDGET_ID, widget_id);
        args.putString(ARG_WIDGET_TYPE_ID, widget_type_id);
        args.putString(ARG_WIDGET_TITLE,widget_title);

        fragment.setArguments(args);
        return fragment;
    }
    public PhotoEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFilePath = getArguments().getString(ARG_FILE_PATH);
            mPhotoCameraType = getArguments().getInt(ARG_CAMERA_TYPE);
            widgetId = getArguments().getString(ARG_WIDGET_ID);
            widgetTypeId = getArguments().getString(ARG_WIDGET_TYPE_ID);
            widgetTitle = getArguments().getString(ARG_WIDGET_TITLE);
            // Sends one screen-view hit named after the widget title plus " [PostPhoto]" each time
            // onCreate runs with arguments, which includes re-creation of the fragment.
            Tracker t = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            t.setScreenName(widgetTitle + " [PostPhoto]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }
    /**
     * Shows the widget title read in onCreate in the support action bar of the host activity.
     */
    @Override
    public void setTitle()
    {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_edit, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(NorrirexAppDesignBuilder.getInstance(view.getContext()).getOtherWidgetStyle().getNavBarColor());
        mPhotoImageView = ((ImageView)view.findViewById(R.id.photo));
        // Gallery images load from their URI with no rotation; camera files load by path and are
        // rotated by a fixed angle chosen from the camera type.
        if(mPhotoCameraType == PHOTO_GALLERY){
            Uri photoURI =  Uri.parse(mFilePath);
            Picasso.with(getActivity()).load(photoURI).transform(new CropSquareTransformation()).into(mPhotoImageView);
        }
        else
        {
            // FRONT_CAMERA gives 270 degrees; BACK_CAMERA, or any other value that is not
            // PHOTO_GALLERY, gives 90.
            int orientation = (mPhotoCameraType == FRONT_CAMERA ? 270 : 90);
            Picasso.with(getActivity()).load("file://" + mFilePath).transform(new CropSquareTransformation()).rotate(orientation).into(mPhotoImageView);
        }
        bottomToolBar = (HListView)view.findViewById(R.id.list_tools);
        drawArea = (ViewGroup) view.findViewById(R.id.drawing_view_container);
        next = (LinearLayout)view.findViewById(R.id.next);

        ((TextView)view.findViewById(R.id.continue_text_view)).setTextColor(NorrirexAppDesignBuilder.getInstance(view.getContext()).getOtherWidgetStyle().getNavBarColor());
        ((ImageView)view.findViewById(R.id.next_arrow)).setColorFilter(NorrirexAppDesignBuilder.getInstance(view.getContext()).getOtherWidgetStyle().getNavBarColor());
        next.setBackgroundColor(getResources().getColor(R.color.white));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
        // Called before the sticker list and the overlay are set up, so EffectUtil starts from its
        // cleared state for this view.
        EffectUtil.clear();
        // Order matters: the list must exist before initStickerToolBar hands it to the adapter,
        // and initEvent resizes mPhotoImageView, which is found above.
        initStickersFromDatabase();
        initEvent();
        initStickerToolBar();
    }


    private void initStickersFromDatabase()
    {
        try{

            // Each attribute of the widget whose name starts with "Sticker Set Item" becomes one
            // Addon, in the order that getWidgetAttributesStartingWith returns the names.
            NorriRexWidget norriRexWidget = widgetHandler.getWidgetById(this.widgetId,false);
            ArrayList<String> attributeNames = norriRexWidget.getWidgetAttributesStartingWith("Sticker Set Item");
            // A fresh list replaces the static one, so reopening the editor does not append to the
            // earlier stickers; the adapter and the click handler both read this list by position.
            EffectUtil.addonList = new ArrayList<Addon>();
            for(String attributeName : attributeNames)
            {
                String attributeValue = norriRexWidget.getWidgetAttributeValue(attributeName);
                Addon addon = new Addon(attributeValue);
                EffectUtil.addonList.add(addon);
            }
        }
        catch(Exception e)
        {
            // A failure before the new list is assigned leaves EffectUtil.addonList as
            // EffectUtil.clear() left it; a failure inside the loop keeps the stickers added so
            // far.
            e.printStackTrace();
        }
    }

    private void initStickerToolBar() {
        // The adapter receives the same list reference that onItemClick indexes, so a clicked cell
        // maps to its own Addon.
        bottomToolBar.setAdapter(new StickerToolAdapter(getActivity(), EffectUtil.addonList));
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Addon addon = EffectUtil.addonList.get(position);
                EffectUtil.addStickerImage(mImageView, getActivity(), addon, new EffectUtil.StickerCallback() {

                    // The body is empty, so removing a sticker triggers nothing in this fragment.
                    @Override
                    public void onRemoveSticker(Addon addon) {
                    }
                });
            }
        });
    }
    private void initEvent() {
        // Inflated with no parent, so the layout params of the overlay's root are dropped;
        // explicit params are set below instead.
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.view_drawable_overlay, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Square drawing area: both sides use the screen width
        int height = displayMetrics.widthPixels;
        int width = displayMetrics.widthPixels;
        mImageView = (MyImageViewDrawableOverlay) view.findViewById(R.id.drawable_overlay);

        // The overlay, its root and the photo all get the same width-by-width size so the stickers
        // line up over the photo; on a screen 1080 pixels wide, each is 1080 by 1080.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        mImageView.setLayoutParams(params);


        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
        mPhotoImageView.setLayoutParams(imageParams);
        view.setLayoutParams(params);
        drawArea.addView(view);
        // Must run after mImageView is found; events from the overlay go to the listener below.
        mImageView.setOnDrawableEventListener(drawableEventListener);
    }


    /**
     * Registered on the overlay in initEvent; every callback body is empty, so these events cause
     * no action in this fragment.
     */
    private MyImageViewDrawableOverlay.OnDrawableEventListener drawableEventListener = new MyImageViewDrawableOverlay.OnDrawableEventListener() {

        @Override
        public void onClick(MyHighlightView view) {

        }

        @Override
        public void onFocusChange(MyHighlightView oldView, MyHighlightView newView) {

        }

        @Override
        public void onDown(MyHighlightView view) {

        }

        @Override
        public void onMove(MyHighlightView view) {

        }
    };



    /**
     * Cuts the largest centred square out of the decoded image. For 4000 by 3000, size is 3000, x
     * is (4000-3000)/2 = 500 and y is 0. The source is recycled only when a new bitmap was made,
     * because createBitmap can return the source itself when it is already square, and recycling
     * that would destroy the returned image.
     */
    public class CropSquareTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                source.recycle();
            }
            return result;
        }
        /**
         * Picasso uses this string as part of its cache key, so every instance of this crop shares
         * one key, and a different crop under the same key would be served from the cache.
         */
        @Override public String key() { return "square()"; }
    }


    /**
     * Draws the photo stretched to the overlay's full size into an ARGB_8888 bitmap, then draws
     * the stickers over it. If the photo drawable is not a loaded BitmapDrawable yet, the exception
     * is logged and nothing is saved, so the user can continue once the photo has loaded.
     */
    private void savePicture() {
        // The bitmap follows the overlay's laid-out size, which initEvent set to the screen width
        // on both sides.
        Bitmap result = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF r = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        try {
            // A null source rect draws the whole photo, scaled to fill r.
            canvas.drawBitmap(((BitmapDrawable) mPhotoImageView.getDrawable()).getBitmap(),
                    null,
                    r, null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
            // Runs only once the photo has been drawn; it gets the same canvas and overlay, so
            // whatever it draws ends up in result, on top of the photo.
            EffectUtil.applyOnSave(canvas, mImageView);


        // Compression and file writing run off the UI thread; result is passed as the task's only
        // parameter.
        new SavePicToFileTask().execute(result);
    }
    /**
     * Works in two modes. With newFile, destinationPath is a directory and the file is named from
     * the current time down to the second in yyyyMMddHHmmss form plus ".jpg". Otherwise,
     * destinationPath is the full file name and only its parent directory is created when missing.
     * The image is written as JPEG at quality 70 and the written path is returned. An existing
     * file with the same name is overwritten, and an exception from opening the stream propagates
     * to the caller.
     */
    public static String saveToFile(String destinationPath, boolean newFile, Bitmap image) throws FileNotFoundException, IOException {
        File f = null;
        if(newFile) {
            String targetFileName;
            File dir = new File(destinationPath);
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            targetFileName = sdf.format(date) + ".jpg";

            if (!dir.exists()) {
                FileUtils.getInst().mkdir(dir);
            }
            f = new File(dir, targetFileName);
        }
        else {
            f = new File(destinationPath);
            if (!f.getParentFile().exists()) {
                FileUtils.getInst().mkdir(f.getParentFile());
            }
        }

        FileOutputStream fos = new FileOutputStream(f);
        image.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        IOUtil.closeStream(fos);
        return f.getPath();
    }
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {

        /**
         * Holds the bitmap from the latest doInBackground call.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String savedFilePath = null;
            try {
                bitmap = params[0];
                Date date = new Date();
                String photoName = TimeUtils.dtFormat(date, "yyyyMMddHHmmss");
                // The full target path is built here from the current time, so saveToFile is
                // called in its path mode with newFile false.
                savedFilePath = FileUtils.getInst().getPhotoSavedPath()+"/"+photoName+".jpg";
                savedFilePath = saveToFile(savedFilePath, false, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes null, which onPostExecute treats as nothing to share.
                savedFilePath = null;
            }

            return savedFilePath;
        }

        @Override
        protected void onPostExecute(final String savedFilePath) {
            super.onPostExecute(savedFilePath);
            // The user may have left the editor while it saved: with no activity there is no
            // screen to open.
            if(StringUtils.isEmpty(savedFilePath) || getActivity() == null)
                return;
            launchSharePhoto(savedFilePath);

        }
    }
    private void launchSharePhoto(String photoPath)
    {
        SharePhotoFragment fragment = SharePhotoFragment.newInstance(photoPath);
        // Added to the back stack so Back returns to this editor. A save that ends while the screen
        // is stopped still opens the share screen for the user's return.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "SHARE_PHOTO").addToBackStack(null).commitAllowingStateLoss();
    }
    /**
     * Forwards a URI to the host activity; it does nothing between onDetach and the next onAttach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Hosts must implement OnFragmentInteractionListener; any other activity fails
            // attachment with a ClassCastException that names it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; onButtonPressed
        // checks for this null.
        mListener = null;
    }

}
