/*
 * Starts NorrirexCMSAppService with a CMSUser built from the form and a result receiver aimed at
 * this fragment. The answer comes back through onReceiveResult. The click shows a progress dialog,
 * which every result dismisses. A failure shows the service's message in an alert. A success
 * stores the sign-in flag and the user through CommonUtils, then pops this fragment off the back
 * stack. The push opt-in is read from the "profileEnablePush" preference and is true when unset.
 */
package com.norrirex.ui.widget.support.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norrirex.R;
import com.norrirex.base.NorriRexResultReceiver;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.CMSUser;
import com.norrirex.service.NorrirexCMSAppService;
import com.norrirex.ui.widget.BaseFragment;

/**
 * Registration form (name, email, mobile, date of birth, gender) opened from the profile's
 * sign-in button. A successful registration signs the user in and returns to the profile.
 */
public class RegisterWidget extends BaseFragment implements NorriRexResultReceiver.Receiver {

    /**
     * These fields are set in onCreateView and read only when the button is clicked.
     */
    private EditText nameField = null;
    private EditText emailField = null;
    private EditText mobileField = null;
    private EditText dobField = null;
    private RadioButton maleButton = null;
    /**
     * Kept so onReceiveResult can dismiss it; it stays null until the first click.
     */
    private ProgressDialog pDialog = null;
    /**
     * Created once per fragment, so every request reports back to this same fragment.
     */
    private NorriRexResultReceiver mReceiver = null;

    public RegisterWidget() {
        // Required empty public constructor
    }

    /**
     * Shows an alert with a single OK button.
     */
    public static void showErrorAlert(Context context, String title, String message) {
        // With a null listener, OK simply closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Sends the user to the CMS through NorrirexCMSAppService; the receiver gets code 1 with
     * "cmsUser", or code 0 with "message". optInPush is sent as the push opt-in ("1"/"0").
     */
    public static void registerUser(NorriRexResultReceiver receiver, Context context, String name, String email,
                                    String mobile, String dob, boolean isMale, boolean optInPush) {
        CMSUser user = new CMSUser();
        user.setName(name);
        user.setEmail(email);
        user.setPhone(mobile);
        user.setDate_of_birth(dob);
        // Only the male radio button is read: any other state, including neither button checked,
        // is sent as "Female".
        user.setGender(isMale ? "Male" : "Female");
        user.setPush_notifications(optInPush ? ApplicationConstants.IS_ON : "0");

        Intent serviceIntent = new Intent(context, NorrirexCMSAppService.class);
        serviceIntent.putExtra("cmsUser", user);
        serviceIntent.putExtra("receiver", receiver);
        context.startService(serviceIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is made on the thread running onCreate, the main thread, so results arrive
        // where dialogs and fragment transactions can be used.
        mReceiver = new NorriRexResultReceiver(new Handler());
        mReceiver.setReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_widget, container, false);
        nameField = (EditText) view.findViewById(R.id.register_name);
        emailField = (EditText) view.findViewById(R.id.register_email);
        mobileField = (EditText) view.findViewById(R.id.register_mobile);
        dobField = (EditText) view.findViewById(R.id.register_dob);
        maleButton = (RadioButton) view.findViewById(R.id.register_male);
        ((Button) view.findViewById(R.id.register_button)).setOnClickListener(registerClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    private View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Field values are sent exactly as typed; the date of birth is free text.
            pDialog = ProgressDialog.show(getActivity(), null, "Please wait...");
            registerUser(mReceiver, getActivity(), nameField.getText().toString(),
                    emailField.getText().toString(), mobileField.getText().toString(),
                    dobField.getText().toString(), maleButton.isChecked(),
                    CommonUtils.getBooleanPrefData(getActivity(), "profileEnablePush", true));
        }
    };

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (pDialog != null)
            pDialog.dismiss();
        // Result codes other than these two only dismiss the dialog.
        switch (resultCode) {
            case ApplicationConstants.RESULT_FAIL:
                showErrorAlert(getActivity(), getString(R.string.Error), resultData.getString("message"));
                break;
            case ApplicationConstants.RESULT_SUCCESS:
                CMSUser user = resultData.getParcelable("cmsUser");
                // The sign-in flag and the user are saved before the pop, so the profile shown
                // next can read them.
                CommonUtils.saveBooleanPrefData(getActivity(), "profileSignIn", true);
                CommonUtils.saveUserData(getActivity(), user);
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Called from onResume, so the title is set again each time this fragment returns to the
     * front.
     */
    @Override
    public void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.register_label);
    }
}
