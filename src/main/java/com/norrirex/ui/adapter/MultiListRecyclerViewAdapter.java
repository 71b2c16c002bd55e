/*
 * Binds a RecyclerView of widget cells, each showing an optional tinted icon and a title, and
 * sends a tap on a cell to that widget's screen. Icons are looked up in the application-wide
 * bitmap cache and fetched through the shared NorriRexWidgetHandler on a miss. On a click,
 * prepareBundle packs the widget's title, id and type into a RequestData parcel, adding a URL for
 * type "28". The handler's checks then choose between an activity, an external app chooser and a
 * fragment.
 */
package com.norrirex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;

import java.util.List;

public class MultiListRecyclerViewAdapter extends
        RecyclerView.Adapter<MultiListRecyclerViewAdapter.CustomViewHolder> {
    private List<NorriRexWidget> mWidgetList;
    private Context mContext;
    /**
     * Obtained once in the constructor from the handler's static factory; it is used for icon
     * loading, attribute lookups and fragment navigation.
     */
    private NorriRexWidgetHandler norriRexWidgetHandler = null;

    public MultiListRecyclerViewAdapter(Context context, List<NorriRexWidget> widgetList) {
        this.mWidgetList = widgetList;
        this.mContext = context;
        norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(mContext);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_multi_widget_list_item_view, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        final NorriRexWidget norriRexWidget = mWidgetList.get(position);

        // The icon is hidden at each level where data is missing, so a recycled holder never keeps
        // another widget's icon.
        if (norriRexWidget.getAdvanced_settings() != null) {
            if (norriRexWidget.getAdvanced_settings().getAdvanced_settings_images() != null) {
                String widgetIcon = norriRexWidget.getAdvanced_settings().getAdvanced_settings_images().getWidget_icon();
                // Icons come from the app-wide memory cache, keyed by the icon string, and are
                // fetched through the handler on a miss. The application context must be an
                // NorriRexApplicationContext.
                Bitmap bitmap = ((NorriRexApplicationContext) mContext.getApplicationContext()).getBitmapFromMemCache(widgetIcon);

                if (bitmap == null) {
                    bitmap = norriRexWidgetHandler.getImageBitMap(widgetIcon);
                    ((NorriRexApplicationContext) mContext.getApplicationContext()).addBitmapToMemoryCache(widgetIcon, bitmap);
                }
                if (bitmap != null) {
                    holder.widgetImage.setVisibility(View.VISIBLE);
                    holder.widgetImage.setImageBitmap(bitmap);
                    // Icon colours are stored without the leading '#', so a value like FF0000
                    // becomes #FF0000. A blank value removes any tint left from an earlier bind.
                    if (norriRexWidget.getAdvanced_settings().getIcon_color() != null && !norriRexWidget.getAdvanced_settings().getIcon_color().trim().equals("")) {
                        holder.widgetImage.setColorFilter(Color.parseColor("#" + norriRexWidget.getAdvanced_settings().getIcon_color()));
                    } else {
                        holder.widgetImage.clearColorFilter();
                    }
                } else {
                    holder.widgetImage.setVisibility(View.GONE);
                }
            } else {
                holder.widgetImage.setVisibility(View.GONE);
            }
        } else {
            holder.widgetImage.setVisibility(View.GONE);
        }

        holder.widgetTitle.setText(norriRexWidget.getTitle());
        holder.widgetTitle.setTextColor(NorrirexAppDesignBuilder.getInstance(mContext).getOtherWidgetStyle().getCellTxtColor());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Bundle bundle = prepareBundle(norriRexWidget);

                // The three routes are checked in order. A widget type with its own activity goes
                // through NorrirexNavigator. A type-28 widget whose "Open in new window" attribute
                // is "1" opens its URL in an external app. Anything else becomes a fragment.
                if (NorriRexWidgetHandler.isActivityImplAvailableForWidget(norriRexWidget.getWidget_type_id())) {
                    NorrirexNavigator.goToNextActivity((FragmentActivity) context, bundle, null);
                } else if ("28".equals(norriRexWidget.getWidget_type_id()) && "1".equals(norriRexWidgetHandler.getWidgetAttributeValue(norriRexWidget.getId(), "Open in new window"))) {
                    // prepareBundle fills the url key only for type 28, and this branch requires
                    // type 28.
                    Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url"))), "Choose an application to open with:");
                    mContext.startActivity(intent);
                } else {
                    // If the view's context is not a FragmentActivity, the cast throws and the
                    // click does nothing.
                    try {
                        FragmentActivity activity = (FragmentActivity) context;
                        norriRexWidgetHandler.goToNextFragment(activity.getSupportFragmentManager(), norriRexWidget, bundle);
                    } catch (ClassCastException e) {
                    }
                }
            }
        });

    }

    /**
     * A null widget gives an empty bundle. Otherwise receivers read the parcel under "requestData"
     * and, for type 28, the widget's "URL" attribute under "url".
     */
    private Bundle prepareBundle(NorriRexWidget norriRexWidget) {
        Bundle bundle = new Bundle();

        if (norriRexWidget != null) {
            RequestData requestData = new RequestData();
            requestData.setWidgetTitle(norriRexWidget.getTitle());
            requestData.setWidgetId(norriRexWidget.getId());
            requestData.setWidgetTypeId(norriRexWidget.getWidget_type_id());
            bundle.putParcelable("requestData", requestData);

            if ("28".equals(norriRexWidget.getWidget_type_id())) {
                bundle.putString("url", norriRexWidgetHandler.getWidgetAttributeValue(norriRexWidget.getId(), "URL"));
            }
        }
        return bundle;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != mWidgetList ? mWidgetList.size() : 0);
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView widgetImage;
        protected TextView widgetTitle;
        /**
         * The whole cell view; onBindViewHolder attaches the click listener to it.
         */
        public final View mView;

        public CustomViewHolder(View view) {
            super(view);
            this.mView = view;
            this.widgetImage = (ImageView) view.findViewById(R.id.widget_image);
            this.widgetTitle = (TextView) view.findViewById(R.id.widget_title);
        }
    }
}
