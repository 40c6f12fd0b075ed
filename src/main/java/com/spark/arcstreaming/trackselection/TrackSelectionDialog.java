/*
 * Builds a tabbed dialog for choosing ExoPlayer tracks, with one tab for each renderer that has
 * track groups of video, audio or text type. Each tab is a TrackSelectionFragment hosting a
 * TrackSelectionView. newInstance reads the DefaultTrackSelector's mapped track info and
 * parameters, and initTabs creates and seeds the tab fragments before the dialog is shown. Each
 * fragment records the user's disabled flag and overrides in its own fields as the view reports
 * changes. Pressing OK runs the positive listener, which writes those fields back into the
 * selector's parameters renderer by renderer; Cancel only dismisses, and dismissal notifies the
 * optional DismissCallback and then the dismiss listener.
 */
package com.spark.arcstreaming.trackselection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.tabs.TabLayout;
import com.spark.arcstreaming.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackSelectionDialog extends DialogFragment {

    /**
     * Tab fragments keyed by renderer index; renderers without usable tracks have no entry, so the
     * keys can have gaps.
     */
    private final SparseArray<TrackSelectionFragment> trackViews;
    /**
     * Track type of each tab, in the order added. initTabs adds in ascending renderer order, which
     * matches SparseArray's ascending key order, so trackTypes.get(p) describes
     * trackViews.valueAt(p). Example: renderers 0 video, 1 audio with no groups and 2 text give
     * keys [0, 2] and types [video, text], so page 1 is renderer 2 and is titled text.
     */
    private final ArrayList<Integer> trackTypes;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DismissCallback callback;

    public TrackSelectionDialog() {
        trackViews = new SparseArray<>();
        trackTypes = new ArrayList<>();

        // Keeps this instance across activity recreation, since its tab state lives only in plain
        // fields.
        setRetainInstance(true);
    }

    /**
     * A callback to be notified when the dialog is dismissed.
     */
    public interface DismissCallback {

        /**
         * Called when the dialog is dismissed.
         */
        void onDismissed();

    }

    public static TrackSelectionDialog newInstance(
            DefaultTrackSelector trackSelector,
            DialogInterface.OnDismissListener onDismissListener) {

        // Throws when the selector has no mapped track info yet; hasTracks returns false in that
        // case and can be checked first.
        MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();

        dialog.initTabs(
                R.string.track_selection_title,
                mappedTrackInfo,
                parameters,
                /* allowAdaptiveSelections= */ true,
                /* allowMultipleOverrides= */ false,
                (dialogInterface, which) -> {
                    // Starts from the parameters read when the dialog was created, not from the
                    // selector's current ones.
                    DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
                    // Every renderer is rewritten, including those without a tab. For those,
                    // isRendererDisabled gives false and getTrackOverrides gives an empty list, so
                    // they end up enabled with no override.
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        builder.clearSelectionOverrides(i);
                        builder.setRendererDisabled(i, dialog.isRendererDisabled(i));
                        List<DefaultTrackSelector.SelectionOverride> overrides =
                                dialog.getTrackOverrides(i);
                        // Only the first override in a renderer's list is applied.
                        if (!overrides.isEmpty()) {
                            builder.setSelectionOverride(
                                    i, mappedTrackInfo.getTrackGroups(i), overrides.get(0));
                        }
                    }
                    trackSelector.setParameters(builder);
                },
                onDismissListener);
        return dialog;
    }

    /**
     * Throws for any other type; isSupportedType keeps other types out of the tabs, so page titles
     * only ever see these three.
     */
    private static String trackTypeTitle(Resources resources, int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return resources.getString(R.string.exo_track_selection_title_video);
            case C.TRACK_TYPE_AUDIO:
                return resources.getString(R.string.exo_track_selection_title_audio);
            case C.TRACK_TYPE_TEXT:
                return resources.getString(R.string.exo_track_selection_title_text);
            default:
                throw new IllegalArgumentException();
        }
    }

    private void initTabs(
            int titleId,
            MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters parameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        this.positiveListener = positiveClickListener;
        this.dismissListener = onDismissListener;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isTrackAvailable(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(i);

                TrackSelectionFragment trackView = new TrackSelectionFragment();
                // Each tab is seeded with the renderer's current disabled flag and its override
                // for that renderer's track groups, which may be null.
                trackView.initialize(
                        mappedTrackInfo,
                        i,
                        parameters.getRendererDisabled(i),
                        parameters.getSelectionOverride(i, trackGroup),
                        allowAdaptiveSelections,
                        allowMultipleOverrides);
                trackViews.put(i, trackView);
                trackTypes.add(trackType);
            }
        }
    }

    private static boolean isSupportedType(int trackType) {
        return trackType == C.TRACK_TYPE_VIDEO
                || trackType == C.TRACK_TYPE_AUDIO
                || trackType == C.TRACK_TYPE_TEXT;
    }

    private static boolean isTrackAvailable(MappedTrackInfo trackInfo, int trackIndex) {
        TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(trackIndex);
        // A renderer with no track groups gets no tab.
        if (trackGroupArray.length == 0) {
            return false;
        }
        int trackType = trackInfo.getRendererType(trackIndex);
        return isSupportedType(trackType);
    }

    public static boolean hasTracks(DefaultTrackSelector trackSelector) {
        // Null before the selector has mapped any tracks, which counts as having none.
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        return mappedTrackInfo != null && hasAvailableTracks(mappedTrackInfo);
    }

    public static boolean hasAvailableTracks(MappedTrackInfo mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isTrackAvailable(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        // The dialog has no title bar; the tabs and buttons come from the layout inflated in
        // onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("");
        return dialog;
    }

    public boolean isRendererDisabled(int id) {
        TrackSelectionFragment trackSelectionView = trackViews.get(id);
        // A renderer without a tab counts as enabled.
        return trackSelectionView != null && trackSelectionView.disabled;
    }

    public List<DefaultTrackSelector.SelectionOverride> getTrackOverrides(int id) {
        TrackSelectionFragment trackSelectionView = trackViews.get(id);
        return trackSelectionView == null ? Collections.emptyList() : trackSelectionView.overrides;
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The optional callback runs before the dismiss listener passed to newInstance.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismissed();
        }
        dismissListener.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);

        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        // The child fragment manager hosts the tab fragments.
        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip shows only when there is more than one renderer tab.
        tabLayout.setVisibility(trackViews.size() > 1 ? View.VISIBLE : View.GONE);

        // Cancel dismisses without running the positive listener, so changes held in the tab
        // fragments are never written to the selector.
        cancelButton.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(view -> {
            // OK applies the selection first, then closes the dialog.
            positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });

        return dialogView;
    }

    /**
     * Pages are the fragments built in initTabs; getItem hands back those existing instances
     * instead of creating new ones.
     */
    private final class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return trackViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return trackTypeTitle(getResources(), trackTypes.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            return trackViews.valueAt(position);
        }
    }

    public static final class TrackSelectionFragment extends Fragment
            implements TrackSelectionView.TrackSelectionListener {

        /**
         * Read directly by the dialog's isRendererDisabled and getTrackOverrides, and kept current
         * by onTrackSelectionChanged.
         */
        List<DefaultTrackSelector.SelectionOverride> overrides;
        boolean disabled;

        private MappedTrackInfo mappedTrackInfo;
        private int rendererIndex;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;

        public TrackSelectionFragment() {
            // Retained so the values set in initialize survive recreation, since they are not
            // stored in arguments.
            setRetainInstance(true);
        }

        /**
         * Must run before onCreateView, which passes these fields to the TrackSelectionView.
         */
        public void initialize(MappedTrackInfo mappedTrackInfo, int rendererIndex,
                               boolean initialIsDisabled, DefaultTrackSelector.SelectionOverride initialOverride,
                               boolean allowAdaptiveSelections, boolean allowMultipleOverrides) {
            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            this.disabled = initialIsDisabled;
            // A missing override becomes an empty list; otherwise the override becomes a
            // one-element list.
            this.overrides = initialOverride == null ? Collections.emptyList()
                    : Collections.singletonList(initialOverride);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled,
                                            List<DefaultTrackSelector.SelectionOverride> overrides) {
            this.disabled = isDisabled;
            this.overrides = overrides;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // Offers the disable option in the view; its state comes back through
            // onTrackSelectionChanged as isDisabled.
            trackSelectionView.setShowDisableOption(true);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // This fragment is the listener, so every change in the view updates disabled and
            // overrides.
            trackSelectionView.init(mappedTrackInfo, rendererIndex, disabled, overrides, null, this);
            return rootView;
        }

    }

}
