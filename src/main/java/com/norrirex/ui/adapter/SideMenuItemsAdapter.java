/*
 * Builds a RecyclerView side menu where position 0 is a header row with settings and messages icon
 * buttons, positions 1 to n show the entries of menuItems, and one footer row follows the last
 * entry only when a footer bitmap was given. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder and sends taps to the OnItemClickListener. A menu row shows a small icon with its name, a
 * full-width image alone, or the name alone, depending on which icon strings the item carries. Row
 * images are fetched through NorriRexWidgetHandler.getImageBitMap, and text rows use the
 * platform's header font.
 */
package com.norrirex.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.dto.SideMenuItem;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.utils.ColourUtils;
import com.norrirex.utils.FontUtils;

import java.util.List;

public class SideMenuItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row kinds returned by getItemViewType and switched on when creating and binding rows; MENU
     * is the default branch in both switches.
     */
    private static final int HEADER = 0;
    private static final int MENU = 1;
    private static final int FOOTER = 2;

    /**
     * Entry i of this list is shown at adapter position i + 1, because the header takes position
     * 0.
     */
    private List<SideMenuItem> menuItems;
    private Bitmap headerBitmap;
    /**
     * Whether this is null decides if a footer row exists, in both getItemCount and
     * getItemViewType.
     */
    private Bitmap footerBitmap;
    /**
     * Hex colour strings turned into colour filters by ColourUtils.getColourFromHex for the
     * header's messages and settings icons.
     */
    private String messagesIconColour;
    private String settingsIconColour;

    private OnItemClickListener itemClickListener;

    /**
     * Leaves both bitmaps, both icon colours and the click listener null, so the adapter counts
     * only the header and the menu rows, and taps on them do nothing.
     */
    public SideMenuItemsAdapter(List<SideMenuItem> menuItems) {
        this.menuItems = menuItems;

    }

    /**
     * The settings colour comes before the messages colour in the parameter list, the reverse of
     * the field order.
     */
    public SideMenuItemsAdapter(List<SideMenuItem> menuItems,Bitmap headerBitmap,Bitmap footerBitmap,String settingsIconColour,String messagesIconColour, OnItemClickListener itemClickListener) {
        this.headerBitmap = headerBitmap;
        this.footerBitmap = footerBitmap;
        this.menuItems = menuItems;
        this.settingsIconColour = settingsIconColour;
        this.messagesIconColour = messagesIconColour;
        this.itemClickListener = itemClickListener;

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View v;
        // Any view type other than HEADER or FOOTER falls to the default branch and gets a
        // MenuItemViewHolder.
        switch (viewType)
        {
            case HEADER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_side_menu_header_item, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case FOOTER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_side_menu_footer_item, parent, false);
                viewHolder = new FooterViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_side_menu_item, parent, false);
                viewHolder = new MenuItemViewHolder(v);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is derived from the position again, so each cast below matches the holder class
        // onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case HEADER:
                // Without a header bitmap the header image keeps its layout defaults, but the
                // settings and messages buttons are still wired and tinted.
                if(headerBitmap!= null)
                {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(headerBitmap);
                    ((HeaderViewHolder)holder).header.setImageDrawable(bitmapDrawable);
                    ((HeaderViewHolder)holder).header.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder)holder).header.setAdjustViewBounds(true);
                }

                //call back open settings
                ((HeaderViewHolder)holder).settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null)
                            itemClickListener.onSettingsClicked();
                    }
                });
                ((HeaderViewHolder)holder).settings.setColorFilter(ColourUtils.getColourFromHex(settingsIconColour));
                //call back open messaging list
                ((HeaderViewHolder)holder).messages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null)
                            itemClickListener.onMessagesClicked();
                    }
                });
                ((HeaderViewHolder)holder).messages.setColorFilter(ColourUtils.getColourFromHex(messagesIconColour));
                break;
            case FOOTER:
                // Reached only when footerBitmap is non-null, since getItemViewType returns FOOTER
                // only in that case.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(footerBitmap);
                ((FooterViewHolder)holder).footer.setImageDrawable(bitmapDrawable);
                ((FooterViewHolder)holder).footer.setVisibility(View.VISIBLE);
                ((FooterViewHolder)holder).footer.setAdjustViewBounds(true);
                ((FooterViewHolder)holder).footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onFooterBannerClicked();
                    }
                });
                break;

            default:
                // Subtracts one for the header row, so position 3 binds menuItems index 2.
                final SideMenuItem sideMenuItem = menuItems.get(position - 1);
                MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;

                itemHolder.name.setText(sideMenuItem.getMenuItemName());

                // The text colour is set only when the item supplies one; otherwise the view keeps
                // the colour it already has.
                if(!TextUtils.isEmpty(sideMenuItem.getMenuItemTextColour()))
                    itemHolder.name.setTextColor(ColourUtils.getColourFromHex(sideMenuItem.getMenuItemTextColour()));

                // The listener captures the item bound now, so a tap reports the entry shown in
                // this row at bind time.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener != null)
                            itemClickListener.onItemClick(sideMenuItem);
                    }
                });

                // A full-width icon takes priority: an item with both a small and a full-width
                // icon goes to the second branch, which hides the name. The small icon is used
                // only when no full-width icon is set, and with neither icon only the name is
                // shown.
                if(TextUtils.isEmpty(sideMenuItem.getSideMenuIconFullWidth()) && !TextUtils.isEmpty(sideMenuItem.getSideMenuIcon())) {
                    itemHolder.iconFull.setVisibility(View.GONE);
                    itemHolder.icon.setVisibility(View.VISIBLE);
                    itemHolder.name.setVisibility(View.VISIBLE);
                    // The tint is optional, and an empty colour clears the tint a reused row had.
                    if(!TextUtils.isEmpty(sideMenuItem.getSideMenuIconColour()))
                        itemHolder.icon.setColorFilter(ColourUtils.getColourFromHex(sideMenuItem.getSideMenuIconColour()));
                    else
                        itemHolder.icon.clearColorFilter();
                    // The font comes from the platform's header font file and is reapplied on each
                    // bind of a text row.
                    FontUtils.applyFontToMenuItem(itemHolder.name.getContext(),itemHolder.name, NorriRexWidgetHandler.getNorriRexWidgetHandler(holder.itemView.getContext()).getPlatform().getHeader_font_file());
                    // The bitmap is fetched by the item's icon string through the widget handler
                    // and wrapped in a drawable for the ImageView.
                    Bitmap iconBitmap = NorriRexWidgetHandler.getNorriRexWidgetHandler(holder.itemView.getContext()).getImageBitMap(sideMenuItem.getSideMenuIcon());
                    BitmapDrawable icon = new BitmapDrawable(iconBitmap);
                    itemHolder.icon.setImageDrawable(icon);
                }
                else if(!TextUtils.isEmpty(sideMenuItem.getSideMenuIconFullWidth())){
                    itemHolder.iconFull.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(sideMenuItem.getSideMenuIconColour()))
                        itemHolder.iconFull.setColorFilter(ColourUtils.getColourFromHex(sideMenuItem.getSideMenuIconColour()));
                    else
                        itemHolder.iconFull.clearColorFilter();
                    itemHolder.iconFull.setAdjustViewBounds(true);
                    itemHolder.icon.setVisibility(View.GONE);
                    itemHolder.name.setVisibility(View.GONE);
                    // The full-width image is fetched the same way, using the full-width icon
                    // string.
                    Bitmap iconFull = NorriRexWidgetHandler.getNorriRexWidgetHandler(holder.itemView.getContext()).getImageBitMap(sideMenuItem.getSideMenuIconFullWidth());
                    BitmapDrawable iconFullDrawable = new BitmapDrawable(iconFull);
                    itemHolder.iconFull.setImageDrawable(iconFullDrawable);
                }
                else{
                    // The name is made visible again because a reused row may have hidden it in
                    // the full-width branch.
                    itemHolder.name.setVisibility(View.VISIBLE);
                    FontUtils.applyFontToMenuItem(itemHolder.name.getContext(),itemHolder.name, NorriRexWidgetHandler.getNorriRexWidgetHandler(holder.itemView.getContext()).getPlatform().getHeader_font_file());
                    itemHolder.iconFull.setVisibility(View.GONE);
                    itemHolder.icon.setVisibility(View.GONE);
                }


                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // With three menu items and a footer bitmap, position 0 is the header, 1 to 3 are menu
        // rows and 4 is the footer; without a footer bitmap, position 4 would be a menu row.
        if (position == 0) {
            return HEADER;
        }
        // footer sits after the header and all menu items
        else if(footerBitmap != null && position == menuItems.size() + 1)
            return FOOTER;

        else
            return MENU;
    }

    @Override
    public int getItemCount() {
        // Starts at one for the header and adds one for a footer: three items give 5 rows with a
        // footer bitmap and 4 without.
        int totalItems = 1;
        totalItems += footerBitmap != null ? 1 : 0;
        return menuItems.size() + totalItems;
    }

    /**
     * Looks up the name, small icon and full-width icon views once, so binding only sets their
     * content and visibility.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView icon;
        public ImageView iconFull;
        public MenuItemViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.side_menu_item_name);
            icon = v.findViewById(R.id.side_menu_icon);
            iconFull = v.findViewById(R.id.side_menu_icon_full);
        }
    }

    /**
     * Holds the header image and the two icon buttons that onBindViewHolder wires to
     * onSettingsClicked and onMessagesClicked.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView header;
        public ImageView settings;
        public ImageView messages;
        public HeaderViewHolder(View v) {
            super(v);
            header = v.findViewById(R.id.side_menu_header);
            settings = v.findViewById(R.id.messages_settings);
            messages = v.findViewById(R.id.messages_button);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ImageView footer;
        public FooterViewHolder(View v) {
            super(v);
            footer = v.findViewById(R.id.side_menu_footer);
        }
    }


    /**
     * Callbacks for taps: onItemClick comes from menu rows, onFooterBannerClicked from the footer
     * image, and onMessagesClicked and onSettingsClicked from the header buttons.
     */
    public interface OnItemClickListener{
        void onItemClick(SideMenuItem sideMenuItem);
        void onFooterBannerClicked();
        void onMessagesClicked();
        void onSettingsClicked();
    }


}
