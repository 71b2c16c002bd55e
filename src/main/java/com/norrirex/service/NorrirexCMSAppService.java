/*
 * Registers or looks up a CMS user and reports the outcome to the caller through a ResultReceiver.
 * onHandleIntent reads the receiver and a CMSUser from the intent extras. It then calls
 * registerOrFindUserInCMS, which posts the user's fields to the CMS create_user service and parses
 * the reply. Finally it sends RESULT_SUCCESS or RESULT_FAIL with a message. updateCMSdUser builds
 * a similar request from a Customer profile for the update_user service.
 */
package com.norrirex.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.norrirex.R;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.common.HttpClient;
import com.norrirex.domain.CMSResponse;
import com.norrirex.domain.CMSUser;
import com.norrirex.domain.external.impactdata.Customer;
import com.norrirex.exception.NorriRexException;
import com.norrirex.handler.ResponseDeserializerHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NorrirexCMSAppService extends IntentService {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Set at the start of each intent and used by every send in that run.
	 */
	private ResultReceiver receiver = null;

	public NorrirexCMSAppService() {
		super("NorrirexCMSAppService");
	}

	public NorrirexCMSAppService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		receiver = intent.getParcelableExtra("receiver");
		// Without a receiver there is no one to report to, so the intent is dropped without any
		// request.
		if (receiver == null)
			return;
		Bundle bundle = new Bundle();
		bundle.putString("response_action", intent.getAction());
		try {
			CMSUser cmsUser = intent.getParcelableExtra("cmsUser");
			if (cmsUser != null) {
				CMSResponse cmsResponse = registerOrFindUserInCMS(cmsUser);
				// A reply without a user counts as a failure: the status text becomes the message
				// and the user that was sent is handed back.
				if(cmsResponse.getUser() == null){
					 bundle.putInt("results", 0);
					 bundle.putString("message",cmsResponse.getStatus());
					 bundle.putParcelable("cmsUser",cmsUser);
					 receiver.send(ApplicationConstants.RESULT_FAIL, bundle);
				}else{
					bundle.putString("message",cmsResponse.getStatus());
					// On success, the user returned by the CMS, not the one sent, goes back to the
					// receiver.
					bundle.putParcelable("cmsUser",cmsResponse.getUser());
					receiver.send(ApplicationConstants.RESULT_SUCCESS, bundle);
				}
				
			} else {
				 // A missing cmsUser extra is reported as a failure with a fixed message.
				 bundle.putInt("results", 0);
				 bundle.putString("message","General Error");
				 receiver.send(ApplicationConstants.RESULT_FAIL, bundle);
			}
		} catch (NorriRexException ax) {
			ax.printStackTrace();
			 bundle.putInt("results", 0);
			 bundle.putString("message",ax.getErrorMessage());
			 receiver.send(ApplicationConstants.RESULT_FAIL, bundle);
		} catch(Exception ax){
			 // Any other exception also ends in RESULT_FAIL, carrying that exception's own
			 // message, which may be null.
			 bundle.putInt("results", 0);
			 bundle.putString("message",ax.getMessage());
			 receiver.send(ApplicationConstants.RESULT_FAIL, bundle);
		}
	}



	
	
	/**
	 * Only the campaign id and email go in the query string; the profile travels in the JSON body,
	 * where phone, gender, date of birth and promotion choice are added only when non-empty.
	 */
	private CMSResponse updateCMSdUser(Customer user) {
		String cId = getString(R.string.campaign_id);
		String queryString = "campaign_id=" + cId;

		queryString += "&email=" + user.getEmail();

		String url = "https://dev.cms-service.example/app_services/update_user?";

		JSONObject jsonObjSend = new JSONObject();
		try {
			Log.i(TAG, "createUserInCMS url>>>" + url);
			Log.i(TAG, "createUserInCMS qString>>>" + queryString);
			
			jsonObjSend.put("email", user.getEmail());
			jsonObjSend.put("name", user.getFullName());
			
			if(null != user.getMobilePhone() && !user.getMobilePhone().isEmpty()){
				jsonObjSend.put("ph", user.getMobilePhone());
			}
			
			if(null != user.getGender() && !user.getGender().isEmpty()){
				jsonObjSend.put("gen", user.getGender());
			}
			
			if (null != user.getDob() && !user.getDob().isEmpty()) {
				// Parses the date of birth as yyyy-MM-dd and formats it again as dd/MM/yyyy,
				// moving day and month to the front.
				Date dob = CommonUtils.getInstance().formatDate("yyyy-MM-dd",user.getDob());
				String strDate = CommonUtils.getInstance().formatDate("dd/MM/yyyy",dob);
				jsonObjSend.put("dob", strDate);
			}
			
			if(null != user.getOptForPromotions() && !user.getOptForPromotions().isEmpty()){
				jsonObjSend.put("opt_p", user.getOptForPromotions());
			}
			
			
			
			Log.i(TAG, "updateUserInCMS jsonObjSend>>>" + jsonObjSend);
			String Resp = HttpClient.SendHttpPost(
					url + queryString, jsonObjSend);
			Log.i(TAG, "updateUserInCMS Resp>>>" + Resp);
			
			// Unlike registerOrFindUserInCMS, this parse uses the custom CMSResponse deserializer.
			GsonBuilder gsonBuilder = new GsonBuilder();
			ResponseDeserializerHandler responseHandler = new ResponseDeserializerHandler(
					gsonBuilder);
			gsonBuilder.registerTypeAdapter(CMSResponse.class,
					responseHandler.getCmsResponseDeserializer());
			Gson gson = gsonBuilder.create();

			return gson.fromJson(Resp, CMSResponse.class);

		} catch (JSONException jx) {
			jx.printStackTrace();
			throw new NorriRexException("SERVER_006",
					jx.getLocalizedMessage());
		} catch (Exception ax) {
			ax.printStackTrace();
			throw new NorriRexException("DB_000", ax.getLocalizedMessage());
		}
	}

	
	
	/**
	 * Every field is sent twice: appended unencoded to the query string, where a null value
	 * appears as the text null, and in the JSON body, where org.json drops a key whose value is
	 * null.
	 */
	public CMSResponse registerOrFindUserInCMS(CMSUser user) {
		String cId = getString(R.string.campaign_id);
		String queryString = "campaign_id=" + cId;
		
		queryString += "&email=" + user.getEmail();
		queryString += "&name=" + user.getName();
		queryString += "&ph=" + user.getPhone();
		queryString += "&dob=" + user.getDate_of_birth();
		queryString += "&gen=" + user.getGender();
		queryString += "&fb_h=" + user.getFacebook_handle();
		queryString += "&opt_p=" + user.getPush_notifications();

		String url = "https://dev.cms-service.example/app_services/create_user?";

		JSONObject jsonObjSend = new JSONObject();
		try {
			Log.i(TAG, "createUserInCMS url:" + url);
			Log.i(TAG, "createUserInCMS qString:" + queryString);

			jsonObjSend.put("email", user.getEmail());
			Log.i(TAG, "createUserInCMS email:" + user.getEmail());
			
			jsonObjSend.put("name", user.getName());
			jsonObjSend.put("ph", user.getPhone());
			jsonObjSend.put("dob", user.getDate_of_birth());
			jsonObjSend.put("gen", user.getGender());
			jsonObjSend.put("fb_h", user.getFacebook_handle());
			jsonObjSend.put("opt_p", user.getPush_notifications());

			String Resp = HttpClient.SendHttpPost(url + queryString, jsonObjSend);
			Log.i(TAG, "createUserInCMS http url" + url + queryString);

			GsonBuilder gsonBuilder = new GsonBuilder();			
			// A plain Gson with no registered adapters maps the reply onto CMSResponse by field
			// name.
			Gson gson = gsonBuilder.create();
			return gson.fromJson(Resp, CMSResponse.class);

		} catch (Exception ax) {
			ax.printStackTrace();
			throw new NorriRexException("DB_000", ax.getLocalizedMessage());
		}
	}
}
