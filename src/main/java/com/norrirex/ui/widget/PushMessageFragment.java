/*
 * Shows a list of broadcast messages fetched over HTTP for the campaign id held in string
 * resources, and lets a tapped message open either a linked widget or a web link. onCreateView
 * starts DataWorkerAsyncTask, which downloads JSON off the UI thread and, in onPostExecute, turns
 * each array entry into a BroadcastMessage, reverses the list and hands it to
 * CustomPushMessageAdapter. The adapter shows only rows whose status is "Sent" and wires their
 * click listeners. Widget clicks go through parseUrlAndLaunchWidget, which either starts an
 * activity or swaps a fragment into the content frame.
 */
package com.norrirex.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.common.HttpClient;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorrirexNavigator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageFragment extends BaseFragment {
	private ListView mList;
	private TextView mEmptyMessage;
	private CustomPushMessageAdapter mAdapter;
	/**
	 * Pattern of the server's "datetime" values; getView parses with this and re-formats with
	 * dfHuman, so the two are used as a pair.
	 */
	DateFormat dfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat dfHuman = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setHasOptionsMenu(true);
	}
	@Override
	public void setTitle()
	{
		
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides the search action while the message list is showing.
		menu.findItem(R.id.action_search).setVisible(false);

	}


	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_message, container, false);
		mList = (ListView) view.findViewById(R.id.messages_list_view);
		mEmptyMessage= (TextView)view.findViewById(R.id.empty_msg);
		// A new task runs each time the view is created, so returning to this fragment fetches the
		// list again; doInBackground does not read the "1" argument.
		new DataWorkerAsyncTask(getActivity()).execute("1");
		return view;
	}
	/**
	 * Fetches the message list in the background and fills the list view in onPostExecute; it
	 * keeps the activity context to build its progress dialog.
	 */
	class DataWorkerAsyncTask extends AsyncTask<String, Void, String> {

		private final ProgressDialog dialog;
		private final Context context;

		public DataWorkerAsyncTask(Context context) {
			this.context = context;
			dialog = new ProgressDialog(this.context);
		}

		@Override
		protected String doInBackground(String... params) {
			// The campaign id is read from string resources and appended directly to the query
			// string; the response body goes to onPostExecute as returned.
			return HttpClient.SendHttpGet("https://messages.example/app_messages/broadcast_messages_list_for_campaign_id.json?campaign_id="+context.getString(R.string.campaign_id), "", false);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);


			// The dialog is dismissed before any parsing, so it closes even when the result is
			// null or malformed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// On a null result nothing else changes: no adapter is set and the empty-message view
			// keeps its layout visibility.
			if(result != null){
				ArrayList<BroadcastMessage> messages= new ArrayList<BroadcastMessage>();
				try {
					JSONObject parentObject = new JSONObject(result);
					// The value is read as a string and parsed again as an array, so a missing key
					// or bad array lands in the outer catch.
					String messageResponse = parentObject.getString("broadcast_messages");
					JSONArray messageArray = new JSONArray(messageResponse);
					if (messageArray.length() > 0) {
						for (int i = 0, size = messageArray.length(); i < size; i++) {
							try {
								// Runs for each entry before it is parsed, so the empty message is
								// hidden whenever the array is non-empty, even if every entry then
								// fails.
								mEmptyMessage.setVisibility(View.GONE);
								JSONObject objectInArray = messageArray.getJSONObject(i);
								// A missing key throws and drops only this entry; a JSON null
								// comes back from getString as the text "null", which getView
								// checks for on widget_id.
								BroadcastMessage b = new BroadcastMessage(objectInArray.getString("text"),objectInArray.getString("custom_url"),objectInArray.getString("widget_id"),objectInArray.getString("datetime"),objectInArray.getString("channel"),objectInArray.getString("status"));
								messages.add(b);

							} catch (JSONException e) {
								// A malformed entry is skipped and the loop continues with the
								// next one.
								e.printStackTrace();
							}

						}
					}
					else
					{
						mEmptyMessage.setVisibility(View.VISIBLE);
					}
					// Shows the server's order backwards: entries A, B, C arrive and are listed C,
					// B, A.
					Collections.reverse(messages);
					mAdapter = new CustomPushMessageAdapter(messages);
					mList.setAdapter(mAdapter);
				} catch (JSONException e) {
					// On a top-level parse error only a log line is written and the list gets no
					// adapter.
					Log.e("PUSH", e.getMessage());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Loading...");
			dialog.show();
		}
	}

	/**
	 * Holds one parsed message; getView reads status through the field and the other values
	 * through getters.
	 */
	private class BroadcastMessage{

		private String text;
		private String link;
		private String linkedWidgetId;
		private String date;
		private String channel;
		private String status;

		public BroadcastMessage(String text, String link, String linkedWidgetId, String date,String channel, String status) {
			super();
			this.text = text;
			this.link = link;
			this.linkedWidgetId =linkedWidgetId;
			this.date = date;
			this.channel = channel;
			this.status = status;

		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getLinkedWidgetId() {
			return linkedWidgetId;
		}

		public void setLinkedWidgetId(String linkedWidgetId) {
			this.linkedWidgetId = linkedWidgetId;
		}
		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}
	/**
	 * Binds BroadcastMessage rows to fragment_push_message_item views; the count includes every
	 * parsed entry, including those not "Sent".
	 */
	public class CustomPushMessageAdapter extends BaseAdapter {

        private ArrayList<BroadcastMessage> mMessages;
        private LayoutInflater inflater = null;

        public CustomPushMessageAdapter(ArrayList<BroadcastMessage> messages) {

            mMessages = messages;

        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the BroadcastMessage.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            inflater = getActivity().getLayoutInflater();
            if (convertView == null)
                convertView = inflater.inflate(R.layout.fragment_push_message_item, null);

            TextView messageText = (TextView) convertView.findViewById(R.id.message_view);
            TextView dateView =(TextView)convertView.findViewById(R.id.message_date);
            final BroadcastMessage broadcastMessage = mMessages.get(position);
			// Only "Sent" messages, in any letter case, are shown; other rows stay in the count
			// but are collapsed with GONE.
			if(broadcastMessage.status.equalsIgnoreCase("Sent")){
				// a recycled row may have been hidden or carry another message's listener
				convertView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(null);
				messageText.setText(broadcastMessage.getText());
				try
            {
                // Converts the server timestamp from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy HH:mm:ss;
                // on a ParseException the date view keeps its previous text.
                dateView.setText(dfHuman.format(dfServer.parse(broadcastMessage.getDate())));
            }
            catch (java.text.ParseException e)
            {
                e.printStackTrace();
            }
				// A widget link takes precedence over a custom URL; the "null" text check catches
				// JSON nulls that getString turned into text.
				if(broadcastMessage.getLinkedWidgetId()!=null && !broadcastMessage.getLinkedWidgetId().equalsIgnoreCase("null")){
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The widget is looked up at click time; if the handler returns null
							// the tap does nothing.
							NorriRexWidget norriRexWidget = widgetHandler.getWidgetById(broadcastMessage.getLinkedWidgetId(),false);
							if (norriRexWidget != null) {
								String widgetTypeId = norriRexWidget.getWidget_type_id();
								parseUrlAndLaunchWidget(broadcastMessage.getLinkedWidgetId(), widgetTypeId);
							}

						}
					});
				}
				else if( broadcastMessage.getLink() !=null){
					// Reached only without a usable widget id; a null link installs no listener,
					// and an empty one installs a listener whose click does nothing.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(broadcastMessage.getLink())) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(broadcastMessage.getLink()));
								startActivity(browserIntent);
							}
						}
					});
				}
			}
            else{
				// Rows are collapsed rather than removed, so positions still index mMessages
				// directly.
				convertView.setVisibility(View.GONE);
			}

				return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

	/**
	 * Builds the request for a widget and opens it as an activity when one exists for the type,
	 * otherwise as a fragment replacing content_frame. The title is always empty, and the widget's
	 * "URL" attribute travels under "url" beside the parcelled RequestData under "requestData".
	 */
	private void parseUrlAndLaunchWidget(String widgetId, String widgetTypeId) {
		Bundle requestBundle = new Bundle();
		RequestData requestData = new RequestData();

		String title = "";
		requestData.setWidgetTitle(title);
		requestData.setWidgetId(widgetId);
		requestData.setWidgetTypeId(widgetTypeId);

		String widgetUrl = widgetHandler.getWidgetAttributeValue(widgetId,
				"URL");
		requestBundle.putParcelable("requestData", requestData);
		requestBundle.putString("url", widgetUrl);
		if (NorriRexWidgetHandler.isActivityImplAvailableForWidget(widgetTypeId)) {
			NorrirexNavigator.goToNextActivity(getActivity(), requestBundle, null,
					widgetTypeId);
		} else {
			Fragment fragment = widgetHandler.loadWidgetImplementation(widgetId,
					widgetTypeId);
			fragment.setArguments(requestBundle);
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			// The transaction tag uses this fragment's own widgetId and widgetTypeId fields, not
			// the method's parameters.
			fragmentTransaction.replace(R.id.content_frame, fragment,
					this.widgetId + "_" + this.widgetTypeId);
			fragmentTransaction.commit();
		}
	}
}
