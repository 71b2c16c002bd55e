/*
 * Pages through live-tile widgets in a ViewPager, with an optional logo page placed first. While
 * the logo is enabled, getCount adds one page, and both instantiateItem and the click handler
 * subtract one from the page position to find the widget. Each widget page shows the widget's
 * live-tile image. A tap builds a RequestData bundle with the widget's URL attribute and opens
 * either an activity or a fragment, depending on the widget type. setIncludeLogo changes the page
 * count, so it must be called before the pager asks for pages.
 */
package com.norrirex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrirex.R;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;

import java.util.ArrayList;

/**
 * <p> 
 * This class is the Live Tile adapter for Image Slider (ViewPager).
 * <p>  
 */
  
/** 
 * The Image Slide Adapter Class
 */
public class ImageSlideAdapter extends PagerAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	NorriRexApplicationContext norriRexApplicationContext = null;
	private NorriRexWidgetHandler norriRexWidgetHandler = null;

	/**
	 * Read by getCount and the page builders; it must not be null.
	 */
	ArrayList<NorriRexWidget> mLiveTileWidgets = null;
	private FragmentManager fragmentManager ;
	/**
	 * When true, page 0 is the logo and every later page maps to the widget one index lower.
	 */
	private boolean includeLogo = false; 
	private String logoUrl;
	
	public ImageSlideAdapter(final Context context ,final ArrayList<NorriRexWidget> liveTileWidgets, FragmentManager fm){
		 mContext = context; 
		 fragmentManager = fm;
	     mInflater=(LayoutInflater) mContext.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	     norriRexApplicationContext = (NorriRexApplicationContext) context.getApplicationContext(); 
 	     norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(context);
 	     mLiveTileWidgets = liveTileWidgets;
 	     
	}
   /*<p>
    *   Add logo into the view pager
    * */
	public void setIncludeLogo(boolean include, String logoUrl){
		this.includeLogo = include;	
		this.logoUrl = logoUrl;
	}
	
	@Override
	public int getCount() {	
		if(this.includeLogo){
		     // With 3 widgets and the logo enabled, there are 4 pages: page 0 is the logo and
		     // pages 1 to 3 show widgets 0 to 2.
		     return mLiveTileWidgets.size()+1;
		 }else{
			return mLiveTileWidgets.size();
		 }
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its own inflated view, which instantiateItem returns as the
		// page's key object.
		return view == object;
	}
	
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
			View composedView = mInflater.inflate(R.layout.fragment_live_tile, container, false);
	        final ImageView imageLiveTile = (ImageView) composedView.findViewById(R.id.image_display);
			
	        
	        // The logo page gets no click listener, so tapping it does nothing.
	        if((position == 0) && this.includeLogo){
	        	Bitmap logoBitMap = norriRexWidgetHandler.getImageBitMap(this.logoUrl);
	        	 imageLiveTile.setImageBitmap(logoBitMap);
	    }else{
	    	  imageLiveTile.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	 // The logo offset is recalculated when the tap happens, using the flag's
		            	 // value at that moment.
		            	 int newPosition = position;
		 	    		if(includeLogo){
		 	  	    	   newPosition = newPosition -1; 
		 	  	    	}
		            	final NorriRexWidget widget = mLiveTileWidgets.get(newPosition);
						if(widget != null){
 							  // Widgets of type "41" ignore the tap.
 							  if(widget.getWidget_type_id().equals("41")){
							  return;
		  			 	}
						   Bundle bundle = new Bundle();
		  		       RequestData requestData = new RequestData();
		  		       requestData.setWidgetTitle(widget.getTitle());
		  		       requestData.setWidgetId(widget.getId());
		  		       requestData.setWidgetTypeId(widget.getWidget_type_id()); 
		  		       // The widget id fills both the widget id and the home venue widget id of
		  		       // the request.
		  		       requestData.setHomeVenueWidgetId(widget.getId()); 
		  		 	   // The widget's "URL" attribute is passed to the next screen under the "url"
		  		 	   // key.
		  		 	   String linkUrl = norriRexWidgetHandler.getWidgetAttributeValue(widget.getId(), "URL");
  		 	    	   bundle.putParcelable("requestData", requestData);
		  			 	bundle.putString("url", linkUrl);
		  			 	
		  			 	// Widgets with their own screen open it; the others open as fragments.
		  			 	if (NorriRexWidgetHandler.isActivityImplAvailableForWidget(widget.getWidget_type_id())) {
		  			 		// The cast requires this adapter to have been built with an Activity
		  			 		// context for widget types that have their own activity.
		  			 		NorrirexNavigator.goToNextActivity((Activity) mContext, bundle, null);
		  			 	} else {
		  			 		norriRexWidgetHandler.goToNextFragment(fragmentManager, widget, bundle);
		  			 	}
				      }
		            }	 		            
		        });
	    	   
	    	   int newPosition = position;
	    		if(this.includeLogo){
	    	    	   newPosition = newPosition -1; 
	    	    	}
	        	final NorriRexWidget liveTileWidget = mLiveTileWidgets.get(newPosition);
	   		  
		        // Without settings images, the page shows no image.
		        if(liveTileWidget != null && liveTileWidget.getAdvanced_settings() != null && liveTileWidget.getAdvanced_settings().getAdvanced_settings_images() != null){
		         	Bitmap liveTileFileBitMap  =  norriRexWidgetHandler.getImageBitMap(liveTileWidget.getAdvanced_settings().getAdvanced_settings_images().getLive_tile_file());
		        	imageLiveTile.setImageBitmap(liveTileFileBitMap);
		         }
	    	}
		     
	        // The page view is added to the container before it is returned, as PagerAdapter
	        // requires.
	        container.addView(composedView);
		    return composedView;
	}
	
	public ArrayList<NorriRexWidget> getLiveTileWidgets() {
		return mLiveTileWidgets;
	}
	public void setLiveTileWidgets(ArrayList<NorriRexWidget> liveTileWidgets) {
		this.mLiveTileWidgets = liveTileWidgets;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	   // Removes the page view that instantiateItem added and returned as this page's key.
	   container.removeView((View) object);
	}

}
