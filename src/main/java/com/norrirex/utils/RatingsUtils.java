/*
 * Talks to a remote ratings service for one app and key to fetch, create, update and delete
 * ratings, and hands results back as EventBus events instead of return values. Each public method
 * builds its own OkHttpClient and enqueues an asynchronous GET, so it returns at once and its
 * callback runs later off the calling thread. Downloads turn a JSON object keyed by rating id into
 * Rating objects and post a RatingsDownloadEvent. Create and update replies go through
 * createUpdateRating, which posts a RatingsCreateEvent, and delete and create then start a fresh
 * download.
 */
package com.norrirex.utils;

import android.util.Log;

import com.norrirex.events.RatingsCreateEvent;
import com.norrirex.events.RatingsDownloadEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingsUtils {

	private static final String TAG = RatingsUtils.class.getName();

	/**
	 * Holds one rating as read from the service; the id is the key it had in the JSON object and
	 * has no setter, while rating and comment can be changed locally.
	 */
	public static class Rating {
		String ratingId;
		float rating;
		String comment;
		
		public Rating (String ratingId, float rating, String comment) {
			this.ratingId = ratingId;
			this.rating = rating;
			this.comment = comment;
		}
		
		public String getRatingId () {
			return ratingId;
		}
		
		public float getRating () {
			return rating;
		}
		
		public void setRating (float rating) {
			this.rating = rating;
		}
				
		public String getComment () {
			return comment;
		}
		
		public void setComment (String comment) {
			this.comment = comment;
		}

		
	}	
	
	/**
	 * Fetches all ratings for the app and key; the list arrives only as a RatingsDownloadEvent
	 * posted from the OkHttp callback, so callers must subscribe on EventBus to see it.
	 */
	public static void downloadRatings (final String app, final String key) {
		OkHttpClient client = new OkHttpClient();

		final String url = "https://ratings.example/services/ratings/" + app + "/" + key;
		
		Log.d (TAG, "download ratings url: " + url);
		Request request = new Request.Builder()
				.url(url)
				.build();

		client.newCall (request).enqueue(new Callback() {
			@Override public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override public void onResponse(Call call, Response response) throws IOException {
				// A non-success status closes the response and throws inside the callback, so no
				// event is posted for that request.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}
				String responseString = response.body().string();
				List<Rating> ratings = new ArrayList<Rating> ();
				try {					
					JSONObject jsonObject = new JSONObject (responseString);
					String ratingId;
					// Each top-level key is a rating id; a body like
					// {"a":{"rating":"4.5","comment":"ok"}} yields one Rating("a", 4.5f, "ok").
					for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
						ratingId = i.next();
						// Keys whose value is JSON null are skipped rather than producing a
						// Rating.
						if (!jsonObject.isNull(ratingId) ) {
							JSONObject ratingJson = jsonObject.getJSONObject (ratingId);
							Rating rating = new Rating (ratingId, Float.parseFloat (ratingJson.getString ("rating")), ratingJson.getString ("comment"));
							ratings.add (rating);
						}
					}
				} catch (JSONException e) {
					// On malformed JSON the list keeps whatever entries were added before the
					// error, and that partial or empty list is still posted below.
					e.printStackTrace();
				}
				
				EventBus.getDefault ().post (new RatingsDownloadEvent (ratings));
			}
		});	

	}

	/**
	 * Sends the rating id and delete=1 as query parameters on a GET; on success the reply body is
	 * only logged and the full list is fetched again.
	 */
	public static void deleteRating (final String app, final String key, final String ratingId) {
		OkHttpClient client = new OkHttpClient();
		HttpUrl.Builder urlBuilder = HttpUrl.parse("https://ratings.example/services/ratings/"+app+"/"+key).newBuilder ();
	
		urlBuilder.addQueryParameter ("rating_id", ratingId);
		urlBuilder.addQueryParameter ("delete", "1");
		
		String url = urlBuilder.build().toString();

		Request request = new Request.Builder()
				.url(url)
				.build();

		client.newCall (request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {				
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}
				String result = response.body ().string ();
				Log.d (TAG, result);
				// Subscribers learn the state after the delete only through this follow-up
				// RatingsDownloadEvent.
				downloadRatings (app, key);
			}
		});
		
	}
	
	/**
	 * Sends rating, comment and rating_id as query parameters; the float goes through
	 * Float.toString, so 4 is sent as "4.0".
	 */
	public static void createRating (final String app, final String key, final float rating, final String comment, final String ratingId) {
		OkHttpClient client = new OkHttpClient();		
		HttpUrl.Builder urlBuilder = HttpUrl.parse("https://ratings.example/services/ratings/"+app+"/"+key).newBuilder ();

		urlBuilder.addQueryParameter("rating", Float.toString (rating));
		urlBuilder.addQueryParameter ("comment", comment);
		urlBuilder.addQueryParameter("rating_id", ratingId);


		String url = urlBuilder.build().toString();

		Request request = new Request.Builder()
				.url(url)
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {				
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}

				// createUpdateRating reads the one-shot body and posts its RatingsCreateEvent
				// before the download is even enqueued, so that event always precedes the
				// RatingsDownloadEvent from this call.
				createUpdateRating (response);
				downloadRatings (app, key);

			}
		});


	}	

	/**
	 * Builds the same query as createRating, with ratingId earlier in the argument list, but posts
	 * only the RatingsCreateEvent and does not fetch the list again.
	 */
	public static void updateRating (final String app, final String key, final String ratingId, final float rating, final String comment) {

		OkHttpClient client = new OkHttpClient();		
		HttpUrl.Builder urlBuilder = HttpUrl.parse("https://ratings.example/services/ratings/"+app+"/"+key).newBuilder();

		urlBuilder.addQueryParameter("rating", Float.toString (rating));
		urlBuilder.addQueryParameter ("comment", comment);
		urlBuilder.addQueryParameter("rating_id", ratingId);					

		String url = urlBuilder.build().toString();

		Request request = new Request.Builder()
				.url(url)
				.build();

		client.newCall (request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {				
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Unexpected code " + response);
				}

				createUpdateRating (response);

			}
		});

	}

	/**
	 * Parses a create or update reply shaped like the download body and posts a single
	 * RatingsCreateEvent with the parsed Rating.
	 */
	private static void createUpdateRating (Response response) throws IOException {
		String responseJson = response.body ().string ();
		Rating returnedRating = null;
		try {					
			JSONObject jsonObject = new JSONObject (responseJson);
			String ratingId;
			// With several non-null keys, each one overwrites returnedRating, so only the last key
			// iterated is posted.
			for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
				ratingId = i.next();
				if (!jsonObject.isNull(ratingId) ) {
					JSONObject ratingJson = jsonObject.getJSONObject (ratingId);
					returnedRating = new Rating (ratingId, Float.parseFloat (ratingJson.getString ("rating")), ratingJson.getString ("comment"));		
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// returnedRating is still null here when the body has no non-null entry or fails to parse,
		// so subscribers receive a null rating in that case.
		EventBus.getDefault ().post (new RatingsCreateEvent (returnedRating));
	}
	
}
