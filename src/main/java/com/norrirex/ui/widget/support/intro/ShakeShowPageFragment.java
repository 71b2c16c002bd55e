/*
 * Intro page that only shows its title, description and icon and hides the switch list. When the
 * user moves on, it posts NotificationsEvent(true), which IntroWidget handles by advancing to the
 * next page. IntroWidget's onCreate does not add this page to its list.
 */
package com.norrirex.ui.widget.support.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.R;
import com.norrirex.events.NotificationsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Onboarding page to explain shake a show feature.
 */
public class ShakeShowPageFragment extends IntroScreenPageFragment {

    public ShakeShowPageFragment() {
    }

    /**
     * Supplies the title, description and icon arguments that the base onCreateView requires.
     */
    public static ShakeShowPageFragment create() {
        ShakeShowPageFragment introPageThree = new ShakeShowPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, "Shake a Show");
        args.putString(ARG_DESC, "Shake your phone to view random upcoming shows!");
        args.putInt(ARG_ICON, R.drawable.ic_shake_phone);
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
        // Reuses the notifications event as the generic advance signal; the true status is what
        // makes IntroWidget move on.
        EventBus.getDefault().post(new NotificationsEvent(true));
    }
}
