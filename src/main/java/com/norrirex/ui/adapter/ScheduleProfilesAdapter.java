/*
 * Shows schedule profiles in a RecyclerView; each item gets an element's title and the bitmap the
 * widget handler resolves from its image field. The list is held by reference, so getItemCount
 * reads its current size, and changes to it show after the caller notifies the adapter.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.handler.NorriRexWidgetHandler;

import java.util.List;

public class ScheduleProfilesAdapter extends RecyclerView.Adapter<ScheduleProfilesAdapter.ScheduleProfileViewHolder> {

    List<NorriRexDataElement> profiles;
    private final NorriRexWidgetHandler widgetHandler;

    public ScheduleProfilesAdapter(List<NorriRexDataElement> profiles, Context context)
    {
        this.profiles = profiles;
        widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(context);
    }

    @Override
    public ScheduleProfilesAdapter.ScheduleProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_profile_item, null);
        return new ScheduleProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleProfilesAdapter.ScheduleProfileViewHolder holder, int position) {

        // A null element leaves the recycled holder showing the name and image of its previous
        // binding.
        NorriRexDataElement dataElement = profiles.get(position);

        if(dataElement != null)
        {
            holder.profileName.setText(dataElement.getField_title());
            // The widget handler turns the element's image value into a bitmap, which replaces any
            // earlier image in the holder.
            Bitmap imageBitMap = widgetHandler.getImageBitMap(dataElement.getImage());
            holder.profileImage.setImageBitmap(imageBitMap);
        }
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }


    class ScheduleProfileViewHolder extends RecyclerView.ViewHolder {

        TextView profileName;
        ImageView profileImage;

        public ScheduleProfileViewHolder(View itemView) {
            super(itemView);
            profileName = (TextView) itemView.findViewById(R.id.profile_name);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }

}
