package com.prileren.android.tsport3.presentation.sportdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The trace tab used when the map setting picks AMap. Without the AMap map SDK there is no base
 * map: the recorded track is drawn plainly from its points, with start and end markers, over the
 * sport's summary numbers.
 */
public class SportItemAmapTraceFragment extends Fragment implements SportDetailItem {
  @BindView(R.id.trace_distance)
  protected TextView mDistanceView;

  @BindView(R.id.trace_pace_value)
  protected TextView mAvgPace;

  @BindView(R.id.trace_time_value)
  protected TextView mTotalTime;

  @BindView(R.id.trace_cal_value)
  protected TextView mCalorie;

  @BindView(R.id.flayout)
  protected FrameLayout parentContent;

  /**
   * Points as {latitude, longitude}, in recording order.
   */
  private final List<double[]> points = new ArrayList<>();
  protected TraceView mTraceView;

  @Override
  public int getTitle() {
    return R.string.title_trace_fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_trace, container, false);
    ButterKnife.bind(this, root);

    Typeface typeface = LovewinApplication.getTypeface();
    mDistanceView.setTypeface(typeface);
    mAvgPace.setTypeface(typeface);
    mTotalTime.setTypeface(typeface);
    mCalorie.setTypeface(typeface);

    mTraceView = new TraceView(getActivity(), points);
    parentContent.addView(mTraceView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    return root;
  }

  @Override
  public void showSport(SportInfo sportInfo) {
    mDistanceView.setText(sportInfo.getTotalDistance());
    mTotalTime.setText(sportInfo.getTotalTime());
    mAvgPace.setText(sportInfo.getAvgPace());
    mCalorie.setText(sportInfo.getCalore());
  }

  @Override
  public void setPresenter(SportDetailContract.Presenter presenter) {
  }

  @Override
  public void showSportDetail(List<SportDetail> dataList) {
    points.clear();
    for (SportDetail r : dataList) {
      // As on the Google tab, a sample with either coordinate exactly 0.0 has no position.
      if (r.getLatitude() != 0.0 && r.getLongitude() != 0.0) {
        points.add(new double[] {r.getLatitude(), r.getLongitude()});
      }
    }
    if (mTraceView != null) {
      mTraceView.invalidate();
    }
  }

  @Override
  public void onDestroy() {
    points.clear();
    mTraceView = null;
    super.onDestroy();
  }

  /**
   * Draws the points as one line, scaled to fit the view with the same scale on both axes
   * (longitude degrees shrunk by the cosine of the latitude), north up.
   */
  static class TraceView extends View {
    private final List<double[]> points;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap startBmp;
    private final Bitmap endBmp;

    TraceView(Context context, List<double[]> points) {
      super(context);
      this.points = points;
      linePaint.setStyle(Paint.Style.STROKE);
      linePaint.setStrokeWidth(8);
      linePaint.setColor(0xaa3a0000);
      startBmp = BitmapFactory.decodeResource(getResources(), R.drawable.start_point_marker_s);
      endBmp = BitmapFactory.decodeResource(getResources(), R.drawable.end_point_marker_s);
    }

    /**
     * The view positions of the points, as {x, y} pairs, for a view of the given size.
     */
    float[] project(int width, int height) {
      double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
      double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
      for (double[] p : points) {
        minLat = Math.min(minLat, p[0]);
        maxLat = Math.max(maxLat, p[0]);
        minLon = Math.min(minLon, p[1]);
        maxLon = Math.max(maxLon, p[1]);
      }
      double cos = Math.cos(Math.toRadians((minLat + maxLat) / 2));
      double spanX = (maxLon - minLon) * cos;
      double spanY = maxLat - minLat;
      float pad = startBmp.getWidth();
      double scale = Math.min((width - 2 * pad) / Math.max(spanX, 1e-9),
          (height - 2 * pad) / Math.max(spanY, 1e-9));
      // The track is centred in the view.
      double offX = (width - spanX * scale) / 2;
      double offY = (height - spanY * scale) / 2;
      float[] xy = new float[points.size() * 2];
      for (int i = 0; i < points.size(); i++) {
        double[] p = points.get(i);
        xy[2 * i] = (float) (offX + (p[1] - minLon) * cos * scale);
        xy[2 * i + 1] = (float) (offY + (maxLat - p[0]) * scale);
      }
      return xy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (points.isEmpty()) {
        return;
      }
      float[] xy = project(getWidth(), getHeight());
      Path path = new Path();
      path.moveTo(xy[0], xy[1]);
      for (int i = 2; i < xy.length; i += 2) {
        path.lineTo(xy[i], xy[i + 1]);
      }
      canvas.drawPath(path, linePaint);
      // Markers stand on their point, bottom centre.
      canvas.drawBitmap(startBmp, xy[0] - startBmp.getWidth() / 2f, xy[1] - startBmp.getHeight(), null);
      canvas.drawBitmap(endBmp, xy[xy.length - 2] - endBmp.getWidth() / 2f,
          xy[xy.length - 1] - endBmp.getHeight(), null);
    }
  }
}
