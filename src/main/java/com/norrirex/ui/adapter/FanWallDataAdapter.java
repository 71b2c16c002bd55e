/*
 * Shows fan wall posts as list rows, each with a message, a timestamp and a square image that
 * Glide loads from the record's image path. getView lets a user delete a post only when a stored
 * preference holds an asset id for that record's id. After the user confirms in a dialog, a
 * background DeletePhotoTask sends the delete request and shows a toast when a response comes
 * back. getCount, getItem and getItemId treat a null list as empty, and the list can be swapped
 * through setWallRecordList.
 */
package com.norrirex.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.common.HttpClient;
import com.norrirex.dto.WallRecord;
import com.bumptech.glide.Glide;

import java.util.List;

public class FanWallDataAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();

    private LayoutInflater mInflater;
    /**
     * May be null; the count and item lookups then act as if the list were empty.
     */
    private List<WallRecord> mWallRecordList;
    private Context mContext = null;

    /**
     * The context is kept for the delete dialog, preference lookups, string resources and toasts,
     * so it must be able to host an AlertDialog.
     */
    public FanWallDataAdapter(final Context context, final List<WallRecord> wallRecordList) {

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWallRecordList = wallRecordList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view draws nothing rather than failing.
        if(mWallRecordList != null){
            return mWallRecordList.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {

        // A null list or an out-of-range position returns null instead of throwing.
        if(mWallRecordList != null && position >= 0 && position < getCount()){
            return mWallRecordList.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {

        // The row id is the record's own id, or 0 when the position is invalid.
        if(mWallRecordList != null && position >= 0 && position < getCount()){
            return mWallRecordList.get(position).getId();
        }else {
             return 0;
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row and stored in the row's tag for
     * reuse.
     */
    private class ViewHolder{

         private TextView message;
         private TextView  datetime;
         public ImageView wallImage;
         public ImageButton deleteImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        DisplayMetrics dimension = null;

        // Only a newly inflated row is set up here; a recycled row reuses its holder and the image
        // size it already has.
        if(convertView == null){

            convertView = mInflater.inflate(R.layout.fragment_fan_wall_record_list_item_view,parent, false);
            holder = new ViewHolder();

            LinearLayout itemRoot = (LinearLayout) convertView.findViewById(R.id.itemRoot);
            Resources res = itemRoot.getResources();
            itemRoot.setBackgroundColor(res.getColor(R.color.white));

            holder.message =  (TextView) convertView.findViewById(R.id.message);
            holder.datetime =  (TextView) convertView.findViewById(R.id.datetime);

            holder.wallImage = (ImageView) convertView.findViewById(R.id.wallImage);
            holder.deleteImage = (ImageButton) convertView.findViewById(R.id.delete_image);

            // Square image sized to the screen width
            dimension = CommonUtils.checkLayoutResolution(mContext);
            // Width and height both take the screen width, so a 1080-pixel-wide screen gives a
            // 1080 x 1080 image area.
            int width =  dimension.widthPixels;
            int height = dimension.widthPixels;
            RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(width, height);
            holder.wallImage.setLayoutParams(lp);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        WallRecord wallRecord = mWallRecordList.get(position);
        // The key is "asset_id_" plus the record id, so record 42 reads "asset_id_42"; a non-empty
        // value makes the delete button appear.
        String assetId = CommonUtils.getStringPrefData(mContext.getApplicationContext(), "asset_id_"+String.valueOf(wallRecord.getId()));
        if(assetId != null && (assetId.length() > 0)){
            holder.deleteImage.setVisibility(View.VISIBLE);
            // The listener is set on every bind because a recycled row may now show a different
            // record.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(mContext)
                            .setMessage("Delete this photo?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String campaignId = mContext.getResources().getString(R.string.campaign_id);
                                    // The asset_id parameter carries the record id, and the
                                    // campaign id comes from string resources.
                                    String url = "https://dev.platform.example/app_services/delete_upload?campaign_id=" + campaignId +
                                            "&asset_id=" + wallRecord.getId() ;
                                    // The network call runs on an AsyncTask so that it stays off
                                    // the UI thread.
                                    new DeletePhotoTask().execute(new String[]{url});
                                }
                            })
                            .setNegativeButton("No", null)					//Do nothing on no
                    .show();

                }
            });
        }else{
            // Hiding the button here stops a recycled row from keeping a delete button that
            // belonged to its previous record.
            holder.deleteImage.setVisibility(View.GONE);
        }

        holder.message.setText(wallRecord.getMessage());
        holder.datetime.setText(wallRecord.getCreated_at());
        // The record's bitmap is shown at once; the Glide load below then replaces it when the
        // image arrives.
        holder.wallImage.setImageBitmap(wallRecord.getBitmap());

        String imageUrl = wallRecord.getImage();
        // Paths that do not already contain the platform host, compared case-insensitively, get
        // the host prefixed.
        if(!imageUrl.toLowerCase().contains("https://dev.platform.example")){
            imageUrl  = "https://dev.platform.example/" + imageUrl;
        }

        Glide.with(holder.wallImage.getContext())
                .load(imageUrl)
                .into(holder.wallImage);


        return convertView;
    }

    public List<WallRecord> getWallRecordList() {
        return mWallRecordList;
    }

    public void setWallRecordList(List<WallRecord> wallRecordList) {
        this.mWallRecordList = wallRecordList;

    }

    /**
     * Runs the delete request off the main thread and reports the result on the main thread; the
     * adapter's list is not changed.
     */
    class DeletePhotoTask extends AsyncTask<String, Void, String> {
        private Exception exception;

        protected String doInBackground(String... url) {
            try {
                return deletePhoto(url[0]);
            } catch (Exception e) {
                // The exception is kept and null is returned, so onPostExecute shows no toast when
                // the request fails.
                this.exception = e;
                return null;
            }
        }

        protected void onPostExecute(String response) {
            // A non-null response counts as success; the deleted row stays in the list until the
            // data is replaced.
            if(response != null){
                Toast.makeText(mContext, "Photo has been deleted.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the request as an HTTP GET through HttpClient and returns the response text.
     */
    private String deletePhoto(String url) {
        return HttpClient.SendHttpGet(url, "", false);
    }
}
