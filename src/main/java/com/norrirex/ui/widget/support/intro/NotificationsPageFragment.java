/*
 * Intro page with two switch rows: general notifications and planner alerts. Each toggle saves its
 * row's state under that row's own preference key through CommonUtils and also writes
 * notificationsFlag. When the user moves on, onNext posts NotificationsEvent(true) whatever either
 * switch shows, and IntroWidget advances the pager on that event. Both rows bind from fixed true
 * values, not from saved preferences or the flag.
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
import com.norrirex.common.CommonUtils;
import com.norrirex.events.NotificationsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Onboarding page user to enable notifications.
 */
public class NotificationsPageFragment extends IntroScreenPageFragment {

    /**
     * Both row listeners write it, so it reflects whichever switch was toggled last.
     */
    boolean notificationsFlag = true;

    public NotificationsPageFragment() {
    }

    /**
     * Supplies the title, description and icon arguments that the base onCreateView requires.
     */
    public static NotificationsPageFragment create() {
        NotificationsPageFragment introPageOne = new NotificationsPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, "Notifications");
        args.putString(ARG_DESC, "Opt-in to receive important notifications from us!");
        args.putInt(ARG_ICON, R.drawable.ic_baseline_notifications_24px);
        introPageOne.setArguments(args);
        return introPageOne;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        switches.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached after super.onCreateView, which is what assigns switches.
        switches.setAdapter(new NotificationAdapter());
        return rootView;
    }

    @Override
    public void onNext() {
        // Always posts true; the choices were already saved as each switch was toggled.
        EventBus.getDefault().post(new NotificationsEvent(true));
    }

    private class NotificationAdapter extends RecyclerView.Adapter<SwitchItemViewHolder> {

        @Override
        public SwitchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_intro_switch_item, parent, false);
            return new SwitchItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SwitchItemViewHolder holder, int position) {
            // Position picks the row: 0 is general notifications and 1 is planner alerts.
            // getItemCount of 2 keeps positions to these two.
            switch (position) {
                case 0:
                    holder.label.setText(R.string.general_notifications);
                    // Starts checked. Nothing is saved until the user toggles, so an untouched
                    // switch writes no preference.
                    holder.connectSwitch.setChecked(true);
                    holder.connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            notificationsFlag = isChecked;
                            // Saves immediately on each toggle, using the hosting activity as the
                            // context.
                            CommonUtils.saveBooleanPrefData(getActivity(),"profileEnablePush", isChecked);
                        }
                    });
                    break;
                case 1:
                    holder.label.setText(R.string.planner_alerts);
                    // Also starts checked; as with row 0, no preference is written unless this
                    // switch is toggled.
                    holder.connectSwitch.setChecked(true);
                    holder.connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            notificationsFlag = isChecked;
                            // A separate key stores this choice independently of the general
                            // notifications one.
                            CommonUtils.saveBooleanPrefData(getActivity(),"profileEnablePlannerAlerts", isChecked);
                        }
                    });
                    break;

            }
        }

        @Override
        public int getItemCount() {
            // Two rows, one for each case in onBindViewHolder.
            return 2;
        }
    }
}
