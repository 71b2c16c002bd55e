/*
 * Displays a loyalty stamp card whose purchase count lives in shared preferences under
 * "numberOfPurchase", alongside the "resetStamp" flag and "lastPurchaseDate". onViewCreated wires
 * the views and starts DataWorkerAsyncTask, which loads the widget's attributes (required
 * purchases, description, expiry, redeem pin) and then builds the grid through fillData. Stamps
 * are added either by a correct pin in the dialog, which calls didEnterCorrectPin, or by a scanned
 * "pin-count" value that onResume reads from the application context. Reaching the required count
 * shows a congratulation and sets resetStamp, so the next correct pin empties the card instead of
 * adding a stamp.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.dto.StampRecord;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.adapter.LoyaltyStampCardAdapter;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.ui.widget.custom.PinEntryDelegate;
import com.norrirex.ui.widget.custom.PinEntryDialogController;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link LoyaltyStampCardWidget#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoyaltyStampCardWidget extends BaseFragment implements PinEntryDelegate {
    private GridView gridView;
    /**
     * Set by the background loader; if loading throws, it keeps whatever value it held before,
     * possibly null.
     */
    private NorriRexWidget loyaltyStampCardWidget = null;
    TextView loyalityDescription = null;
    TextView expiryDate = null;
    TextView expiryDateLbl = null;
    Button stampButton = null;
    Button qrscan_button = null;

    /**
     * Cached copy of the "numberOfPurchase" preference, re-read in onPostExecute and in fillData
     * before each grid rebuild.
     */
    int numberOfUserPurchase = 0;
    /**
     * Parsed from the "Number of purchases required" attribute; stays 0 until the loader finishes,
     * and 0 when the attribute is absent.
     */
    int numberOfPurchasesRequired = 0;
    /**
     * Required purchases plus one trailing "Free" cell, e.g. 8 required gives 9; left at 0 when
     * the required count is not positive, which yields an empty grid.
     */
    int totalStamps = 0;
    TextView staffRedeemMsg = null;
    /**
     * The same list instance is handed to the adapter, so fillData clears and refills it in place
     * before setData and notifyDataSetChanged.
     */
    ArrayList<StampRecord> stampsList = new ArrayList<>();
    private int pageTxtColor = Color.WHITE;
    private int pageBgColor = Color.BLACK;
    private LoyaltyStampCardAdapter stampCardAdapter = null;
    /**
     * Null until onPostExecute reads the "Pin number to redeem" attribute; until then every
     * scanned value fails the pin comparison in onResume.
     */
    String pinToVerify = null;
    Dialog pinEntryDialog = null;
    private String scanQrValue = null;

    /**
     * Packs the ids into a RequestData parcel under "requestData", the key onCreate reads back.
     */
    public static LoyaltyStampCardWidget newInstance(String widgetId, String widgetTypeId) {
        LoyaltyStampCardWidget fragment = new LoyaltyStampCardWidget();
        Bundle args = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    public LoyaltyStampCardWidget() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids, title and screen hit are all skipped, and only the
        // options-menu flag is set.
        if (getArguments() != null) {
            Bundle args = getArguments();
            mRequestData = getArguments().getParcelable("requestData");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            // Reports one screen view, named with the widget title plus a fixed suffix, each time
            // the fragment is created with arguments.
            Tracker t = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            t.setScreenName(widgetTitle + " [LoyaltyStamp]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        // Needed for onCreateOptionsMenu to run, where the search item is hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan result is handed over through the application context, so it is picked up when
        // this fragment resumes after the scanning fragment.
        scanQrValue = _appContext.getScanQrValue();
        if (scanQrValue != null && !scanQrValue.isEmpty()) {
            // The part before the first "-" must equal the pin, and the second part is the stamp
            // count the code grants.
            String[] split = scanQrValue.split("-");
            // A code without a numeric count after the pin is refused like a wrong pin.
            if (pinToVerify != null && pinToVerify.equals(split[0]) && split.length > 1 && split[1].matches("\\d+")) {
                // One less than the scanned count is pre-added here, because didEnterCorrectPin
                // below adds the final one. E.g. "-4" gives 3.
                int stampsToAdd = Integer.parseInt(split[1]) - 1;
                CommonUtils.getInstance();
                int currentCondition = CommonUtils.getIntPrefData(_appContext, "numberOfPurchase");
                // Counts of 1 or lower, or a count minus one that reaches the required number,
                // skip the pre-add; the single increment in didEnterCorrectPin still runs.
                if(stampsToAdd > 0 && stampsToAdd < numberOfPurchasesRequired) {
                    // Caps the total at the required number. E.g. required 8, saved 6, stampsToAdd
                    // 3: 9 > 8, so diff is 2 and the count becomes 8.
                    if ((currentCondition + stampsToAdd) > numberOfPurchasesRequired) {
                        int diff = (numberOfPurchasesRequired - currentCondition);
                        currentCondition += diff;
                    } else {
                        currentCondition += stampsToAdd;
                    }
                    // leave the last stamp for didEnterCorrectPin below
                    if (currentCondition == numberOfPurchasesRequired) {
                        // Continuing the example, 8 becomes 7 and is saved, and didEnterCorrectPin
                        // then raises it to 8, which shows the congratulation and sets resetStamp.
                        currentCondition = currentCondition - 1;
                    }
                    CommonUtils.getInstance();
                    CommonUtils.saveIntPrefData(getActivity(), "numberOfPurchase", currentCondition);
                }
                // Runs for every matching code, even when nothing was pre-added, and refreshes the
                // grid from the saved count.
                didEnterCorrectPin();
            } else {
                didFailEnteringCorrectPin();
            }
            // Clearing the value makes each scan count once; a later resume without a new scan
            // falls through to setTitle only.
            _appContext.setScanQrValue(null);
        }
        setTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_stamp_card_widget, container, false);
        // Text colour is stored here and applied to the labels only once the loader has filled
        // them.
        pageBgColor = NorrirexAppDesignBuilder.getInstance(_appContext).getOtherWidgetStyle().getPageBgColor();
        pageTxtColor = NorrirexAppDesignBuilder.getInstance(_appContext).getOtherWidgetStyle().getPageTxtColor();
        return view;
    }

    Button.OnClickListener stampButtonClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is created in onViewCreated, so this listener relies on that having run.
            pinEntryDialog.show();
        }
    };
    Button.OnClickListener qrScanButtonClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the scanning fragment this widget's ids and parent id, so it gets the same
            // context as this card.
            Bundle widgetArgs = new Bundle();
            RequestData childRequestData = new RequestData();
            childRequestData.setWidgetId(widgetId);
            childRequestData.setWidgetTypeId(widgetTypeId);
            childRequestData.setWidgetParentId(parentWidgetId);
            widgetArgs.putParcelable("requestData", childRequestData);
            // A null result means no implementation was found and the click does nothing.
            Fragment scanQRWidgetFragment = widgetHandler.loadWidgetImplementation(widgetId, "29");

            if (scanQRWidgetFragment != null) {
                scanQRWidgetFragment.setArguments(widgetArgs);
                widgetHandler.commitFragment(getFragmentManager(), scanQRWidgetFragment, "29");
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Uses the app's default-screen background bitmap for the root container.
        Bitmap widgetImage = _appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN);
        BitmapDrawable background = new BitmapDrawable(widgetImage);
        ((LinearLayout)view.findViewById(R.id.root_container)).setBackgroundDrawable(background);
        gridView = (GridView) view.findViewById(R.id.number_of_purchases_grid);
        // The adapter is bound to stampsList while it is still empty; cells appear only after the
        // loader calls fillData.
        stampCardAdapter = new LoyaltyStampCardAdapter(getActivity(), R.layout.fragment_loyaltystamp_item_view, stampsList);

        gridView.setAdapter(stampCardAdapter);
        loyalityDescription = (TextView) view.findViewById(R.id.loyality_offer_description);
        // Grid cells do nothing when tapped; stamps change only through the pin dialog or a scan.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
        // At this point pinToVerify is normally still null; the loaded pin reaches the controller
        // later through PinEntryDialogController.setPinToVerify in onPostExecute.
        pinEntryDialog = PinEntryDialogController.getEntryDialog(getActivity(),this, pinToVerify);
        expiryDateLbl = (TextView) view.findViewById(R.id.expiry_date_lbl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expiryDateLbl.getLayoutParams();
        // Pushes the expiry label down by a fifth of the screen height.
        params.setMargins(10,screenHeight/5,10,0);
        expiryDateLbl.setLayoutParams(params);

        expiryDate = (TextView) view.findViewById(R.id.expiry_date);
        staffRedeemMsg = (TextView) view.findViewById(R.id.staff_redeem_msg);
        stampButton = (Button)view.findViewById(R.id.stamp_button);
        stampButton.setOnClickListener(stampButtonClickListener);

        qrscan_button = (Button)view.findViewById(R.id.qrscan_button);
        qrscan_button.setOnClickListener(qrScanButtonClickListener);
        // Started on every view creation, so returning to this fragment reloads the widget and
        // rebuilds the grid.
        new DataWorkerAsyncTask(getActivity()).execute(widgetId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails fast with a descriptive message when the host activity does not implement
        // the listener.
        try {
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
    /**
     * Called from onResume, so the action bar shows the widget title each time the card is shown;
     * assumes an AppCompatActivity host with an action bar.
     */
    @Override
    public void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item may not exist in the inflated menu, hence the null check.
        MenuItem searchVisibility = menu.findItem(R.id.action_search);
        if (searchVisibility != null)
            searchVisibility.setVisible(false);
    }
    /**
     * Shows a "Loading..." progress dialog, fetches the widget off the main thread, then fills
     * labels and the grid on the main thread.
     */
    private class DataWorkerAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {
        private ProgressDialog dialog;
        private Context context;
        public DataWorkerAsyncTask(Context context) {
            this.context =  context;
            dialog = new ProgressDialog(this.context);
        }
        @Override
        protected NorriRexWidget doInBackground(String... params) {
            try {
                // Any exception is swallowed, so a failed fetch returns the field's previous value
                // rather than failing the task.
                loyaltyStampCardWidget = widgetHandler.getWidgetById(params[0], false);
            } catch(Exception ex) {
            }
            return loyaltyStampCardWidget;
        }
        @Override
        protected void onPostExecute(NorriRexWidget response) {
            super.onPostExecute(response);
            // With a null response no labels or grid are set, but the progress dialog is still
            // dismissed below.
            if(response != null) {
                widgetId = response.getId();
                Map<String, String> widgetAttributesMap = widgetHandler.getWidgetAttributeMap(response.getWidget_attributes());
                // A missing attribute defaults to "0"; a non-numeric value makes the parseInt
                // below throw.
                String reqPurchase = widgetAttributesMap.get("Number of purchases required") !=null?widgetAttributesMap.get("Number of purchases required"):"0";
                numberOfPurchasesRequired = Integer.parseInt(reqPurchase);
                if(numberOfPurchasesRequired > 0){
                    totalStamps = numberOfPurchasesRequired +1;
                }
                String description = widgetAttributesMap.get("Description");
                if(description != null) {
                    loyalityDescription.setText(description);
                } else {
                    loyalityDescription.setVisibility(View.GONE);
                }
                loyalityDescription.setTextColor(pageTxtColor);
                String expiryDateStr = widgetAttributesMap.get("Expiry date");
                if(expiryDateStr != null) {
                    expiryDate.setText(expiryDateStr);
                } else {
                    expiryDate.setVisibility(View.GONE);
                }
                expiryDate.setTextColor(pageTxtColor);
                expiryDateLbl.setTextColor(pageTxtColor);
                staffRedeemMsg.setTextColor(pageTxtColor);
                // The pin is kept here for scan checks in onResume and passed to the dialog
                // controller for typed entries.
                pinToVerify = widgetAttributesMap.get("Pin number to redeem");
                PinEntryDialogController.setPinToVerify(pinToVerify);
                CommonUtils.getInstance();
                // The count is read here and read again inside fillData.
                numberOfUserPurchase = CommonUtils.getIntPrefData(context, "numberOfPurchase");
                // Half the stamp count, bumped to an even number. E.g. 9 stamps gives 4 columns;
                // 10 stamps gives 5, raised to 6.
                int stampColums = totalStamps/2;
                if(stampColums%2 != 0) {
                    stampColums = stampColums+1;
                }
                gridView.setNumColumns(stampColums);
                // Must come after numberOfPurchasesRequired and totalStamps are set, since
                // fillData builds cells from both.
                fillData();
                stampCardAdapter.setData(stampsList);
                stampCardAdapter.notifyDataSetChanged();
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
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
     * Rebuilds every cell from the saved count. E.g. required 5, count 3: totalStamps 6, cells "1"
     * to "3" filled, "4" and "5" empty, then an unfilled "Free" cell; 6 is even so no padding
     * cell.
     */
    private void fillData() {
        stampsList.clear();
        CommonUtils.getInstance();
        numberOfUserPurchase = CommonUtils.getIntPrefData(_appContext, "numberOfPurchase");
        boolean isRedeemable = false;
        // An exact match with the required count shows the staff redeem message and hides the scan
        // button, and the final cell and the padding cell carry the redeemable flag.
        if(numberOfPurchasesRequired == numberOfUserPurchase){
            staffRedeemMsg.setVisibility(View.VISIBLE);
            qrscan_button.setVisibility(View.INVISIBLE);
            isRedeemable = true;
        }
        // Each cell's second flag is true when its 1-based position is within the saved count; the
        // third flag is false for all but the last cell.
        for(int i=0;i<totalStamps;i++) {
            String stampValue =  String.valueOf((i+1));
            StampRecord stampRecord = null;
            // The last position is always labelled "Free" instead of its number.
            if((i+1) == totalStamps) {
                if(((i+1) <= numberOfUserPurchase) && numberOfUserPurchase > 0) {
                    stampRecord = new StampRecord("Free", true, isRedeemable);
                } else {
                    stampRecord = new StampRecord("Free", false, isRedeemable);
                }
            } else {
                if(((i+1) <= numberOfUserPurchase) && numberOfUserPurchase > 0) {
                    stampRecord = new StampRecord(stampValue, true, false);
                } else {
                    stampRecord = new StampRecord(stampValue, false, false);
                }
            }
            stampsList.add(stampRecord);
        }
        //automatically adding blank record if odd number of stamps.
        if(totalStamps%2 == 1){
            StampRecord stampRecord = new StampRecord("", false, isRedeemable);
            stampsList.add(stampRecord);
        }
    }
    /**
     * One-off dialog whose OK button only closes it; cancelable, so back or an outside tap also
     * closes it.
     */
    private void showAlert(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(Boolean.TRUE);
        // The empty handler is enough, since pressing the button dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
    /**
     * Shared by typed pin entry and matching scans; either empties a completed card or adds one
     * stamp, then rebuilds the grid.
     */
    @Override
    public void didEnterCorrectPin() {
        CommonUtils.getInstance();
        int  currentCondition = CommonUtils.getIntPrefData(_appContext, "numberOfPurchase");
        CommonUtils.getInstance();
        // Set in the branch below when the card was completed, so this call is the staff
        // redemption of that card.
        boolean isResetStamp = CommonUtils.getBooleanPrefData(getActivity(), "resetStamp", false);
        if(isResetStamp){
            CommonUtils.getInstance();
            // Resets the count, the last-purchase date and the flag together, and restores the
            // scan button hidden by fillData.
            CommonUtils.saveIntPrefData(getActivity(),"numberOfPurchase", 0);
            CommonUtils.getInstance();
            CommonUtils.saveStringPrefData(getActivity(), "lastPurchaseDate", null);
            CommonUtils.getInstance();
            CommonUtils.saveBooleanPrefData(getActivity(), "resetStamp", false);
            staffRedeemMsg.setVisibility(View.GONE);
            qrscan_button.setVisibility(View.VISIBLE);
        } else {
            CommonUtils.getInstance();
            // Adds exactly one stamp and records today's date as yyyy-MM-dd under
            // "lastPurchaseDate".
            CommonUtils.saveIntPrefData(getActivity(), "numberOfPurchase", (currentCondition + 1));
            Date today = new Date();
            CommonUtils.getInstance();
            String todayDate = CommonUtils.formatDate("yyyy-MM-dd",today);
            CommonUtils.getInstance();
            CommonUtils.saveStringPrefData(getActivity(), "lastPurchaseDate", todayDate);
            // Only an exact hit on the required count triggers this. E.g. required 8, saved 7: the
            // new count 8 shows the alert and sets resetStamp, so the next correct pin resets to
            // 0.
            if (numberOfPurchasesRequired == (currentCondition + 1)) {
                showAlert(getString(R.string.congratulations_str), getString(R.string.redeem_msg));
                CommonUtils.getInstance();
                CommonUtils.saveBooleanPrefData(getActivity(), "resetStamp", true);
            }
        }
        // Rebuilds from the just-saved preferences, so the grid and redeem message follow
        // whichever branch ran.
        fillData();
        stampCardAdapter.setData(stampsList);
        stampCardAdapter.notifyDataSetChanged();
    }

    /**
     * Used both for a wrong typed pin and for a scanned value that does not match; only a short
     * toast is shown and no state changes.
     */
    @Override
    public void didFailEnteringCorrectPin() {
        Toast.makeText(getActivity(),"Incorrect pin!", Toast.LENGTH_SHORT).show();
    }
}
