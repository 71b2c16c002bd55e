package com.norrirex.ui.widget.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.ui.widget.BaseFragment;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.squareup.picasso.Picasso;

import java.io.File;


public class SharePhotoFragment extends BaseFragment {

    /**
     * MIME type for the Instagram send intent; the wildcard lets the chooser offer any app that
     * accepts images.
     */
    String  type = "image/*";
    private static final String ARG_FILE_PATH = "filepath";

    private String mFilePath;


    private ImageView mPhotoImageView;


    public static SharePhotoFragment newInstance(String filePath) {
        SharePhotoFragment fragment = new SharePhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }
    public SharePhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFilePath = getArguments().getString(ARG_FILE_PATH);
        }
    }
    @Override
    public void setTitle()
    {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_photo, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(NorrirexAppDesignBuilder.getInstance(view.getContext()).getOtherWidgetStyle().getNavBarColor());
        mPhotoImageView = ((ImageView)view.findViewById(R.id.photo));
        Picasso.with(getActivity()).load("file://" + mFilePath).into(mPhotoImageView);
        LinearLayout share = (LinearLayout)view.findViewById(R.id.share);
        ((TextView)view.findViewById(R.id.share_photo_text)).setTextColor(NorrirexAppDesignBuilder.getInstance(view.getContext()).getOtherWidgetStyle().getNavBarColor());
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareDialog();
            }

            private void createShareDialog() {
                // The order of this array fixes the index each option receives in the switch
                // below.
                CharSequence shareOptions[] = new CharSequence[] {"Open in Instagram", "Share on Facebook", "Send to Fan Wall","Save to Gallery" };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Share Photo");
                builder.setItems(shareOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the user clicked on shareOptions[which]
                        switch(which)
                        {
                            case 0: createInstagramIntent(type,mFilePath);
                                break;
                            case 1: sharePhotoToFacebook(mFilePath);
                                break;
                            case 2: sendToCMS(mFilePath);
                                break;
                            case 3: saveToGallery(mFilePath);
                                break;
                            // With four items, which is always 0 to 3, so this branch is never
                            // reached, though it would also save to the gallery.
                            default: saveToGallery(mFilePath);
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Saves the bitmap that Picasso placed in mPhotoImageView, so the cast needs the image to have
     * finished loading.
     */
    private void saveToGallery(String widgetImagePath)
    {
        Bitmap widgetBitmap = NorriRexWidgetHandler.getNorriRexWidgetHandler(getActivity()).getImageBitMap("file://"+widgetImagePath);
        Bitmap bitmap = ((BitmapDrawable) mPhotoImageView.getDrawable()).getBitmap();
        // insertImage returns the new content URI as a string, or null when the insert fails, and
        // that result picks the toast shown.
        String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "photo", "Fan wall photo.");
        if(url != null)
        {
            Toast.makeText(getActivity().getApplicationContext(), "The picture was saved successfully.", Toast.LENGTH_LONG).show();
        }
        else
            Toast.makeText(getActivity().getApplicationContext(), "There was a problem saving the photo.", Toast.LENGTH_LONG).show();
    }


    private void sharePhotoToFacebook(String widgetImagePath)
    {
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_action_back);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
    }

    /**
     * Passes the file and the signed-in email (the "profileUserEmail" preference) to ImageUploader.
     */
    private void sendToCMS(String widgetImagePath)
    {
        CommonUtils.getInstance();
        String email = CommonUtils.getStringPrefData(getActivity(), "profileUserEmail");
        // The email goes both to the constructor and as the second execute argument; empty strings
        // fill the other two slots.
        new ImageUploader(getActivity(), widgetImagePath, "", email).execute(new String[]{ "", email});

    }
    private void createInstagramIntent(String type,String mediaPath){

        // Create the intent.
        if (isInstagramInstalled()) {
            isInstagramInstalled();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // Set the MIME type
            shareIntent.setType(type);

            // Create the URI from the media
            File media = new File(mediaPath);
            Uri uri = Uri.fromFile(media);

            // Add the URI to the Intent.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Show the app chooser.
            startActivity(Intent.createChooser(shareIntent, "Share to"));
        }
        else
        {
            Toast.makeText(getActivity().getApplicationContext(),getString(R.string.instagram_not_installed),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * getApplicationInfo throws NameNotFoundException when no package with that name is installed,
     * and that case maps to false.
     */
    private boolean isInstagramInstalled(){
        PackageManager packageManager = getActivity().getPackageManager();
        boolean appInstalled;
        try {
            packageManager.getApplicationInfo("com.instagram.android", 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

}
