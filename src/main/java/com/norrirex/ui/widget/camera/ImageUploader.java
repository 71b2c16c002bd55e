/*
 * Uploads a captured photo to the CMS in the background and tells the user how it went. The flow
 * follows AsyncTask: onPreExecute shows a progress dialog, doInBackground sends the image file as
 * a multipart POST with the campaign id, email and message in the query string, and onPostExecute
 * closes the dialog and parses the reply. A reply holding "asset_id" is saved to shared
 * preferences and thanked for; any other outcome shows an error alert.
 */
package com.norrirex.ui.widget.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads image to cms
 */
class ImageUploader extends AsyncTask<String, Void, String> {

    private static final String TAG = "com.norrirex.ui.widget.camera.ImageUploader";

    /**
     * Filesystem path of the image; it is sent both as the file contents and as the part's
     * filename.
     */
    private String mCaptureImage;
    private String mCampaignId = null;
    private String mMessage = null;
    private String mEmail = null;
    private ProgressDialog mProgressDialog;

    private Context mContext;

    public ImageUploader(Context mContext, String mCaptureImage,String msg,String email) {
        this.mContext = mContext;
        this.mCaptureImage = mCaptureImage;
        mProgressDialog = new ProgressDialog(mContext);
        this.mMessage=msg;
        this.mEmail=email;
        // The campaign id comes from a string resource and is added to the upload URL without
        // encoding.
        mCampaignId = mContext.getString(R.string.campaign_id);
    }


    /**
     * Before starting background thread
     * Show Progress Dialog
     */
    @Override
    protected void onPreExecute() {

        mProgressDialog.setTitle("Please Wait");
        mProgressDialog.setMessage("Uploading to server...");
        mProgressDialog.show();
    }


    /**
     * After completing background task
     * Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(String strResponse) {
        mProgressDialog.dismiss();
        // A success status's body counts as success. A response without "asset_id" is printed and
        // shown as an error.
        if (strResponse != null) {
            try {
                JSONObject obj = new JSONObject(strResponse);
                String assetId = obj.getString("asset_id");
               //Save AssetId for later reference
                CommonUtils.saveStringPrefData(mContext.getApplicationContext(), "asset_id_" + assetId, assetId);
                Log.d("IMAGE_UPLOADER",  "asset_id_" + assetId+ ":"
                        + CommonUtils.getStringPrefData(mContext.getApplicationContext(), "asset_id_" + assetId));
            } catch (JSONException e) {
                e.printStackTrace();
                showMsg(mContext.getString(R.string.Error), "There was an problem submitting your photo. Please try again.");
                return;
            }
            showMsg(mContext.getString(R.string.Info), "Thank you for submitting your photo.");
        } else {
            showMsg(mContext.getString(R.string.Error), "There was an problem submitting your photo. Please try again.");

        }
    }

    @Override
    protected String doInBackground(String... args) {

        String strResponse = null;
        try {
            // Any failure or error status ends as null, which onPostExecute reports as an error.
            strResponse = postToCMS(mCaptureImage);
        } catch (Exception e) {
            // postToCMS catches its own exceptions and returns null, so this catch only sees what
            // escapes it.
            e.printStackTrace();
            strResponse = null;
        }
        return strResponse;
    }

    private void showMsg(String title, String msg) {
        // Built with mContext and called from onPostExecute, so it runs on the main thread. The OK
        // button's listener does nothing, and pressing it simply closes the dialog.
        AlertDialog messageDialog = new AlertDialog.Builder(mContext).create();
        messageDialog.setTitle(title);
        messageDialog.setMessage(msg);
        messageDialog.setButton(mContext.getString(R.string.positiveButtonText_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        messageDialog.show();
    }

    /**
     *
     * @param filename path of the image file
     * Post the data to CMS
     * @return response string
     * @throws Exception if error
     */
    public String postToCMS(String filename) throws Exception {
        try {
            MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
            File file = new File(filename);
            // The body has one form part named "photo", sent as image/jpeg whatever the file
            // actually holds.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("photo", filename, RequestBody.create(MEDIA_TYPE_JPG, file))
                    .build();
            // A fixed placeholder address is sent when no email was given. The email and message
            // are URL-encoded, but the campaign id is not.
            String email = mEmail==null?"user@mail.example":mEmail;
            String url = "https://cms.example/app_services/save_gallery" +
                    "?campaign_id=" + mCampaignId +
                    "&email=" + URLEncoder.encode(email, "UTF-8") +
                    "&message=" + URLEncoder.encode(mMessage, "UTF-8");

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            OkHttpClient okClient = new OkHttpClient();
            // A blocking call, which is acceptable here only because it runs from doInBackground.
            Response response = okClient.newCall(request).execute();

            // The body is read and logged whatever the HTTP status, but an error status gives null,
            // which onPostExecute reports as an error.
            String responseString = response.body().string();
            Log.e("TAG", "Response : "+responseString);
            return response.isSuccessful() ? responseString : null;

        } catch (UnknownHostException | UnsupportedEncodingException e) {
            Log.e("TAG", "Error: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("TAG", "Other Error: " + e.getLocalizedMessage());
        }
        // Reached after any caught failure, so callers see null for network, encoding and other
        // errors alike.
        return null;
    }
}
