/*
 * Adapts the shared Addon list to the horizontal sticker toolbar: it makes one cell per Addon,
 * uses the position as the id and loads each cell's image through NorriRexWidgetHandler from the
 * Addon's file path. Cells are recycled with a holder kept in the view's tag.
 */
package com.norrirex.ui.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrirex.R;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.widget.camera.model.Addon;

import java.util.List;

public class StickerToolAdapter extends BaseAdapter{

	Context mContext;
	List<Addon> addons;

	public StickerToolAdapter(Context context, List<Addon> addons) {
		this.addons = addons;
		mContext = context;
	}
	@Override
	public int getCount() {
		return addons.size();
	}

	@Override
	public Object getItem(int pos) {
		return addons.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Views and holders are created only for new cells; a recycled view reuses its tag, and
		// every item still passes through showItem to refresh its image.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_tool, null);
			EffectHolder holder = new EffectHolder();

			holder.logo = (ImageView)convertView.findViewById(R.id.effect_image);
			holder.logo.setBackgroundColor(0);
			holder.container = (ImageView)convertView.findViewById(R.id.effect_background);
			holder.container.setBackgroundColor(0);
			
			
			convertView.setTag(holder);
		}
		
		EffectHolder holder = (EffectHolder)convertView.getTag();
		return showItem(convertView, holder, (Addon) getItem(pos));
	}


	private View showItem(View convertView, final EffectHolder holder,
                          Addon addon) {
		// The background image is hidden for every cell, and the sticker bitmap is fetched again
		// on each getView call, on the calling thread.
		holder.container.setVisibility(View.GONE);
		
		Bitmap image = NorriRexWidgetHandler.getNorriRexWidgetHandler(convertView.getContext()).getImageBitMap(addon.getFilePath());
		holder.logo.setImageBitmap(image);
		return convertView;
	}

	class EffectHolder
	{
		ImageView logo;
		ImageView container;
	}

}
