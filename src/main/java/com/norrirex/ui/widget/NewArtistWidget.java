/*
 * Shows a searchable list of artist entries for one widget. newInstance stores a RequestData in
 * the arguments. onCreate reads the widget id and title from it and sends a screen hit, and
 * onCreateView sets up the list and starts ArtistDataWorkerAsyncTask with the widget id. In the
 * background the task loads the widget, gathers the elements of each data connector named
 * "Artists", sorts them, and reads the thumbnail and rating attributes. Its onPostExecute then
 * builds the adapter and shows the search item, or closes the activity if the widget did not load.
 * Each typed query swaps the adapter's list between the full list and a title filter of it.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.DataConnector;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.adapter.ArtistRecyclerViewAdapter;
import com.norrirex.ui.widget.support.common.NorrirexRecyclerView;
import com.norrirex.ui.widget.support.common.DividerItemDecoration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as widgetId, widgetTitle, mRequestData, widgetHandler, _appContext and mListener are
 * not declared here, so they come from BaseFragment.
 */
public class NewArtistWidget extends BaseFragment implements SearchView.OnQueryTextListener{

    /**
     * This is the full, sorted list from the last load, and search filtering reads from it, so it
     * must not be replaced with a filtered list.
     */
    private List<NorriRexDataElement> dataArtistList;
    private NorrirexRecyclerView recyclerView;
    private ArtistRecyclerViewAdapter artistDataAdapter = null;
    private AutoCompleteTextView inputTextInSearchBar = null;
    /**
     * The background task sets this field. If it is still null when the task ends, onPostExecute
     * treats the page as unavailable.
     */
    private NorriRexWidget mArtistWidget = null;
    private MenuItem searchItem;
    private SearchView mSearchView;
    private boolean includeSearchBar = true;
    /**
     * This stays null until the task reads the rating attribute, and it reaches the adapter only
     * after that.
     */
    private Boolean includeRatings;
    /**
     * Holds the bitmap for the widget's default thumbnail attribute, or null when that attribute
     * is absent. It is handed to the adapter with the rows.
     */
    private Bitmap defaultResizedBitmap = null;
    /**
     * Holds a copy of the arguments, edited in onPostExecute and passed to the adapter. It stays
     * null when the fragment has no arguments.
     */
    private Bundle bundle = null;
    private int selectedArtistPosition = 0;
    private ArtistDataWorkerAsyncTask artistDataWorkerAsyncTask = null;

    /**
     * The RequestData is the only argument. onCreate needs it under the key "requestData" to read
     * the widget id, type id and title.
     */
    public static NewArtistWidget newInstance(RequestData requestData) {
        NewArtistWidget fragment = new NewArtistWidget();
        Bundle args = new Bundle();
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    public NewArtistWidget() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bundle = new Bundle(getArguments());
             mRequestData = getArguments().getParcelable("requestData");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            // The screen name is the title followed by " [Artist]", so a title "Headliners" is
            // reported as "Headliners [Artist]".
            Tracker mTracker = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            mTracker.setScreenName(widgetTitle+" [Artist]");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

        // On a new instance the field is still 0, so this resets the stored position each time the
        // fragment is created. The row a user opens stores its position and onResume reads it back.
        CommonUtils.saveIntPrefData(getActivity(),"selectedArtistPosition",selectedArtistPosition);
        // Without this call onCreateOptionsMenu is not invoked, and no search item is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_artist_widget, container, false);
        LinearLayout linearLayout  = (LinearLayout)view.findViewById(R.id.root_container);
        // Uses the app's stored background for the default screen type as the root layout's
        // background.
        Bitmap bitmap = _appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN);
        Drawable appBgImage = new BitmapDrawable(bitmap);

        linearLayout.setBackgroundDrawable(appBgImage);

        recyclerView = (NorrirexRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty));
        // Tells the RecyclerView that changes to the items do not resize the view itself.
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration itemDecoration = new
                DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        recyclerView.addItemDecoration(itemDecoration);

        // onPostExecute replaces this list with the task's result.
        dataArtistList = new ArrayList<>();
        // The task gets the activity as its context, which it needs to build its progress dialog.
        artistDataWorkerAsyncTask = new ArtistDataWorkerAsyncTask(getActivity());
        artistDataWorkerAsyncTask.execute(widgetId);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener, or attaching fails
            // with a ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running ends with the screen: its dialog closes and its result is dropped.
        if (artistDataWorkerAsyncTask != null) {
            // Passing false lets a running doInBackground finish instead of interrupting its
            // thread.
            artistDataWorkerAsyncTask.cancel(false);
            artistDataWorkerAsyncTask.dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with reportActivityStop in onStop, so the analytics session follows the fragment's
        // visible period.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reload the position stored by onCreate or by the row a user opened, then redraw any rows
        // already shown.
        selectedArtistPosition = CommonUtils.getIntPrefData(getActivity(),"selectedArtistPosition");
        // The adapter stays null until the first load has finished.
        if(artistDataAdapter != null){
            artistDataAdapter.notifyDataSetChanged();
        }
        setTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs an AppCompatActivity with a support action bar. onResume calls it, so the title is set
     * again each time the fragment resumes.
     */
    @Override
    public void setTitle(){
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_artist, menu);
        // The item is kept in a field so that onPostExecute can make it visible after a successful
        // load.
        searchItem=menu.findItem(R.id.action_artist_search);
        mSearchView = (SearchView) searchItem.getActionView();

        // getActionView returns null when the menu item has no action view, and then no query
        // listener is attached.
        if(mSearchView !=null){
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning false for other items lets the activity or other fragments handle them.
        if (id != R.id.action_artist_search) {
            return false;
        }

        // Expanding the search view opens its text field for typing.
        mSearchView.setIconified(false);
        return true;
    }

    /**Artist data worker async task*/
    class ArtistDataWorkerAsyncTask extends AsyncTask<String, Void, ArrayList<NorriRexDataElement>> {

        /**
         * Shown in onPreExecute, and dismissed in onPostExecute or by the fragment's onDestroy.
         */
        private final ProgressDialog dialog;
        private final Context context;

        public ArtistDataWorkerAsyncTask(Context context){
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected ArrayList<NorriRexDataElement> doInBackground(String... params) {

            //1. Load NorriRexWidget
            try {
                // On an exception, mArtistWidget keeps its previous value, which is null on a
                // first load, and onPostExecute then reports the page as unavailable.
                mArtistWidget = widgetHandler.getWidgetById(params[0],false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //2. Load DataConnector and NorriRexDataElements [contents]
            List<DataConnector> dataConnectorList =
                    widgetHandler.getWidgetDataConnectorByName(widgetId,"Artists",null);

            ArrayList<NorriRexDataElement> norriRexDataElementArrayList = new ArrayList<>();

            // A null connector list leaves the result empty rather than failing.
            if (dataConnectorList != null) {
                for (DataConnector dataConnector : dataConnectorList) {
                    norriRexDataElementArrayList.addAll(dataConnector.getNorriRexDataElements());
                }
            }

            //load the default thumbnail image
            String defaultThumbnailUri = widgetHandler.getWidgetAttributeValue(params[0], "Default Thumbnail Image");
            // An absent attribute leaves defaultResizedBitmap unchanged.
            if(defaultThumbnailUri !=null){
                defaultResizedBitmap = widgetHandler.getImageBitMap(defaultThumbnailUri);
            }

            //sort the contents either by priority or field title [Alphabetic]
            String isOrderByPriority = widgetHandler.getWidgetAttributeValue(widgetId, "Order by Priority");

            // The value "1" sorts by priority, and any other present value sorts by field title,
            // for example "0" gives title order. When the attribute is absent, both remaining
            // branches sort by priority, whether or not the first element has one.
            if(isOrderByPriority!=null){
                if(Boolean.valueOf(isOrderByPriority.equals("1")? true:false)){
                    CommonUtils.sortByPriority(norriRexDataElementArrayList);
                }
                else {
                    CommonUtils.sortByFieldTitle(norriRexDataElementArrayList);
                }
            }
            else if(norriRexDataElementArrayList.size() >0
                    && !TextUtils.isEmpty(norriRexDataElementArrayList.get(0).getPriority())){
                CommonUtils.sortByPriority(norriRexDataElementArrayList);
            }else {
                CommonUtils.sortByPriority(norriRexDataElementArrayList);
            }


            //whether to show the star rating
            String isShowRating = widgetHandler.getWidgetAttributeValue(widgetId, "Include Star Rating");
            // Ratings are shown only when the attribute is exactly "1". A null value or any other
            // value gives false.
            includeRatings = ("1".equals(isShowRating))?true:false;

            return norriRexDataElementArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<NorriRexDataElement> norriRexDataElements) {
            super.onPostExecute(norriRexDataElements);
            // onDestroy may already have dismissed the dialog, so it is only dismissed here if it
            // is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            //after successful load of NorriRexWidget, update the UI component.
            if(mArtistWidget!=null) {
                // The loaded list replaces the one that search filters from.
                dataArtistList = norriRexDataElements;
                RequestData requestData = new RequestData();
                requestData.setWidgetId(widgetId);
                requestData.setWidgetTypeId(mArtistWidget.getWidget_type_id());
                requestData.setWidgetParentId(mArtistWidget.getParent_id());
                // This bundle is a copy of the fragment's arguments. Its "requestData" entry is
                // replaced with one that carries the loaded widget's type id and parent id but no
                // title, and the adapter receives that bundle with the widget id.
                bundle.putParcelable("requestData", requestData);
                bundle.putString("widgetId", widgetId);
                // The adapter is created only after the bundle has been edited, so it receives the
                // updated requestData and widgetId.
                artistDataAdapter = new ArtistRecyclerViewAdapter(getActivity(), dataArtistList,bundle, includeRatings);
                artistDataAdapter.setDefaultResizedBitmap(defaultResizedBitmap);
                recyclerView.setAdapter(artistDataAdapter);

                //searchBar should be displayed after successful load
                if ((mArtistWidget != null) && (searchItem != null)){
                    searchItem.setVisible(true);
                    includeSearchBar = true;
                }

            }
            else {
                // Requires the fragment to still be attached, since it uses getActivity both for
                // the toast and to close the screen.
                Toast.makeText(getActivity(), "This page is unavailable", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the dialog covers the whole
            // load.
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on every text change, so submitting does nothing extra, and
        // returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
         // Non-empty text shows the filtered rows. Clearing the query restores the full list, and
         // the adapter is told to redraw in both cases.
         if((newText !=null) && (!newText.isEmpty())){
            List<NorriRexDataElement> filteredArtistsList = filter(dataArtistList,newText);
            artistDataAdapter.setArtistList(filteredArtistsList);
            artistDataAdapter.notifyDataSetChanged();
        }
        else {
             artistDataAdapter.setArtistList(dataArtistList);
             artistDataAdapter.notifyDataSetChanged();
         }
        return true;
    }

    /**Need to filter the Artists based on the search key */
    private List<NorriRexDataElement> filter(List<NorriRexDataElement> models, String query) {
        // Both sides are lowercased, so matching ignores case. For example, "ban" matches "The
        // Band" and "Bandit".
        query = query.toLowerCase();
        final List<NorriRexDataElement> filteredModelList = new ArrayList<>();
        for (NorriRexDataElement model : models) {
            final String text = model.getField_title().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        // A new list is returned, and models itself is never changed.
        return filteredModelList;
    }

    /**
     * Declares the hook a host implements to receive a selected item's bundle together with
     * transition options.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(final Bundle bundle, ActivityOptionsCompat options);
    }
}
