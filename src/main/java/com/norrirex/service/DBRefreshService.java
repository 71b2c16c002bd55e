/*
 * Brings the locally stored CMS data up to date with changes made since the stored last-update
 * time, then records which images need downloading. onHandleIntent reads the stored app record,
 * builds a date-based URL from its updated_at value, and calls getLatestAppDesignUpdate and then
 * getAppWidgetData. Both fetch JSON through getJsonResponse, write to the shared DatabaseManager
 * and return the image URLs of what they stored. The two URL sets are merged and, when non-empty,
 * replace the stored image URL list. getAppWidgetData also deletes removed and draft widgets,
 * advances the stored update time only when every step succeeded, and posts a DataUpdateEvent.
 */
package com.norrirex.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.norrirex.R;
import com.norrirex.common.HttpClient;
import com.norrirex.db.DatabaseManager;
import com.norrirex.domain.ActiveWidgets;
import com.norrirex.domain.CMSGenericResponse;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.DataConnectors;
import com.norrirex.domain.DataElement;
import com.norrirex.domain.DeletedWidgets;
import com.norrirex.domain.LinkedDataConnectors;
import com.norrirex.domain.MajikApp;
import com.norrirex.domain.WidgetAttributes;
import com.norrirex.events.DataUpdateEvent;
import com.norrirex.exception.NorriRexException;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.handler.ResponseDeserializerHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DBRefreshService extends IntentService {

	/**
	 * Bundle key under which the intent's action is stored.
	 */
	public static final String RESPONSE_ACTION = "response_action";
	/**
	 * Database singleton shared by every read and write in a refresh.
	 */
	private DatabaseManager dbManager = null;
	private NorriRexWidgetHandler norriRexWidgetHandler = null;
	public static final String PLATFORM_TYPE_ANDROID = "android";

	/**
	 * Only this constructor sets norriRexWidgetHandler, which onHandleIntent reads when the
	 * refresh finds no image URLs.
	 */
	public DBRefreshService() {
		super("DBRefreshService");
		dbManager = DatabaseManager.getInstance(this);
		norriRexWidgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(this);
	}

	public DBRefreshService(String name) {
		super(name);
		dbManager = DatabaseManager.getInstance(this);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {

		final Bundle bundle = new Bundle();
		bundle.putString(RESPONSE_ACTION, intent.getAction());

		// Without a stored app record there is no update time to compare against, so the intent
		// ends without any request.
		MajikApp majikAppdb = dbManager.getMajikApp();

		if (majikAppdb != null) {

			String updated_at = majikAppdb.getUpdated_at();
			LogUtils.LOGD(getSimpleClassNameAsTag(), "onHandleIntent","updated_at :" + updated_at);
			if (updated_at != null) {
				// Expects a date and a time separated by a space; element 0 is the date and
				// element 1 the time.
				String[] lastUpdated = updated_at.split(" ");
				if (null != lastUpdated && lastUpdated.length > 0) {

					String lastUpdateDate = lastUpdated[0];
					String lastUpdateTime = lastUpdated[1];

					// Colons become hyphens before the time goes into the URL path, so 10:30:00
					// becomes 10-30-00.
					lastUpdateTime = lastUpdateTime.replace(":", "-");
					LogUtils.LOGD(getSimpleClassNameAsTag(), "onHandleIntent","lastUpdateDate :" + lastUpdateDate);
					LogUtils.LOGD(getSimpleClassNameAsTag(), "onHandleIntent","lastUpdateTime :" + lastUpdateTime);

					// The campaign id comes from a string resource, so each build queries its own
					// campaign.
					String url = "https://dev.cms-service.example/services/get_data_from_date/"
							+ getString(R.string.campaign_id) + "/"+ lastUpdateDate + "/" + lastUpdateTime + ".json";

					try {
						Set<String> allImageUrls = new HashSet<String>();

						// Designs are fetched before widget data; if the design step throws, the
						// widget step never runs and no image URLs are stored.
						Set<String> designImageUrls = getLatestAppDesignUpdate(updated_at);
						allImageUrls.addAll(designImageUrls);
						LogUtils.LOGD(getSimpleClassNameAsTag(),"onHandleIntent","designImageUrls :"+ designImageUrls.size());
						Set<String> widgetDataImageUrls = getAppWidgetData(url,updated_at);
						allImageUrls.addAll(widgetDataImageUrls);
						LogUtils.LOGD(getSimpleClassNameAsTag(),"onHandleIntent","widgetDataImageUrls :"+ widgetDataImageUrls.size());
						
						LogUtils.LOGD(getSimpleClassNameAsTag(),"onHandleIntent","allImageUrls :"+ allImageUrls.size());
						
						// The stored image URL list is cleared only when there is a new set to
						// replace it; an empty set leaves the old list in place.
						if( ! allImageUrls.isEmpty()){							
							dbManager.clearImageURL_List();
							dbManager.setWidgetDataImageUrlSet(allImageUrls);
							dbManager.updateMajikAppImageTable();
						}else{
							// With no new images, the app-wide platform and settings are loaded
							// from the widget handler and the database instead.
							NorriRexApplicationContext.setAppPlatform(norriRexWidgetHandler.getPlatform());
							NorriRexApplicationContext.setNorrirexSettings(dbManager
									.getNorrirexSettings());
						}
					} catch (NorriRexException ax) {
						// Failures are only logged; this service sends no result back to any
						// caller.
						LogUtils.LOGE(getSimpleClassNameAsTag(),"onHandleIntent",ax.getErrorMessage());
					} catch (Exception ax) {
						LogUtils.LOGE(getSimpleClassNameAsTag(),"onHandleIntent",ax.getMessage());
					}
				}
			}
		}
	}

	/**
	 * The parameter receives the full stored updated_at string, both date and time, and the early
	 * return compares it with the server's value exactly as text.
	 */
	private Set<String> getLatestAppDesignUpdate(String lastUpdateDate) {

		String cId = getString(R.string.campaign_id);
		String queryString = "https://dev.cms-service.example/services/get_all_designs/"
				+ cId + "/"
				+ PLATFORM_TYPE_ANDROID + ".json";

		// Returned empty when the response is null, has no app record, or has no designs.
		Set<String> imageURLs = new HashSet<String>();
		try {
			CMSGenericResponse cmsResponse = getJsonResponse(queryString);
			if (cmsResponse != null) {
				MajikApp majik_app = cmsResponse.getMajik_app();
				
				// Designs are unchanged since the last update
				if(majik_app != null && lastUpdateDate.equals(
						majik_app.getUpdated_at()) ){
					return imageURLs;
				}
				
				if (majik_app != null
						&& majik_app.getApp_designs() != null) {
					// insertDesignAppData stores the designs and supplies the image URLs that the
					// caller merges.
					imageURLs = dbManager.insertDesignAppData(majik_app);
				}
			}
		} catch (NorriRexException ax) {
			// NorriRexException is caught first so its own code survives. Anything else becomes
			// DB_000.
			throw new NorriRexException(ax.getErrorCode(),
					ax.getErrorMessage());
		} catch (Exception ax) {
			throw new NorriRexException("DB_000", ax.getLocalizedMessage());
		}
		return imageURLs;
	}
	
	/**
	 * url is the date-based query built by onHandleIntent. Returns the image URLs of the live
	 * widgets this call stored, or an empty set when none were stored.
	 */
	private Set<String> getAppWidgetData(String url,String lastUpdateDate) {

		Set<String> imageURLs = new HashSet<String>();
		// Cleared by any failed deletion or failed live widget fetch, and read at the end to
		// decide whether the stored update time advances.
		boolean complete = true;
		try {
			CMSGenericResponse cmsResponse = getJsonResponse(url);
			if (cmsResponse != null) {
				MajikApp majik_app = cmsResponse
						.getMajik_app();

				// Delete deleted_widgets
				if (majik_app != null && majik_app.getDeleted_widgets() != null
						&& !majik_app.getDeleted_widgets().isEmpty()) {
					ArrayList<DeletedWidgets> deletedWidgetsList = majik_app
							.getDeleted_widgets();
					LogUtils.LOGD(
							getSimpleClassNameAsTag(),"getAppWidgetData", "deletedWidgetsList.size() :"
									+ deletedWidgetsList.size());
					try {
						// A draft id takes precedence over the live id. An exception stops the
						// remaining deletions, but the refresh continues and keeps the last
						// update time, so the next refresh tries them again.
						for (DeletedWidgets deletedWidget : deletedWidgetsList) {
							if (deletedWidget.getDraft_widget() != null) {
								dbManager.deleteWidget(deletedWidget
										.getDraft_widget().getId());
							} else {
								dbManager.deleteWidget(deletedWidget
										.getLive_widget().getId());
							}
						}	
					} catch (Exception e) {
						complete = false;
					}
				}

				// Delete draft widgets and fetch live widgets from Active Widgets
				if (majik_app != null && majik_app.getActive_widgets() != null
						&& !majik_app.getActive_widgets().isEmpty()) {

					ArrayList liveWidgetsList = new ArrayList();
					for (ActiveWidgets activeWidget : majik_app
							.getActive_widgets()) {
						// A draft in the active list is removed locally and not fetched, so only
						// live widgets are stored.
						if (activeWidget.getDraft_widget() != null) {
							LogUtils.LOGD(
									getSimpleClassNameAsTag(),"getAppWidgetData", "Draft_widget~Title : "
											+ activeWidget.getDraft_widget()
													.getTitle());
							dbManager.deleteWidget(activeWidget
									.getDraft_widget().getId());
							continue;
						}

						LogUtils.LOGD(
								getSimpleClassNameAsTag(),"getAppWidgetData", "Live_widget~Title : "
										+ activeWidget.getLive_widget()
												.getTitle());

						// Each live widget is fetched on its own by following its link href.
						String liveWidgetURL = activeWidget.getLive_widget()
								.getLink_tag().getHref();

						try {
							// A widget that fails to load is skipped, and the others are still
							// stored; the next refresh fetches it again.
							CMSGenericResponse liveWidget = getJsonResponse(liveWidgetURL);
							// An empty body makes getJsonResponse return null, so this line throws
							// and the widget is counted as a failure.
							liveWidgetsList.add(liveWidget.getWidget());
						} catch (Exception ax) {
							complete = false;
						}
					}

					// Only widgets fetched successfully are inserted; if every fetch failed,
					// nothing is inserted and the set stays empty.
					if (!liveWidgetsList.isEmpty()) {
						LogUtils.LOGD(
								getSimpleClassNameAsTag(),"getAppWidgetData", "liveWidgetsList.size : "
										+ liveWidgetsList.size());
						imageURLs = dbManager.insertWidgetData(liveWidgetsList);
					}

				}
				

				// Runs when every fetch and deletion succeeded, after all deletes and inserts; the
				// event below is posted only once the database holds the new data.
				if (complete) {
					dbManager.updateLastUpdateTime(majik_app);
				}
				// Posted whenever a response was parsed, even when complete is false, so
				// subscribers also hear of partial updates; a null response posts nothing.
				EventBus.getDefault().post(new DataUpdateEvent());
				
			}
		} catch (NorriRexException ax) {
			// Only NorriRexException is caught here. Other exceptions from dbManager pass up to
			// onHandleIntent unchanged.
			ax.printStackTrace();
			// Rethrown with the same code and message, so the caller sees the original error.
			throw new NorriRexException(ax.getErrorCode(),
					ax.getErrorMessage());
		}
		return imageURLs;
	}

	
	/**
	 * Returns null for a null or empty body and otherwise the parsed response; every failure
	 * leaves as a NorriRexException.
	 */
	private CMSGenericResponse getJsonResponse(String queryString) {
		try {
			String strResp = HttpClient.SendHttpGet(
					queryString.startsWith("http") ? queryString
							: "https://" + queryString, "", false);
			if (strResp != null && strResp.length() > 0) {

				LogUtils.LOGD(getSimpleClassNameAsTag(), "getJsonResponse", strResp);
				// A fresh builder per call; the registered deserializers handle the nested app,
				// data element, connector and widget attribute types.
				GsonBuilder gsonBuilder = new GsonBuilder();
				ResponseDeserializerHandler responseHandler = new ResponseDeserializerHandler(
						gsonBuilder);
				gsonBuilder.registerTypeAdapter(MajikApp.class,
						responseHandler.getMajikAppDeserializer());
				gsonBuilder.registerTypeAdapter(DataElement.class,
						responseHandler.getDataElementsDeserializer());
				gsonBuilder.registerTypeAdapter(DataConnector.class,
						responseHandler.getDataConnectorDeserializer());
				gsonBuilder.registerTypeAdapter(DataConnectors.class,
						responseHandler.getDataConnectors());
				gsonBuilder.registerTypeAdapter(WidgetAttributes.class,
						responseHandler.getWidgetAttributesDeserializer());
				gsonBuilder.registerTypeAdapter(LinkedDataConnectors.class,
						responseHandler.getLinkedDataConnectorsDeserializer());

				Gson gson = gsonBuilder.create();

				return gson.fromJson(strResp, CMSGenericResponse.class);
			}
		} catch (IllegalArgumentException ix) {
			ix.printStackTrace();
			throw new NorriRexException("SERVER_003",
					ix.getLocalizedMessage());
		} catch (JsonParseException jx) {
			jx.printStackTrace();
			throw new NorriRexException("SERVER_006",
					jx.getLocalizedMessage());
		} catch (Exception ax) {
			ax.printStackTrace();
			throw new NorriRexException("DB_000", ax.getLocalizedMessage());
		}

		return null;
	}
	
	/**
	 * Tag used by every LogUtils call in this class.
	 */
	private String getSimpleClassNameAsTag() {
        return DBRefreshService.class.getSimpleName();
    }
}
