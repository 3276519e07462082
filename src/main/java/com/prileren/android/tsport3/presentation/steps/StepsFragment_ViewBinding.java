/*
 * Binds the steps fragment's ring layout, ring, four texts and bar chart from the given source
 * view. Clicks on the ring layout go to onClickStepsView through a debouncing listener. unbind
 * nulls every bound field and removes the click listener, and may run only once per binding.
 */
package com.prileren.android.tsport3.presentation.steps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.widget.CircularSeekBar;

public class StepsFragment_ViewBinding implements Unbinder {
  private StepsFragment target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View stepsCircleView;

  @UiThread
  public StepsFragment_ViewBinding(final StepsFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and serves as both the field and the click source. If the id is
    // missing, the failure message names both uses.
    view = Utils.findRequiredView(source, R.id.steps_circle_view, "field 'mStepsView' and method 'onClickStepsView'");
    target.mStepsView = Utils.castView(view, R.id.steps_circle_view, "field 'mStepsView'", RelativeLayout.class);
    stepsCircleView = view;
    // The debouncing listener drops clicks that arrive right after one another. The fragment also
    // turns clickability off on its first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStepsView();
      }
    });
    target.mStepsBar = Utils.findRequiredViewAsType(source, R.id.steps_total_bar, "field 'mStepsBar'", CircularSeekBar.class);
    target.mTotalSteps = Utils.findRequiredViewAsType(source, R.id.steps_total_text, "field 'mTotalSteps'", TextView.class);
    target.mGoal = Utils.findRequiredViewAsType(source, R.id.steps_goal_text, "field 'mGoal'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.steps_date, "field 'mDate'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.steps_distance_value, "field 'mDistance'", TextView.class);
    target.mCalorie = Utils.findRequiredViewAsType(source, R.id.steps_calorie_value, "field 'mCalorie'", TextView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.steps_bar_chart, "field 'mBarChart'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepsFragment target = this.target;
    // The first unbind nulls the target, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStepsView = null;
    target.mStepsBar = null;
    target.mTotalSteps = null;
    target.mGoal = null;
    target.mDate = null;
    target.mDistance = null;
    target.mCalorie = null;
    target.mBarChart = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    stepsCircleView.setOnClickListener(null);
    stepsCircleView = null;
  }
}
