/*
 * Final intro page: shows the shared title, description and icon with no switch list. When the
 * user moves on, it posts an IntroFinishEvent on the default EventBus, which IntroWidget handles
 * by calling its finish listener.
 */
package com.norrirex.ui.widget.support.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.R;
import com.norrirex.events.IntroFinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Onboarding page user to wrap up app intro.
 */
public class DonePageFragment extends IntroScreenPageFragment {

    public DonePageFragment() {
    }

    public static DonePageFragment create() {
        DonePageFragment introPageThree = new DonePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, "Done");
        args.putString(ARG_DESC, "You're all done. Start using the app!");
        args.putInt(ARG_ICON, R.drawable.ic_baseline_check_circle_24px);
        introPageThree.setArguments(args);
        return introPageThree;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Hides the switch list because this page never gives it an adapter.
        switches.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onNext() {
        // There is no state to report; the event alone ends the flow.
        EventBus.getDefault().post(new IntroFinishEvent());
    }
}
