/*
 * Shows an intro page with a single switch row and reports that switch's state when the user moves
 * on. onCreateView builds the shared page layout through the base class, then fills its switch
 * list with a one-row adapter. Toggling that row writes the connect flag, and onNext posts the
 * flag on the default EventBus inside a ConnectionsEvent. The flag lives only in this fragment
 * instance and starts false, so a new instance reports false until the switch is turned on.
 */
package com.norrirex.ui.widget.support.intro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norrirex.R;
import com.norrirex.events.ConnectionsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Onboarding page used to explain intent and enable social connections.
 */
public class ConnectPageFragment extends IntroScreenPageFragment {

    /**
     * Starts false to match the unchecked state that each bind gives the switch.
     */
    private boolean connectWithFacebook = false;

    public ConnectPageFragment() {
    }

    /**
     * Passes the page text and icon as fragment arguments, which the base onCreateView reads back;
     * a page built without these arguments has no Bundle there.
     */
    public static ConnectPageFragment create() {
        ConnectPageFragment introPageOne = new ConnectPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, "Connect");
        args.putString(ARG_DESC, "Link your social accounts to enable more interactions within the app");
        args.putInt(ARG_ICON, R.drawable.ic_baseline_share_24px);
        introPageOne.setArguments(args);
        return introPageOne;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // switches is assigned inside super.onCreateView, so this must run after that call.
        switches.setLayoutManager(new LinearLayoutManager(getContext()));
        switches.setAdapter(new ConnectAdapter());
        return rootView;
    }

    public boolean isConnectWithFacebook() {
        return connectWithFacebook;
    }

    @Override
    public void onNext() {
        // Reads the flag at the moment of the click, so the last toggle before moving on decides
        // the value posted.
        EventBus.getDefault().post(new ConnectionsEvent(connectWithFacebook));
    }

    private class ConnectAdapter extends RecyclerView.Adapter<SwitchItemViewHolder> {

        @Override
        public SwitchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_intro_switch_item, parent, false);
            return new SwitchItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SwitchItemViewHolder holder, int position) {
            holder.label.setText(R.string.connect_with_facebook_label);
            // Binds the row unchecked, which matches the flag's starting value of false.
            holder.connectSwitch.setChecked(false);
            // From here on, each toggle overwrites the flag with the switch's new state.
            holder.connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    connectWithFacebook = isChecked;
                }
            });
        }

        @Override
        public int getItemCount() {
            // There is exactly one row, so position is always 0, and onBindViewHolder ignores it.
            return 1;
        }
    }
}
