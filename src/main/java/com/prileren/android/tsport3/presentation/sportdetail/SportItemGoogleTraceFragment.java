/*
 * Shows the summary figures of one sport session and draws its GPS trace on a Google map.
 * showSportDetail turns the records into map points on a worker thread and tracks the extreme
 * points in latLngs, then posts the list to the map view's thread. Drawing starts once both the
 * points and the GoogleMap from onMapReady are there, whichever arrives second. drawMapMarkers
 * fits the camera, darkens the map, sets the start marker and passes the points to drawMyRoute,
 * which sends chunks through handler so the line grows step by step and ends with the end marker.
 */
package com.prileren.android.tsport3.presentation.sportdetail;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.SportInfo;
import com.prileren.android.tsport3.utils.CPoint;
import com.prileren.android.tsport3.utils.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SportItemGoogleTraceFragment extends Fragment implements SportDetailItem,
    OnMapReadyCallback {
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
   * Null until onMapReady; every drawing method dereferences it, so drawing must wait for the map
   * callback.
   */
  private GoogleMap mGoogleMap;
  private Polygon mPolygon;
  /**
   * Replaced, not filled, when the worker's list is posted; a non-empty list is the signal that a
   * trace is ready to draw.
   */
  private List<LatLng> points = new ArrayList<>();
  /**
   * Built in code rather than bound from the layout, so it is not part of the view binding and
   * must get the lifecycle calls forwarded below.
   */
  protected MapView mMapView;

  /**
   * Extreme points of the trace: index 0 is the rightmost, 1 the highest, 2 the leftmost and 3 the
   * lowest; all four are null until the first valid point is seen.
   */
  LatLng[] latLngs = new LatLng[4];
  private Bundle mBundle;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept so that onCreateView can hand the saved state to MapView.onCreate.
    mBundle = savedInstanceState;
  }

  @Override
  public int getTitle() {
    return R.string.title_trace_fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_trace, container, false);
    ButterKnife.bind(this, root);

    Typeface typeface = LovewinApplication.getTypeface();
    mDistanceView.setTypeface(typeface);
    mAvgPace.setTypeface(typeface);
    mTotalTime.setTypeface(typeface);
    mCalorie.setTypeface(typeface);

    // MapView.onCreate must run before getMapAsync, and the fragment's lifecycle calls must reach
    // the view for the map to load and render.
    mMapView = new MapView(getActivity());
    parentContent.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
        .MATCH_PARENT);
    mMapView.onCreate(mBundle);
    mMapView.getMapAsync(this);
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
  public void showSportDetail(final List<SportDetail> dataList) {
    // Points and bounds are built off the main thread into a list of their own, handed over to the
    // map view's thread with the drawing, so the map never sees a list being filled.
    new Thread() {
      @Override
      public void run() {
        final List<LatLng> built = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
          SportDetail r = dataList.get(i);
          double latitude = r.getLatitude();
          double longitude = r.getLongitude();
          // Records with a zero latitude or longitude are dropped, so they neither enter the trace
          // nor widen the bounds.
          if (latitude != 0.0 && longitude != 0.0) {
            Converter c = new Converter();
            CPoint point = c.getEncryPoint(longitude, latitude);
            latitude = point.getLatitude();
            longitude = point.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            built.add(latLng);
            // The first valid point seeds all four extremes, so the bounds built later always have
            // four non-null corners.
            if (latLngs[0] == null) {
              latLngs[0] = latLng;
              latLngs[1] = latLng;
              latLngs[2] = latLng;
              latLngs[3] = latLng;
            } else {
              // 最右点
              if (latLngs[0].longitude < latLng.longitude)
                latLngs[0] = latLng;
              // 最左点
              if (latLngs[2].longitude > latLng.longitude)
                latLngs[2] = latLng;
              // 最高点
              if (latLngs[1].latitude < latLng.latitude)
                latLngs[1] = latLng;

              // 最低点
              if (latLngs[3].latitude > latLng.latitude)
                latLngs[3] = latLng;
            }

            // Only logs when the last record itself has valid coordinates.
            if (i == dataList.size() - 1) {
              Timber.e("last=" + latLng.latitude + "," + latLng.longitude);
            }
          }
        }

        mMapView.post(new Runnable() {
          @Override
          public void run() {
            // Runs on the map view's thread, the same one that delivers onMapReady, so the two
            // readiness checks cannot race.
            points = built;
            if (mGoogleMap != null &&
                points.size() > 0) {
              drawMapMarkers();
            }
          }
        });

      }

    }.start();

  }

  private void drawStartPoint(LatLng point) {
    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.start_point_marker_s);
    // The start marker is not kept, unlike the end marker.
    MarkerOptions option = new MarkerOptions().position
        (point).icon(bitmap);
    mGoogleMap.addMarker(option);
  }

  Marker endMarker;

  private void drawEndPoint(LatLng point) {
    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.end_point_marker_s);
    MarkerOptions option = new MarkerOptions().position
        (point).icon(bitmap);
    endMarker = mGoogleMap.addMarker(option);
  }

  private List<LatLng>
  createRectangle(LatLng center, double halfWidth, double halfHeight) {
    return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude -
        halfWidth),
        new LatLng(center.latitude - halfHeight, center.longitude +
            halfWidth),
        new LatLng(center.latitude + halfHeight, center.longitude +
            halfWidth),
        new LatLng(center.latitude + halfHeight, center.longitude -
            halfWidth),
        new LatLng(center.latitude - halfHeight, center.longitude - halfWidth));
  }


  private void addGlobalOverlay() {
    // Added at most once; later calls keep the existing polygon.
    if (mPolygon == null) {
      // Centered on the camera target, so it must run after the camera has moved to the trace; 80
      // degrees each way covers a wide area around the route.
      PolygonOptions options = new PolygonOptions().addAll(createRectangle
          (mGoogleMap.getCameraPosition().target, 80.0, 80.0))
          .clickable(false);
      // HSV (0, 0, 0) is black, and 60 is the alpha, giving a translucent dark layer with no
      // outline.
      int fillColor = Color.HSVToColor(60, new float[] {
          0, 0, 0
      });
      mPolygon = mGoogleMap.addPolygon(options
          .strokeWidth(0).fillColor(fillColor));
    }
  }

  /**
   * One options object accumulates every chunk, so each new polyline holds the whole route drawn
   * so far.
   */
  PolylineOptions options;

  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        options.addAll((List<LatLng>) msg.obj);
        mGoogleMap.addPolyline(options);
      } else {
        drawEndPoint(points.get(points.size() - 1));
      }
    }
  };

  // Draws the route in chunks with a short pause between them, then marks the end point.
  protected void drawMyRoute(final List<LatLng> routePoints) {
    options = new PolylineOptions().color(0xaa3a0000).width(15);
    new Thread() {
      @Override
      public void run() {
        try {
          ArrayList<LatLng> chunk = new ArrayList<>();
          final int size = routePoints.size();
          // Sets the chunk size: up to 100 points the whole list is one chunk; beyond that it is
          // the size divided by 100, rounded up. For 250 points it is 3, giving 84 chunks with a
          // 100 ms pause after each.
          int times = (size <= 100) ? size : (int) Math.ceil
              (size / 100.0);
          int i = 0;
          int count = 0;
          for (LatLng latLng : routePoints) {
            i++;
            count++;
            chunk.add(latLng);
            // the last chunk goes out even when it is not full
            if (i == times || count == size) {
              i = 0;
              // A copy is sent because the chunk is cleared right after and reused for the next
              // batch.
              handler.sendMessage(Message.obtain(handler, 0, chunk
                  .clone()));
              chunk.clear();
              Thread.sleep(100);
            }
            // Stops at the last point and asks for the end marker.
            if (count == size) {
              handler.sendEmptyMessage(1);
              break;
            }
          }
        } catch (InterruptedException
              e) {
          e.printStackTrace();
        } catch (Exception e) {
        }

      }
    }.start();
  }


  @Override
  public void onPause() {
    mMapView.onPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    mMapView.onResume();
    super.onResume();
  }

  @Override
  public void onDestroy() {
    mMapView.onDestroy();
    mMapView = null;
    if (points.size() > 0) {
      points.clear();
    }
    super.onDestroy();
  }

  @Override
  public void onMapReady(GoogleMap gMap) {
    mGoogleMap = gMap;
    if (points.size() > 0) {
      drawMapMarkers();
    }
  }

  /**
   * Needs a non-empty points list and filled extremes. The padding around the bounds comes from
   * the avatar_height dimension.
   */
  private void drawMapMarkers() {
    LatLngBounds bounds = new LatLngBounds.Builder().include(latLngs[0])
        .include(latLngs[1]).include(latLngs[2])
        .include(latLngs[3]).build();
    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
        (int) getResources().getDimension(R.dimen.avatar_height)));
    addGlobalOverlay();
    drawStartPoint(points.get(0));
    drawMyRoute(points);
  }
}
