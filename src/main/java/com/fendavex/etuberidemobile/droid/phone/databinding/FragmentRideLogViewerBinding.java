/*
 * Binds the ride-log viewer layout, R.layout.fragment_ride_log_viewer, to typed references.
 * inflate builds the view tree, and bind walks that tree, looking up each required child by
 * resource ID and passing all of them to the private constructor in one positional call. The
 * resulting object holds only final references, so once built it never changes, and every public
 * field points into the same tree that getRoot returns. bind checks the IDs one at a time and
 * stops at the first one it cannot find, throwing a NullPointerException that names that ID, so a
 * binding is either complete or never created. Callers either inflate through this class or pass
 * an already inflated tree to bind, and the root of that tree must be a FrameLayout.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.AutoFontFitTextView;
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.BasicInformationView;
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.GraphIndicator;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVectorView;
import com.fendavex.etuberidemobile.droid.phone.views.BarChartOneLineView;
import com.fendavex.etuberidemobile.droid.phone.views.CustomMapView;

/**
 * Implements ViewBinding, whose contract is getRoot; every other member is a field set once by the
 * constructor. Instances come only from the static bind, because the constructor is private.
 */
public final class FragmentRideLogViewerBinding implements ViewBinding {
    /**
     * The top of the inflated tree, returned by getRoot. It is the same View object that bind
     * received, cast to FrameLayout, so holding this binding keeps the whole tree and every child
     * field below reachable.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public field here is typed to the exact class its lookup assigns. If the layout
     * declares a different, unrelated class under the same ID, bind fails with a
     * ClassCastException at that lookup and never reaches the missing-ID path.
     */
    @NonNull
    public final FrameLayout assistProfile1Container;

    @NonNull
    public final FrameLayout assistProfile2Container;

    /**
     * The two front bar charts, low and top, share one type with the profile charts and rear
     * charts below, so the types alone do not stop code from passing one chart where another was
     * meant.
     */
    @NonNull
    public final BarChartOneLineView barChartFrontLow;

    @NonNull
    public final BarChartOneLineView barChartFrontTop;

    /**
     * Each assist profile has one overall chart plus five charts with the suffixes Eco, High,
     * Normal, Off and Walk. Profile 1 and profile 2 have matching sets of six fields, so a change
     * to one set usually needs the same change in the other.
     */
    @NonNull
    public final BarChartOneLineView barChartProfile1;

    @NonNull
    public final BarChartOneLineView barChartProfile1Eco;

    @NonNull
    public final BarChartOneLineView barChartProfile1High;

    @NonNull
    public final BarChartOneLineView barChartProfile1Normal;

    @NonNull
    public final BarChartOneLineView barChartProfile1Off;

    @NonNull
    public final BarChartOneLineView barChartProfile1Walk;

    @NonNull
    public final BarChartOneLineView barChartProfile2;

    @NonNull
    public final BarChartOneLineView barChartProfile2Eco;

    @NonNull
    public final BarChartOneLineView barChartProfile2High;

    @NonNull
    public final BarChartOneLineView barChartProfile2Normal;

    @NonNull
    public final BarChartOneLineView barChartProfile2Off;

    @NonNull
    public final BarChartOneLineView barChartProfile2Walk;

    /**
     * The twelve rear charts are declared in the text-sort order of their names, which is 1, 10,
     * 11, 12, then 2 through 9, not numeric order. The constructor and bind use the same order, so
     * code that walks them in declaration order sees 10 right after 1.
     */
    @NonNull
    public final BarChartOneLineView barChartRear1;

    @NonNull
    public final BarChartOneLineView barChartRear10;

    @NonNull
    public final BarChartOneLineView barChartRear11;

    @NonNull
    public final BarChartOneLineView barChartRear12;

    @NonNull
    public final BarChartOneLineView barChartRear2;

    @NonNull
    public final BarChartOneLineView barChartRear3;

    @NonNull
    public final BarChartOneLineView barChartRear4;

    @NonNull
    public final BarChartOneLineView barChartRear5;

    @NonNull
    public final BarChartOneLineView barChartRear6;

    @NonNull
    public final BarChartOneLineView barChartRear7;

    @NonNull
    public final BarChartOneLineView barChartRear8;

    @NonNull
    public final BarChartOneLineView barChartRear9;

    /**
     * Twelve basic-information views, in the same text-sort order as the rear charts: 1, 10, 11,
     * 12, then 2 through 9.
     */
    @NonNull
    public final BasicInformationView basicInformation1;

    @NonNull
    public final BasicInformationView basicInformation10;

    @NonNull
    public final BasicInformationView basicInformation11;

    @NonNull
    public final BasicInformationView basicInformation12;

    @NonNull
    public final BasicInformationView basicInformation2;

    @NonNull
    public final BasicInformationView basicInformation3;

    @NonNull
    public final BasicInformationView basicInformation4;

    @NonNull
    public final BasicInformationView basicInformation5;

    @NonNull
    public final BasicInformationView basicInformation6;

    @NonNull
    public final BasicInformationView basicInformation7;

    @NonNull
    public final BasicInformationView basicInformation8;

    @NonNull
    public final BasicInformationView basicInformation9;

    /**
     * Three buttons. bind only finds them and attaches no listeners, so any click handling is set
     * up by the code that holds this binding.
     */
    @NonNull
    public final Button buttonDeleteRideLog;

    @NonNull
    public final Button buttonLow;

    @NonNull
    public final Button buttonTop;

    /**
     * Typed as ConstraintLayout, the only field of that class in this binding. Its name suggests
     * it is tied to the two guideline fields below, but those guidelines are bound as separate
     * fields.
     */
    @NonNull
    public final ConstraintLayout constraintLeftAndRightPowerGraph;

    /**
     * Left and right force-vector views are two separate fields of the same type. Which one counts
     * as left depends only on the IDs force_vector_left and force_vector_right in the layout.
     */
    @NonNull
    public final ForceVectorView forceVectorLeft;

    @NonNull
    public final ForceVectorView forceVectorRight;

    /**
     * gearGraphContainer is a FrameLayout and gearGraphTitleContainer is a LinearLayout. Both are
     * required, even where code only reaches the views inside them.
     */
    @NonNull
    public final FrameLayout gearGraphContainer;

    @NonNull
    public final LinearLayout gearGraphTitleContainer;

    /**
     * Guideline fields are bound like any other view, so a layout change that drops either
     * guideline makes bind throw even if no code ever reads that field.
     */
    @NonNull
    public final Guideline guidelineForceVectorLeftOver;

    @NonNull
    public final Guideline guidelineForceVectorRightOver;

    /**
     * The front and rear gear images are plain ImageView fields. bind sets no image on them, so
     * each shows whatever the layout gives it.
     */
    @NonNull
    public final ImageView imageGearFront;

    @NonNull
    public final ImageView imageGearRear;

    /**
     * GraphIndicator and the ViewPager2 field pagerLineGraph are separate fields. Nothing in this
     * class links the indicator to the pager, so any coupling is made by the code that uses the
     * binding.
     */
    @NonNull
    public final GraphIndicator indicator;

    /**
     * The seven fields named linear are LinearLayout views, bound separately from whatever they
     * contain. Removing any one of them from the layout makes bind fail even if no code reads it.
     */
    @NonNull
    public final LinearLayout linearBarChartAssistProfile1;

    @NonNull
    public final LinearLayout linearBarChartAssistProfile2;

    @NonNull
    public final LinearLayout linearBarChartGearFront;

    @NonNull
    public final LinearLayout linearBarChartGearRear;

    @NonNull
    public final LinearLayout linearBarChartUsageRatio;

    @NonNull
    public final LinearLayout linearBasicInformation;

    @NonNull
    public final LinearLayout linearLowTopButtons;

    /**
     * The map container, the map view and the map background are three separate required views.
     * Having the map view alone is not enough for bind to succeed.
     */
    @NonNull
    public final FrameLayout mapImageContainer;

    /**
     * ViewPager2 is bound as found, and this class attaches no adapter to it.
     */
    @NonNull
    public final ViewPager2 pagerLineGraph;

    /**
     * Seven ProgressBar fields. bind changes neither their visibility nor their progress, so each
     * starts in whatever state the layout declares.
     */
    @NonNull
    public final ProgressBar progressAssistProfile;

    @NonNull
    public final ProgressBar progressAssistProfile1;

    @NonNull
    public final ProgressBar progressAssistProfile2;

    @NonNull
    public final ProgressBar progressGearFront;

    @NonNull
    public final ProgressBar progressGearRear;

    @NonNull
    public final ProgressBar progressLeftAndRightPower;

    @NonNull
    public final ProgressBar progressMap;

    /**
     * The two radio buttons and their group are three distinct fields. radioGroup sits between the
     * two buttons because the fields follow the text-sort order of their names.
     */
    @NonNull
    public final RadioButton radioDistance;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton radioTime;

    /**
     * The ScrollView is bound directly, so its scroll position can be read or set without
     * searching the tree. Like every other field, it must be present.
     */
    @NonNull
    public final ScrollView scrollView;

    /**
     * Ten of the eleven text fields are AutoFontFitTextView; textNoRoute is the one plain
     * TextView.
     */
    @NonNull
    public final AutoFontFitTextView textAssist;

    @NonNull
    public final AutoFontFitTextView textAssistProfile1;

    @NonNull
    public final AutoFontFitTextView textAssistProfile2;

    @NonNull
    public final AutoFontFitTextView textGearFront;

    @NonNull
    public final AutoFontFitTextView textGearGraph;

    @NonNull
    public final AutoFontFitTextView textGearRear;

    @NonNull
    public final AutoFontFitTextView textGraph;

    @NonNull
    public final AutoFontFitTextView textItemLogViewTitle;

    @NonNull
    public final AutoFontFitTextView textLeftAndRightPower;

    /**
     * Declared as TextView, so the layout may put a TextView or any subclass under text_no_route
     * and the lookup still succeeds.
     */
    @NonNull
    public final TextView textNoRoute;

    @NonNull
    public final AutoFontFitTextView textUsageRatio;

    /**
     * Two fields for usage-ratio content: usageRatioContainer is a FrameLayout and
     * linearBarChartUsageRatio is a LinearLayout, and both are required.
     */
    @NonNull
    public final FrameLayout usageRatioContainer;

    /**
     * The map view is a CustomMapView, found like every other child. bind forwards no lifecycle
     * calls to it.
     */
    @NonNull
    public final CustomMapView viewMap;

    /**
     * Typed as plain View, so the layout may use any View subclass under this ID without breaking
     * the lookup.
     */
    @NonNull
    public final View viewMapBackground;

    /**
     * Private, so only bind can create a binding, and bind calls it only after checking every
     * reference. The parameters are positional and many share a type, so swapping two arguments of
     * the same type in bind still compiles but binds the wrong views.
     */
    private FragmentRideLogViewerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout assistProfile1Container,
            @NonNull FrameLayout assistProfile2Container,
            @NonNull BarChartOneLineView barChartFrontLow,
            @NonNull BarChartOneLineView barChartFrontTop,
            @NonNull BarChartOneLineView barChartProfile1,
            @NonNull BarChartOneLineView barChartProfile1Eco,
            @NonNull BarChartOneLineView barChartProfile1High,
            @NonNull BarChartOneLineView barChartProfile1Normal,
            @NonNull BarChartOneLineView barChartProfile1Off,
            @NonNull BarChartOneLineView barChartProfile1Walk,
            @NonNull BarChartOneLineView barChartProfile2,
            @NonNull BarChartOneLineView barChartProfile2Eco,
            @NonNull BarChartOneLineView barChartProfile2High,
            @NonNull BarChartOneLineView barChartProfile2Normal,
            @NonNull BarChartOneLineView barChartProfile2Off,
            @NonNull BarChartOneLineView barChartProfile2Walk,
            @NonNull BarChartOneLineView barChartRear1, @NonNull BarChartOneLineView barChartRear10,
            @NonNull BarChartOneLineView barChartRear11, @NonNull BarChartOneLineView barChartRear12,
            @NonNull BarChartOneLineView barChartRear2, @NonNull BarChartOneLineView barChartRear3,
            @NonNull BarChartOneLineView barChartRear4, @NonNull BarChartOneLineView barChartRear5,
            @NonNull BarChartOneLineView barChartRear6, @NonNull BarChartOneLineView barChartRear7,
            @NonNull BarChartOneLineView barChartRear8, @NonNull BarChartOneLineView barChartRear9,
            @NonNull BasicInformationView basicInformation1,
            @NonNull BasicInformationView basicInformation10,
            @NonNull BasicInformationView basicInformation11,
            @NonNull BasicInformationView basicInformation12,
            @NonNull BasicInformationView basicInformation2,
            @NonNull BasicInformationView basicInformation3,
            @NonNull BasicInformationView basicInformation4,
            @NonNull BasicInformationView basicInformation5,
            @NonNull BasicInformationView basicInformation6,
            @NonNull BasicInformationView basicInformation7,
            @NonNull BasicInformationView basicInformation8,
            @NonNull BasicInformationView basicInformation9,
            @NonNull Button buttonDeleteRideLog,
            @NonNull Button buttonLow,
            @NonNull Button buttonTop,
            @NonNull ConstraintLayout constraintLeftAndRightPowerGraph,
            @NonNull ForceVectorView forceVectorLeft,
            @NonNull ForceVectorView forceVectorRight,
            @NonNull FrameLayout gearGraphContainer,
            @NonNull LinearLayout gearGraphTitleContainer,
            @NonNull Guideline guidelineForceVectorLeftOver,
            @NonNull Guideline guidelineForceVectorRightOver,
            @NonNull ImageView imageGearFront,
            @NonNull ImageView imageGearRear,
            @NonNull GraphIndicator indicator,
            @NonNull LinearLayout linearBarChartAssistProfile1,
            @NonNull LinearLayout linearBarChartAssistProfile2,
            @NonNull LinearLayout linearBarChartGearFront,
            @NonNull LinearLayout linearBarChartGearRear,
            @NonNull LinearLayout linearBarChartUsageRatio,
            @NonNull LinearLayout linearBasicInformation,
            @NonNull LinearLayout linearLowTopButtons,
            @NonNull FrameLayout mapImageContainer,
            @NonNull ViewPager2 pagerLineGraph,
            @NonNull ProgressBar progressAssistProfile,
            @NonNull ProgressBar progressAssistProfile1,
            @NonNull ProgressBar progressAssistProfile2,
            @NonNull ProgressBar progressGearFront,
            @NonNull ProgressBar progressGearRear,
            @NonNull ProgressBar progressLeftAndRightPower,
            @NonNull ProgressBar progressMap,
            @NonNull RadioButton radioDistance,
            @NonNull RadioGroup radioGroup,
            @NonNull RadioButton radioTime,
            @NonNull ScrollView scrollView,
            @NonNull AutoFontFitTextView textAssist,
            @NonNull AutoFontFitTextView textAssistProfile1,
            @NonNull AutoFontFitTextView textAssistProfile2,
            @NonNull AutoFontFitTextView textGearFront,
            @NonNull AutoFontFitTextView textGearGraph,
            @NonNull AutoFontFitTextView textGearRear,
            @NonNull AutoFontFitTextView textGraph,
            @NonNull AutoFontFitTextView textItemLogViewTitle,
            @NonNull AutoFontFitTextView textLeftAndRightPower,
            @NonNull TextView textNoRoute,
            @NonNull AutoFontFitTextView textUsageRatio,
            @NonNull FrameLayout usageRatioContainer,
            @NonNull CustomMapView viewMap,
            @NonNull View viewMapBackground) {
        // Plain assignments with no checks. The non-null guarantee on the fields comes entirely
        // from the null tests in bind, not from this constructor.
        this.rootView = rootView;
        this.assistProfile1Container = assistProfile1Container;
        this.assistProfile2Container = assistProfile2Container;
        this.barChartFrontLow = barChartFrontLow;
        this.barChartFrontTop = barChartFrontTop;
        this.barChartProfile1 = barChartProfile1;
        this.barChartProfile1Eco = barChartProfile1Eco;
        this.barChartProfile1High = barChartProfile1High;
        this.barChartProfile1Normal = barChartProfile1Normal;
        this.barChartProfile1Off = barChartProfile1Off;
        this.barChartProfile1Walk = barChartProfile1Walk;
        this.barChartProfile2 = barChartProfile2;
        this.barChartProfile2Eco = barChartProfile2Eco;
        this.barChartProfile2High = barChartProfile2High;
        this.barChartProfile2Normal = barChartProfile2Normal;
        this.barChartProfile2Off = barChartProfile2Off;
        this.barChartProfile2Walk = barChartProfile2Walk;
        this.barChartRear1 = barChartRear1;
        this.barChartRear10 = barChartRear10;
        this.barChartRear11 = barChartRear11;
        this.barChartRear12 = barChartRear12;
        this.barChartRear2 = barChartRear2;
        this.barChartRear3 = barChartRear3;
        this.barChartRear4 = barChartRear4;
        this.barChartRear5 = barChartRear5;
        this.barChartRear6 = barChartRear6;
        this.barChartRear7 = barChartRear7;
        this.barChartRear8 = barChartRear8;
        this.barChartRear9 = barChartRear9;
        this.basicInformation1 = basicInformation1;
        this.basicInformation10 = basicInformation10;
        this.basicInformation11 = basicInformation11;
        this.basicInformation12 = basicInformation12;
        this.basicInformation2 = basicInformation2;
        this.basicInformation3 = basicInformation3;
        this.basicInformation4 = basicInformation4;
        this.basicInformation5 = basicInformation5;
        this.basicInformation6 = basicInformation6;
        this.basicInformation7 = basicInformation7;
        this.basicInformation8 = basicInformation8;
        this.basicInformation9 = basicInformation9;
        this.buttonDeleteRideLog = buttonDeleteRideLog;
        this.buttonLow = buttonLow;
        this.buttonTop = buttonTop;
        this.constraintLeftAndRightPowerGraph = constraintLeftAndRightPowerGraph;
        this.forceVectorLeft = forceVectorLeft;
        this.forceVectorRight = forceVectorRight;
        this.gearGraphContainer = gearGraphContainer;
        this.gearGraphTitleContainer = gearGraphTitleContainer;
        this.guidelineForceVectorLeftOver = guidelineForceVectorLeftOver;
        this.guidelineForceVectorRightOver = guidelineForceVectorRightOver;
        this.imageGearFront = imageGearFront;
        this.imageGearRear = imageGearRear;
        this.indicator = indicator;
        this.linearBarChartAssistProfile1 = linearBarChartAssistProfile1;
        this.linearBarChartAssistProfile2 = linearBarChartAssistProfile2;
        this.linearBarChartGearFront = linearBarChartGearFront;
        this.linearBarChartGearRear = linearBarChartGearRear;
        this.linearBarChartUsageRatio = linearBarChartUsageRatio;
        this.linearBasicInformation = linearBasicInformation;
        this.linearLowTopButtons = linearLowTopButtons;
        this.mapImageContainer = mapImageContainer;
        this.pagerLineGraph = pagerLineGraph;
        this.progressAssistProfile = progressAssistProfile;
        this.progressAssistProfile1 = progressAssistProfile1;
        this.progressAssistProfile2 = progressAssistProfile2;
        this.progressGearFront = progressGearFront;
        this.progressGearRear = progressGearRear;
        this.progressLeftAndRightPower = progressLeftAndRightPower;
        this.progressMap = progressMap;
        this.radioDistance = radioDistance;
        this.radioGroup = radioGroup;
        this.radioTime = radioTime;
        this.scrollView = scrollView;
        this.textAssist = textAssist;
        this.textAssistProfile1 = textAssistProfile1;
        this.textAssistProfile2 = textAssistProfile2;
        this.textGearFront = textGearFront;
        this.textGearGraph = textGearGraph;
        this.textGearRear = textGearRear;
        this.textGraph = textGraph;
        this.textItemLogViewTitle = textItemLogViewTitle;
        this.textLeftAndRightPower = textLeftAndRightPower;
        this.textNoRoute = textNoRoute;
        this.textUsageRatio = textUsageRatio;
        this.usageRatioContainer = usageRatioContainer;
        this.viewMap = viewMap;
        this.viewMapBackground = viewMapBackground;
    }

    /**
     * Returns the root that was passed to bind, narrowed to FrameLayout through a covariant
     * override of the ViewBinding method. It is the same object on every call.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent and no attach. Without a parent, the inflater does not
     * turn any layout_ attributes on the XML root element into layout parameters for the root
     * view.
     */
    @NonNull
    public static FragmentRideLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds the root to parent, then binds it. The parent goes to
     * the inflater even when attachToParent is false, so the root's layout_ attributes become
     * layout parameters that suit that parent.
     */
    @NonNull
    public static FragmentRideLogViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and the add is done separately below. With true, the
        // inflater would return the parent instead of the inflated root, and bind needs the root
        // itself.
        View root = inflater.inflate(R.layout.fragment_ride_log_viewer, parent, false);
        // Passing attachToParent true with a null parent throws a NullPointerException on the add,
        // so the @Nullable on parent only holds when attachToParent is false.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the add, so with attachToParent true the returned root already has a
        // parent. bind itself does not check whether the tree is attached.
        return bind(root);
    }

    /**
     * Looks up every required child under rootView and builds the binding, or throws if any child
     * is missing. It works on any tree, not only one made by inflate, as long as the root is a
     * FrameLayout and every ID is present with a matching class.
     */
    @NonNull
    public static FragmentRideLogViewerBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up. After a break it still names the failed lookup,
        // which is how the error message after the block knows which view was missing.
        int id;
        // A labeled block used as a single exit for every failure. Each null check breaks out to
        // the throw below, while full success returns from inside the block, so the code after the
        // block runs only on failure.
        missingId: {
            // Setting id before each lookup is needed even though the lookup repeats the same
            // constant. Without it, a failure would report the ID of the previous, successful
            // step.
            id = R.id.assist_profile_1_container;
            // findViewById searches rootView and all its descendants, including rootView itself.
            // If an ID appears more than once in the tree, only the first view the search reaches
            // is bound.
            FrameLayout assistProfile1Container = rootView.findViewById(R.id.assist_profile_1_container);
            if (assistProfile1Container == null) {
                break missingId;
            }

            // Worked case: if assist_profile_2_container is absent, id is already set to that ID,
            // the lookup returns null, and the break skips every later step. The message then
            // names assist_profile_2_container, not the container found in the step before.
            id = R.id.assist_profile_2_container;
            FrameLayout assistProfile2Container = rootView.findViewById(R.id.assist_profile_2_container);
            if (assistProfile2Container == null) {
                break missingId;
            }

            // Lookups follow the text-sort order of the field names, so when several IDs are
            // missing, only the first in that order is reported. Fixing that one may reveal the
            // next on the following run.
            id = R.id.bar_chart_front_low;
            BarChartOneLineView barChartFrontLow = rootView.findViewById(R.id.bar_chart_front_low);
            if (barChartFrontLow == null) {
                break missingId;
            }

            id = R.id.bar_chart_front_top;
            BarChartOneLineView barChartFrontTop = rootView.findViewById(R.id.bar_chart_front_top);
            if (barChartFrontTop == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_1;
            BarChartOneLineView barChartProfile1 = rootView.findViewById(R.id.bar_chart_profile_1);
            if (barChartProfile1 == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_1_eco;
            BarChartOneLineView barChartProfile1Eco = rootView.findViewById(R.id.bar_chart_profile_1_eco);
            if (barChartProfile1Eco == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_1_high;
            BarChartOneLineView barChartProfile1High = rootView.findViewById(R.id.bar_chart_profile_1_high);
            if (barChartProfile1High == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_1_normal;
            BarChartOneLineView barChartProfile1Normal = rootView.findViewById(R.id.bar_chart_profile_1_normal);
            if (barChartProfile1Normal == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_1_off;
            BarChartOneLineView barChartProfile1Off = rootView.findViewById(R.id.bar_chart_profile_1_off);
            if (barChartProfile1Off == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_1_walk;
            BarChartOneLineView barChartProfile1Walk = rootView.findViewById(R.id.bar_chart_profile_1_walk);
            if (barChartProfile1Walk == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_2;
            BarChartOneLineView barChartProfile2 = rootView.findViewById(R.id.bar_chart_profile_2);
            if (barChartProfile2 == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_2_eco;
            BarChartOneLineView barChartProfile2Eco = rootView.findViewById(R.id.bar_chart_profile_2_eco);
            if (barChartProfile2Eco == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_2_high;
            BarChartOneLineView barChartProfile2High = rootView.findViewById(R.id.bar_chart_profile_2_high);
            if (barChartProfile2High == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_2_normal;
            BarChartOneLineView barChartProfile2Normal = rootView.findViewById(R.id.bar_chart_profile_2_normal);
            if (barChartProfile2Normal == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_2_off;
            BarChartOneLineView barChartProfile2Off = rootView.findViewById(R.id.bar_chart_profile_2_off);
            if (barChartProfile2Off == null) {
                break missingId;
            }

            id = R.id.bar_chart_profile_2_walk;
            BarChartOneLineView barChartProfile2Walk = rootView.findViewById(R.id.bar_chart_profile_2_walk);
            if (barChartProfile2Walk == null) {
                break missingId;
            }

            // The rear-chart lookups run 1, 10, 11, 12, 2 and onward, so a layout lacking both
            // rear_2 and rear_10 reports rear_10 first.
            id = R.id.bar_chart_rear_1;
            BarChartOneLineView barChartRear1 = rootView.findViewById(R.id.bar_chart_rear_1);
            if (barChartRear1 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_10;
            BarChartOneLineView barChartRear10 = rootView.findViewById(R.id.bar_chart_rear_10);
            if (barChartRear10 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_11;
            BarChartOneLineView barChartRear11 = rootView.findViewById(R.id.bar_chart_rear_11);
            if (barChartRear11 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_12;
            BarChartOneLineView barChartRear12 = rootView.findViewById(R.id.bar_chart_rear_12);
            if (barChartRear12 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_2;
            BarChartOneLineView barChartRear2 = rootView.findViewById(R.id.bar_chart_rear_2);
            if (barChartRear2 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_3;
            BarChartOneLineView barChartRear3 = rootView.findViewById(R.id.bar_chart_rear_3);
            if (barChartRear3 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_4;
            BarChartOneLineView barChartRear4 = rootView.findViewById(R.id.bar_chart_rear_4);
            if (barChartRear4 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_5;
            BarChartOneLineView barChartRear5 = rootView.findViewById(R.id.bar_chart_rear_5);
            if (barChartRear5 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_6;
            BarChartOneLineView barChartRear6 = rootView.findViewById(R.id.bar_chart_rear_6);
            if (barChartRear6 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_7;
            BarChartOneLineView barChartRear7 = rootView.findViewById(R.id.bar_chart_rear_7);
            if (barChartRear7 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_8;
            BarChartOneLineView barChartRear8 = rootView.findViewById(R.id.bar_chart_rear_8);
            if (barChartRear8 == null) {
                break missingId;
            }

            id = R.id.bar_chart_rear_9;
            BarChartOneLineView barChartRear9 = rootView.findViewById(R.id.bar_chart_rear_9);
            if (barChartRear9 == null) {
                break missingId;
            }

            // The basic-information views use the same text-sort order. With basic_information_1
            // present and basic_information_11 missing, the error names 11 before any check for 2
            // through 9 has run.
            id = R.id.basic_information_1;
            BasicInformationView basicInformation1 = rootView.findViewById(R.id.basic_information_1);
            if (basicInformation1 == null) {
                break missingId;
            }

            id = R.id.basic_information_10;
            BasicInformationView basicInformation10 = rootView.findViewById(R.id.basic_information_10);
            if (basicInformation10 == null) {
                break missingId;
            }

            id = R.id.basic_information_11;
            BasicInformationView basicInformation11 = rootView.findViewById(R.id.basic_information_11);
            if (basicInformation11 == null) {
                break missingId;
            }

            id = R.id.basic_information_12;
            BasicInformationView basicInformation12 = rootView.findViewById(R.id.basic_information_12);
            if (basicInformation12 == null) {
                break missingId;
            }

            id = R.id.basic_information_2;
            BasicInformationView basicInformation2 = rootView.findViewById(R.id.basic_information_2);
            if (basicInformation2 == null) {
                break missingId;
            }

            id = R.id.basic_information_3;
            BasicInformationView basicInformation3 = rootView.findViewById(R.id.basic_information_3);
            if (basicInformation3 == null) {
                break missingId;
            }

            id = R.id.basic_information_4;
            BasicInformationView basicInformation4 = rootView.findViewById(R.id.basic_information_4);
            if (basicInformation4 == null) {
                break missingId;
            }

            id = R.id.basic_information_5;
            BasicInformationView basicInformation5 = rootView.findViewById(R.id.basic_information_5);
            if (basicInformation5 == null) {
                break missingId;
            }

            id = R.id.basic_information_6;
            BasicInformationView basicInformation6 = rootView.findViewById(R.id.basic_information_6);
            if (basicInformation6 == null) {
                break missingId;
            }

            id = R.id.basic_information_7;
            BasicInformationView basicInformation7 = rootView.findViewById(R.id.basic_information_7);
            if (basicInformation7 == null) {
                break missingId;
            }

            id = R.id.basic_information_8;
            BasicInformationView basicInformation8 = rootView.findViewById(R.id.basic_information_8);
            if (basicInformation8 == null) {
                break missingId;
            }

            id = R.id.basic_information_9;
            BasicInformationView basicInformation9 = rootView.findViewById(R.id.basic_information_9);
            if (basicInformation9 == null) {
                break missingId;
            }

            // The buttons are checked only after the first 40 lookups have succeeded: 2 assist
            // containers, 26 bar charts and 12 basic-information views.
            id = R.id.button_delete_ride_log;
            Button buttonDeleteRideLog = rootView.findViewById(R.id.button_delete_ride_log);
            if (buttonDeleteRideLog == null) {
                break missingId;
            }

            id = R.id.button_low;
            Button buttonLow = rootView.findViewById(R.id.button_low);
            if (buttonLow == null) {
                break missingId;
            }

            id = R.id.button_top;
            Button buttonTop = rootView.findViewById(R.id.button_top);
            if (buttonTop == null) {
                break missingId;
            }

            // This lookup is assigned to a ConstraintLayout variable, so putting an unrelated
            // ViewGroup under the same ID makes the assignment throw a ClassCastException rather
            // than break to the missing-ID path.
            id = R.id.constraint_left_and_right_power_graph;
            ConstraintLayout constraintLeftAndRightPowerGraph = rootView.findViewById(R.id.constraint_left_and_right_power_graph);
            if (constraintLeftAndRightPowerGraph == null) {
                break missingId;
            }

            id = R.id.force_vector_left;
            ForceVectorView forceVectorLeft = rootView.findViewById(R.id.force_vector_left);
            if (forceVectorLeft == null) {
                break missingId;
            }

            id = R.id.force_vector_right;
            ForceVectorView forceVectorRight = rootView.findViewById(R.id.force_vector_right);
            if (forceVectorRight == null) {
                break missingId;
            }

            id = R.id.gear_graph_container;
            FrameLayout gearGraphContainer = rootView.findViewById(R.id.gear_graph_container);
            if (gearGraphContainer == null) {
                break missingId;
            }

            id = R.id.gear_graph_title_container;
            LinearLayout gearGraphTitleContainer = rootView.findViewById(R.id.gear_graph_title_container);
            if (gearGraphTitleContainer == null) {
                break missingId;
            }

            // Guidelines come from the ConstraintLayout library but are looked up like ordinary
            // views. Only the ID matters to the lookup, not where the guideline is placed.
            id = R.id.guideline_force_vector_left_over;
            Guideline guidelineForceVectorLeftOver = rootView.findViewById(R.id.guideline_force_vector_left_over);
            if (guidelineForceVectorLeftOver == null) {
                break missingId;
            }

            id = R.id.guideline_force_vector_right_over;
            Guideline guidelineForceVectorRightOver = rootView.findViewById(R.id.guideline_force_vector_right_over);
            if (guidelineForceVectorRightOver == null) {
                break missingId;
            }

            id = R.id.image_gear_front;
            ImageView imageGearFront = rootView.findViewById(R.id.image_gear_front);
            if (imageGearFront == null) {
                break missingId;
            }

            id = R.id.image_gear_rear;
            ImageView imageGearRear = rootView.findViewById(R.id.image_gear_rear);
            if (imageGearRear == null) {
                break missingId;
            }

            // The ID here is just indicator. If the search reaches another view with that ID
            // first, that view is bound instead, and a view that is not a GraphIndicator throws a
            // ClassCastException.
            id = R.id.indicator;
            GraphIndicator indicator = rootView.findViewById(R.id.indicator);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.linear_bar_chart_assist_profile_1;
            LinearLayout linearBarChartAssistProfile1 = rootView.findViewById(R.id.linear_bar_chart_assist_profile_1);
            if (linearBarChartAssistProfile1 == null) {
                break missingId;
            }

            id = R.id.linear_bar_chart_assist_profile_2;
            LinearLayout linearBarChartAssistProfile2 = rootView.findViewById(R.id.linear_bar_chart_assist_profile_2);
            if (linearBarChartAssistProfile2 == null) {
                break missingId;
            }

            id = R.id.linear_bar_chart_gear_front;
            LinearLayout linearBarChartGearFront = rootView.findViewById(R.id.linear_bar_chart_gear_front);
            if (linearBarChartGearFront == null) {
                break missingId;
            }

            id = R.id.linear_bar_chart_gear_rear;
            LinearLayout linearBarChartGearRear = rootView.findViewById(R.id.linear_bar_chart_gear_rear);
            if (linearBarChartGearRear == null) {
                break missingId;
            }

            id = R.id.linear_bar_chart_usage_ratio;
            LinearLayout linearBarChartUsageRatio = rootView.findViewById(R.id.linear_bar_chart_usage_ratio);
            if (linearBarChartUsageRatio == null) {
                break missingId;
            }

            id = R.id.linear_basic_information;
            LinearLayout linearBasicInformation = rootView.findViewById(R.id.linear_basic_information);
            if (linearBasicInformation == null) {
                break missingId;
            }

            id = R.id.linear_low_top_buttons;
            LinearLayout linearLowTopButtons = rootView.findViewById(R.id.linear_low_top_buttons);
            if (linearLowTopButtons == null) {
                break missingId;
            }

            id = R.id.map_image_container;
            FrameLayout mapImageContainer = rootView.findViewById(R.id.map_image_container);
            if (mapImageContainer == null) {
                break missingId;
            }

            id = R.id.pager_line_graph;
            ViewPager2 pagerLineGraph = rootView.findViewById(R.id.pager_line_graph);
            if (pagerLineGraph == null) {
                break missingId;
            }

            // progress_assist_profile is checked before progress_assist_profile_1 and
            // progress_assist_profile_2 because the shorter name sorts first. All three are
            // separate required views.
            id = R.id.progress_assist_profile;
            ProgressBar progressAssistProfile = rootView.findViewById(R.id.progress_assist_profile);
            if (progressAssistProfile == null) {
                break missingId;
            }

            id = R.id.progress_assist_profile_1;
            ProgressBar progressAssistProfile1 = rootView.findViewById(R.id.progress_assist_profile_1);
            if (progressAssistProfile1 == null) {
                break missingId;
            }

            id = R.id.progress_assist_profile_2;
            ProgressBar progressAssistProfile2 = rootView.findViewById(R.id.progress_assist_profile_2);
            if (progressAssistProfile2 == null) {
                break missingId;
            }

            id = R.id.progress_gear_front;
            ProgressBar progressGearFront = rootView.findViewById(R.id.progress_gear_front);
            if (progressGearFront == null) {
                break missingId;
            }

            id = R.id.progress_gear_rear;
            ProgressBar progressGearRear = rootView.findViewById(R.id.progress_gear_rear);
            if (progressGearRear == null) {
                break missingId;
            }

            id = R.id.progress_left_and_right_power;
            ProgressBar progressLeftAndRightPower = rootView.findViewById(R.id.progress_left_and_right_power);
            if (progressLeftAndRightPower == null) {
                break missingId;
            }

            id = R.id.progress_map;
            ProgressBar progressMap = rootView.findViewById(R.id.progress_map);
            if (progressMap == null) {
                break missingId;
            }

            // radio_distance, radio_group and radio_time are checked in that order, so the group
            // is looked up between its two buttons. The group is not used to find the buttons;
            // each is searched from rootView.
            id = R.id.radio_distance;
            RadioButton radioDistance = rootView.findViewById(R.id.radio_distance);
            if (radioDistance == null) {
                break missingId;
            }

            id = R.id.radio_group;
            RadioGroup radioGroup = rootView.findViewById(R.id.radio_group);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.radio_time;
            RadioButton radioTime = rootView.findViewById(R.id.radio_time);
            if (radioTime == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = rootView.findViewById(R.id.scroll_view);
            if (scrollView == null) {
                break missingId;
            }

            // The eleven text lookups, text_assist through text_usage_ratio, all fail only on
            // absence or class mismatch. A text view that is present but shows no text still
            // passes.
            id = R.id.text_assist;
            AutoFontFitTextView textAssist = rootView.findViewById(R.id.text_assist);
            if (textAssist == null) {
                break missingId;
            }

            id = R.id.text_assist_profile_1;
            AutoFontFitTextView textAssistProfile1 = rootView.findViewById(R.id.text_assist_profile_1);
            if (textAssistProfile1 == null) {
                break missingId;
            }

            id = R.id.text_assist_profile_2;
            AutoFontFitTextView textAssistProfile2 = rootView.findViewById(R.id.text_assist_profile_2);
            if (textAssistProfile2 == null) {
                break missingId;
            }

            id = R.id.text_gear_front;
            AutoFontFitTextView textGearFront = rootView.findViewById(R.id.text_gear_front);
            if (textGearFront == null) {
                break missingId;
            }

            id = R.id.text_gear_graph;
            AutoFontFitTextView textGearGraph = rootView.findViewById(R.id.text_gear_graph);
            if (textGearGraph == null) {
                break missingId;
            }

            id = R.id.text_gear_rear;
            AutoFontFitTextView textGearRear = rootView.findViewById(R.id.text_gear_rear);
            if (textGearRear == null) {
                break missingId;
            }

            id = R.id.text_graph;
            AutoFontFitTextView textGraph = rootView.findViewById(R.id.text_graph);
            if (textGraph == null) {
                break missingId;
            }

            id = R.id.text_item_log_view_title;
            AutoFontFitTextView textItemLogViewTitle = rootView.findViewById(R.id.text_item_log_view_title);
            if (textItemLogViewTitle == null) {
                break missingId;
            }

            id = R.id.text_left_and_right_power;
            AutoFontFitTextView textLeftAndRightPower = rootView.findViewById(R.id.text_left_and_right_power);
            if (textLeftAndRightPower == null) {
                break missingId;
            }

            id = R.id.text_no_route;
            TextView textNoRoute = rootView.findViewById(R.id.text_no_route);
            if (textNoRoute == null) {
                break missingId;
            }

            id = R.id.text_usage_ratio;
            AutoFontFitTextView textUsageRatio = rootView.findViewById(R.id.text_usage_ratio);
            if (textUsageRatio == null) {
                break missingId;
            }

            // usage_ratio_container is looked up after text_usage_ratio because text sorts before
            // usage. The two are separate required views.
            id = R.id.usage_ratio_container;
            FrameLayout usageRatioContainer = rootView.findViewById(R.id.usage_ratio_container);
            if (usageRatioContainer == null) {
                break missingId;
            }

            // The map lookup only finds the view; nothing here creates or starts any map content.
            id = R.id.view_map;
            CustomMapView viewMap = rootView.findViewById(R.id.view_map);
            if (viewMap == null) {
                break missingId;
            }

            // The last required lookup. Because it is typed as plain View, it can fail only when
            // the ID is absent, never through a class mismatch.
            id = R.id.view_map_background;
            View viewMapBackground = rootView.findViewById(R.id.view_map_background);
            if (viewMapBackground == null) {
                break missingId;
            }

            // Reached only when every lookup has succeeded. The cast throws a ClassCastException
            // if the root passed in is not a FrameLayout. Because the cast runs after all the
            // child checks, a wrong root type combined with missing children reports the missing
            // ID first.
            return new FragmentRideLogViewerBinding((FrameLayout) rootView, assistProfile1Container,
                    assistProfile2Container, barChartFrontLow, barChartFrontTop, barChartProfile1,
                    barChartProfile1Eco, barChartProfile1High, barChartProfile1Normal,
                    barChartProfile1Off, barChartProfile1Walk, barChartProfile2, barChartProfile2Eco,
                    barChartProfile2High, barChartProfile2Normal, barChartProfile2Off,
                    barChartProfile2Walk, barChartRear1, barChartRear10, barChartRear11, barChartRear12,
                    barChartRear2, barChartRear3, barChartRear4, barChartRear5, barChartRear6,
                    barChartRear7, barChartRear8, barChartRear9, basicInformation1, basicInformation10,
                    basicInformation11, basicInformation12, basicInformation2, basicInformation3,
                    basicInformation4, basicInformation5, basicInformation6, basicInformation7,
                    basicInformation8, basicInformation9, buttonDeleteRideLog, buttonLow, buttonTop,
                    constraintLeftAndRightPowerGraph, forceVectorLeft, forceVectorRight,
                    gearGraphContainer, gearGraphTitleContainer, guidelineForceVectorLeftOver,
                    guidelineForceVectorRightOver, imageGearFront, imageGearRear, indicator,
                    linearBarChartAssistProfile1, linearBarChartAssistProfile2, linearBarChartGearFront,
                    linearBarChartGearRear, linearBarChartUsageRatio, linearBasicInformation,
                    linearLowTopButtons, mapImageContainer, pagerLineGraph, progressAssistProfile,
                    progressAssistProfile1, progressAssistProfile2, progressGearFront,
                    progressGearRear, progressLeftAndRightPower, progressMap, radioDistance, radioGroup,
                    radioTime, scrollView, textAssist, textAssistProfile1, textAssistProfile2,
                    textGearFront, textGearGraph, textGearRear, textGraph, textItemLogViewTitle,
                    textLeftAndRightPower, textNoRoute, textUsageRatio, usageRatioContainer, viewMap,
                    viewMapBackground);
        }
        // Runs only after a break. getResourceName turns the numeric ID into its full name in
        // package:type/entry form, for example one ending id/radio_time when the radio_time lookup
        // failed, so the message is readable instead of a raw integer.
        String resourceName = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so a caller that catches only other exception types
        // lets it pass. No partially filled binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
