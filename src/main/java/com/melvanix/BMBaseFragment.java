/*
 * Base Fragment that keeps one Bundle of arguments across recreation and reports each lifecycle
 * step to Segment Analytics.
 */
package com.melvanix;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.segment.android.Analytics;

public class BMBaseFragment extends Fragment {
    protected Bundle bundle;

    public BMBaseFragment(Bundle bundle) {
        super();
        this.bundle = bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.onCreate(getActivity());
        // A constructor bundle wins; otherwise saved state is used after recreation, else the
        // Activity's intent extras, else an empty Bundle. After this, bundle is never null.
        if (bundle == null) {
            if (savedInstanceState == null) {
                bundle = getActivity().getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
            } else {
                bundle = savedInstanceState;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (bundle != null) {
            // Copies the entries into outState, which is how onCreate gets them back through
            // savedInstanceState after recreation.
            outState.putAll(bundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Analytics is told before super here, but after super in the other lifecycle methods.
        Analytics.activityPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.activityResume(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.activityStop(getActivity());
    }

}
