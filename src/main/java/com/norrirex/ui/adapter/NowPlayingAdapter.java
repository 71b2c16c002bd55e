/*
 * Shows schedule entries in a RecyclerView, one row per NorriRexDataElement, with its title, its
 * place and a time range built from its start and end strings. Rows reuse the schedule-planner
 * item layout with the arrow and tags views hidden. Taps and long presses go to one ClickListener
 * held in a static field. That listener is shared by all instances and must be set with
 * setOnItemClickListener before the first tap.
 */
package com.norrirex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NowPlayingAdapter extends RecyclerView.Adapter<NowPlayingAdapter.MyViewHolder> {
    private List<NorriRexDataElement> mDataset;
    private static ClickListener clickListener;


    public NowPlayingAdapter(List<NorriRexDataElement> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_schedule_planner_widget_item_view, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(mDataset.get(position).getField_title());
        holder.location.setText(mDataset.get(position).getPoi_item());

        String startDateStr = mDataset.get(position).getStart_date();
        String endDateStr = mDataset.get(position).getEnd_date();

        // The text is built from the start's weekday, day and month plus its time, then " - " and
        // only the end's time. For example, a start at 09:30 and an end at 11:00 give "<weekday
        // day month>, 9:30 AM - 11:00 AM".
        StringBuffer time = new StringBuffer();
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();

        try {
            if (startDateStr != null) {
                // Both dates are expected as yyyy-MM-dd HH:mm strings. The full format puts a '~'
                // between the date and the time so the time part can be split off.
                Date startDate = CommonUtils.getInstance().formatDate("yyyy-MM-dd HH:mm", startDateStr);
                String startDateInFullFormat = CommonUtils.getInstance().formatDate("EEE MMM dd, yyyy~hh:mm a", startDate);
                String startDateNameFormat = CommonUtils.getInstance().formatDate("EEE dd MMM", startDate);

                if (startDateInFullFormat != null) {
                    String[] startDates = startDateInFullFormat.split("~");

                    if (startDates != null && startDates.length > 0) {
                        // Index 1 is the hh:mm a part after the '~'.
                        String date = startDates[1];
                        // Drops one leading zero of the 12-hour clock, so 09:30 AM shows as 9:30
                        // AM.
                        if (date.startsWith("0")) {
                            date = date.replaceFirst("0", "");
                        }

                        time.append(startDateNameFormat + ", " + date);
                    }
                }
            }

            if (endDateStr != null) {
                Date endDate = CommonUtils.getInstance().formatDate("yyyy-MM-dd HH:mm", endDateStr);
                String endDateInFullFormat = CommonUtils.getInstance().formatDate("EEE MMM dd, yyyy~hh:mm a", endDate);

                if (endDateInFullFormat != null) {
                    time.append(" - ");
                    String[] endDates = endDateInFullFormat.split("~");

                    if (endDates != null && endDates.length > 0) {
                        String date = endDates[1];
                        if (date.startsWith("0")) {
                            date = date.replaceFirst("0", "");
                        }

                        time.append(date);
                    }
                }
            }

            // The text is set only when both parts format without a ParseException. On failure the
            // stack trace is printed and the view keeps its previous text.
            holder.time.setText(time.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // mDataset must not be null.
        return mDataset.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView name;
        public TextView location;
        public TextView time;

        public View mView;

        private ImageView arrowButton;
        private View tags;

        public MyViewHolder(View v) {
            super(v);
            this.mView = v;
            this.name = (TextView) this.mView.findViewById(R.id.field_title);
            this.location = (TextView) this.mView.findViewById(R.id.poi_item);
            this.time = (TextView) this.mView.findViewById(R.id.time);
            this.arrowButton = (ImageView) this.mView.findViewById(R.id.arrowButton);
            this.arrowButton.setVisibility(View.GONE);

            this.tags = this.mView.findViewById(R.id.tags);
            this.tags.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out, and the listener receives that value unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    public interface ClickListener {
        public void onItemClick(int position, View v);

        public void onItemLongClick(int position, View v);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        // This writes the static field, so the listener set most recently, on any instance,
        // receives clicks from the rows of every instance.
        NowPlayingAdapter.clickListener = clickListener;
    }

}
