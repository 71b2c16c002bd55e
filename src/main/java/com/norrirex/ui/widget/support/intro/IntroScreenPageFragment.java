/*
 * Base class for every intro page. It inflates one shared page layout, fills its title,
 * description and icon from the arguments set by each subclass's create factory, and exposes the
 * layout's views as protected fields. Subclasses call super.onCreateView first, then either attach
 * an adapter to the switch list or hide it. The thumb colour list built here is used by every
 * SwitchItemViewHolder of the same fragment, since that inner class reads it from its outer
 * instance. IntroWidget calls onNext on the current page when its forward button is tapped.
 */
package com.norrirex.ui.widget.support.intro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;

public abstract class IntroScreenPageFragment extends Fragment implements IntroWidget.NextListener {

    /**
     * Argument keys written by the subclasses' create factories and read only by onCreateView
     * below.
     */
    public static final String ARG_TITLE = "titleView";
    public static final String ARG_DESC = "desc";
    public static final String ARG_ICON = "icon";

    protected ImageView iconView;
    protected TextView descriptionView;
    protected ColorStateList thumbStates;
    protected TextView titleView;
    protected RecyclerView switches;
    protected TextInputLayout inputName;
    protected TextInputLayout inputEmail;

    private Context context;

    public IntroScreenPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_intro_single_page, container, false);

        // Requires arguments set by a create factory; with none, getArguments() returns null and
        // this dereference throws.
        String title = getArguments().getString(ARG_TITLE);
        String desc = getArguments().getString(ARG_DESC);
        int icon = getArguments().getInt(ARG_ICON);

        // ColorStateList returns the colour of the first state set the view matches, so order
        // matters. A checked thumb is blue; otherwise an enabled one is white; otherwise the empty
        // set matches anything and the thumb is gray. Example: an enabled, unchecked switch skips
        // the first entry, matches the second, and is white.
        thumbStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        getResources().getColor(R.color.blue),
                        Color.WHITE,
                        Color.GRAY
                }
        );

        iconView = (ImageView) rootView.findViewById(R.id.intro_icon);
        descriptionView = (TextView) rootView.findViewById(R.id.intro_page_description);
        titleView = (TextView) rootView.findViewById(R.id.intro_page_title);

        switches = (RecyclerView) rootView.findViewById(R.id.intro_page_switches);

        inputName = (TextInputLayout) rootView.findViewById(R.id.intro_name_input);
        inputEmail = (TextInputLayout) rootView.findViewById(R.id.intro_email_input);

        descriptionView.setText(desc);
        titleView.setText(title);
        iconView.setImageDrawable(getResources().getDrawable(icon, null));

        return rootView;
    }

    /**
     * Kept as a non-static inner class so it can read thumbStates from the fragment. It must be
     * created after onCreateView has run, or the thumb tint list it receives is still null.
     */
    public class SwitchItemViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public SwitchCompat connectSwitch;

        public SwitchItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.intro_switch_label);
            connectSwitch = (SwitchCompat) itemView.findViewById(R.id.intro_switch);
            connectSwitch.setThumbTintList(thumbStates);

            // Track tinting is applied only on Android N and above; on older versions the track
            // keeps its default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The minus sign means "state not set": a disabled switch gets a gray track, and
                // every other state matches the empty set and gets a transparent one.
                ColorStateList trackStates = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled},
                                new int[]{}
                        },
                        new int[]{
                                Color.GRAY,
                                Color.TRANSPARENT
                        }
                );

                connectSwitch.setTrackTintList(trackStates);
                // OVERLAY blends the tint with the track drawable rather than replacing its
                // colour.
                connectSwitch.setTrackTintMode(PorterDuff.Mode.OVERLAY);
            }
        }
    }
}
