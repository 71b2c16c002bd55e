/*
 * Hosts the intro pages in a bullet pager and moves through them in response to button taps and
 * bus events. onCreate builds the page list (notifications, an optional locations page, then done)
 * in a static list and stores its size in NUM_PAGES; the pager adapter serves pages straight from
 * that list. The forward button calls onNext on the current page, each page posts an event, and
 * the @Subscribe handlers here either advance the pager or call the finish listener. Those
 * handlers only receive events between onStart and onStop. The back button and the page-change
 * listener keep button visibility and text in step with the position.
 */
package com.norrirex.ui.widget.support.intro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norrirex.R;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.events.FacebookConnectionsEvent;
import com.norrirex.events.IntroFinishEvent;
import com.norrirex.events.LocationsEvent;
import com.norrirex.events.NotificationsEvent;
import com.norrirex.events.SignupEvent;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.robohorse.pagerbullet.PagerBullet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Widget used to welcome users to app experience.
 */
public class IntroWidget extends Fragment {
    private static final String TAG = IntroWidget.class.getName();
    /**
     * Static and reassigned in onCreate, so it holds the size of the list built most recently by
     * any instance; 2 is only its value before the first onCreate.
     */
    private static int NUM_PAGES = 2;

    /**
     * Static, so every IntroWidget instance shares this list; each onCreate clears and refills it,
     * and both the pager adapter and the forward button read whatever the latest onCreate built.
     */
    private static final List<IntroScreenPageFragment> introPages = new ArrayList<>();

    private AppCompatButton rightButton;
    private AppCompatButton leftButton;
    private FinishListener finishListener;

    /**
     * Called from onConnectionsEvent and onFinishEvent; in onConnectionsEvent, the event's flag
     * picks which method runs.
     */
    public interface FinishListener {
        void onFinish();
        void onFacebookLogin();
    }

    /**
     * Implemented by each page; the forward button calls it on the page at the pager's current
     * position.
     */
    public interface NextListener {
        void onNext();
    }

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private PagerBullet viewPager;


    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * The listener is kept only in a field, so a system-recreated instance has none; the launch
     * screen replaces such an instance with a new one. The event handlers below call it directly.
     */
    public static IntroWidget newInstance(FinishListener finishListener) {

        IntroWidget fragment = new IntroWidget();
        fragment.setFinishListener(finishListener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();

        }

        // Clearing first keeps pages from an earlier onCreate from piling up in the shared static
        // list.
        introPages.clear();

        IntroScreenPageFragment introPageOne = NotificationsPageFragment.create();
        introPages.add(introPageOne);

        // The locations page is inserted only when the handler returns a non-empty list for widget
        // type id "21"; otherwise the flow has two pages. Example: with it, position 0 is
        // notifications, 1 is locations and 2 is done.
        List<NorriRexWidget> widgets = NorriRexWidgetHandler.getNorriRexWidgetHandler(getContext()).getWidgetByWidgetTypeId("21", false);
        if (widgets != null && widgets.size() > 0) {
            IntroScreenPageFragment introPageTwo = LocationsPageFragment.create();
            introPages.add(introPageTwo);
        }

        IntroScreenPageFragment introPageThree = DonePageFragment.create();
        introPages.add(introPageThree);

        // Last screen and finished button is page count minus 1 (depending on starting index 0).
        NUM_PAGES = introPages.size();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_intro_widget, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup is skipped when detached, because the style lookup below needs a non-null
        // activity.
        if (getActivity() == null) {
            return;
        }

        view.setBackgroundColor(NorrirexAppDesignBuilder.getInstance(getActivity()).getOtherWidgetStyle().getNavBarColor());

        viewPager = (PagerBullet)view.findViewById(R.id.intro_viewpager);
        // Uses the child fragment manager so the pages are nested under this fragment.
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        rightButton = (AppCompatButton)view.findViewById(R.id.intro_pages_skip);
        leftButton = (AppCompatButton)view.findViewById(R.id.intro_pages_back);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the click to the current page, and the page decides whether to advance.
                // Example: on the done page, onNext posts IntroFinishEvent, which reaches
                // onFinishEvent below.
                if (viewPager.getCurrentItem() < NUM_PAGES) {
                    IntroScreenPageFragment introPage = introPages.get(viewPager.getCurrentItem());
                    introPage.onNext();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back stops at position 0.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the bullet indicator for the newly selected position.
                viewPager.invalidateBullets();

                // onPageSelected fires only on a change of page, so these updates don't run for
                // the first page shown.
                if (position == 0) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                }

                // The last index is NUM_PAGES - 1. With three pages, position 2 shows the continue
                // label, and positions 0 and 1 show next.
                if (position == NUM_PAGES - 1) {
                    rightButton.setText(R.string.continue_label);
                } else {
                    rightButton.setText(R.string.next_label);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when the menu has no such item, hence the check.
        MenuItem search = menu.findItem(R.id.action_search);

        if (search != null) {
            search.setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so events posted while this fragment is
        // stopped are not delivered to the handlers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignupEvent(SignupEvent signupEvent) {
        // Advances only on a true status, but the keyboard is hidden either way.
        if (signupEvent.getStatus()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

        // Programmatically hide keyboard
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus; the check below covers that case.
        View focusedView = getActivity().getCurrentFocus();

        if (inputManager != null && focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationsEvent(NotificationsEvent notificationsEvent) {
        // NotificationsPageFragment, LocationsPageFragment and ShakeShowPageFragment each post
        // this event with true, so it serves as the common next-page signal.
        if (notificationsEvent.getStatus()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationsEvent(LocationsEvent locationsEvent) {
        // Follows the same rule as the other status events: it advances one page only on true.
        if (locationsEvent.getStatus()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionsEvent(FacebookConnectionsEvent connectionsEvent) {
        // Does not move the pager; the event's flag only chooses which listener method runs.
        if (connectionsEvent.getFacebook()) {
            finishListener.onFacebookLogin();
        } else {
            finishListener.onFinish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(IntroFinishEvent introFinishEvent) {
        // Posted by DonePageFragment.onNext.
        finishListener.onFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code that LocationsPageFragment passes with its permission
            // request.
            case LocationsPageFragment.LOCATION_REQUEST: {

                if (grantResults.length > 0) {
                    int locationStatus = grantResults[0];

                    switch (locationStatus) {
                        case PackageManager.PERMISSION_GRANTED:
                            break;
                    }
                }

                // Advances whether the permission was granted or denied, and even when no results
                // came back. Example: a denied result still moves from the locations page to the
                // done page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Pager adapter that serves the intro pages in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in the static list rather than creating new pages.
            return introPages.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the static NUM_PAGES, which equals introPages.size() after
            // onCreate.
            return NUM_PAGES;
        }
    }
}
