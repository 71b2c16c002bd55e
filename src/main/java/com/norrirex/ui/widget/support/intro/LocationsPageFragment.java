/*
 * Intro page with one switch for location access. When the user moves on, it asks for location
 * permission if the switch is on and the permission isn't held; otherwise it posts
 * NotificationsEvent(true), which IntroWidget treats as the signal to advance. The switch state
 * lives in locationFlag, which each bind reads and each toggle writes. When a permission request
 * is made, this page posts nothing, and the move on happens in IntroWidget's
 * onRequestPermissionsResult.
 */
package com.norrirex.ui.widget.support.intro;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norrirex.R;
import com.norrirex.events.NotificationsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Onboarding page user to enable location permissions.
 */
public class LocationsPageFragment extends IntroScreenPageFragment {
    /**
     * Request code that IntroWidget.onRequestPermissionsResult matches on.
     */
    public static final int LOCATION_REQUEST = 1001;

    /**
     * Mirrors the location switch. It starts true, and each bind checks the switch from it.
     */
    boolean locationFlag = true;

    public LocationsPageFragment() {
    }

    /**
     * Supplies the title, description and icon arguments that the base onCreateView requires.
     */
    public static LocationsPageFragment create() {
        LocationsPageFragment introPageTwo = new LocationsPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, "Location");
        args.putString(ARG_DESC, "Allow this app to display your location on an interactive map?");
        args.putInt(ARG_ICON, R.drawable.ic_baseline_place_24px);
        introPageTwo.setArguments(args);
        return introPageTwo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        switches.setLayoutManager(new LinearLayoutManager(getContext()));
        switches.setAdapter(new LocationAdapter());
        return rootView;
    }


    @Override
    public void onNext() {
        if (locationFlag) {
            // Only fine location is checked; if it is already held, no request is made.
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Asks for fine and coarse location together in one request.
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                // The request goes through the activity. The return keeps the advance event from
                // being posted before the user answers.
                ActivityCompat.requestPermissions(getActivity(), permissions, LOCATION_REQUEST);
                return;
            }
        }

        // Reached when the switch is off or the permission is already granted. Example: with the
        // switch off, the event is posted at once and no dialog appears.
        EventBus.getDefault().post(new NotificationsEvent(true));
    }

    private class LocationAdapter extends RecyclerView.Adapter<SwitchItemViewHolder> {

        @Override
        public SwitchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_intro_switch_item, parent, false);
            return new SwitchItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SwitchItemViewHolder holder, int position) {
            // Only position 0 occurs, since getItemCount returns 1.
            switch (position) {
                case 0:
                    holder.label.setText(R.string.location_permission);
                    // Checked from the flag rather than a constant, so a rebind keeps the user's
                    // choice.
                    holder.connectSwitch.setChecked(locationFlag);
                    holder.connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each toggle copies the new state into the flag that onNext reads.
                            if (isChecked) {
                                locationFlag = true;
                            } else {
                                locationFlag = false;
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
