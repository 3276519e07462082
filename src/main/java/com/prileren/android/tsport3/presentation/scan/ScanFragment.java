/*
 * Shows found Bluetooth devices in a list under a radar view, driven by a ScanContract.Presenter
 * through showData, addData and the animation calls. Resume and pause clear ScanFactory and
 * forward the lifecycle to the presenter, but scanning only starts on resume when GPS is on. On
 * creation it asks for location and storage permissions. Tapping the radar starts a manual scan.
 * Tapping a row stops scanning, saves the chosen device model, initialises the Bluetooth manager
 * and opens HomeActivity with the selected device.
 */
package com.prileren.android.tsport3.presentation.scan;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.presentation.widget.RadarView;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.ArrayList;

public class ScanFragment extends Fragment implements ScanContract.View {
    private static final long SCAN_PERIOD = 60 * 1000; //60 seconds
    /**
     * The same code is used for both permission requests; onRequestPermissionsResult does not
     * check it.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;

    private Handler mHandler = new Handler();
    private ScanContract.Presenter mPresenter;
    private ScanDeviceAdapter mAdapter;

    @BindView(R.id.scan_rv)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.scan_radar_view)
    protected RadarView mRadarView;

    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.scan(false);
        }
    };

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only coarse location is checked, but when it is missing, all four permissions are
        // requested together.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_REQ_CODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ScanFactory is cleared on both resume and pause, so each visible period begins with an
        // empty factory state.
        ScanFactory.getInstance().clear();
        // With GPS off the user is prompted and the presenter is not started; a later onResume
        // with GPS on starts it.
        if (!CommonUtils.isGpsEnable(LovewinApplication.getContext())) {
            CommonUtils.showOpenGps(getActivity());
        } else {
            // The presenter may not be set yet, so lifecycle calls are skipped until setPresenter
            // has run.
            if (mPresenter != null) {
                mPresenter.resume();
                mPresenter.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanFactory.getInstance().clear();

        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showData(ArrayList<LwExtendedBluetoothDevice> list) {
        // The adapter is created on the first showData; setDevicesList then keeps the list it is
        // given and does not copy it.
        if (mAdapter == null) {
            mAdapter = new ScanDeviceAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.setDevicesList(list);
    }

    @Override
    public void addData(LwExtendedBluetoothDevice device) {
        // Depends on showData having run first, because mAdapter is only created there.
        mAdapter.addDevice(device);
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void setPresenter(ScanContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan, container, false);

        ButterKnife.bind(this, root);

        // The radar is shown without its circles.
        mRadarView.setShowCircles(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        return root;
    }

    @OnClick(R.id.scan_radar_view)
    public void onClickRadarView() {
        if (!CommonUtils.isGpsEnable(LovewinApplication.getContext())) {
            CommonUtils.showOpenGps(getActivity());
        } else {
            ScanFactory.getInstance().clear();
            // ScanFactory is cleared before the presenter starts a manual scan.
            mPresenter.scanByManual();
        }
    }

    @Override
    public void startAnimation() {
        mRadarView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        mRadarView.stopAnimation();
    }

    @Override
    public void gotoHome() {
    }

    @Override
    public void showBluetoothOff() {
        // The activity can be null when the fragment is detached, in which case no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.bluetooth_off, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Fine location is requested again while it is not granted, so each denial brings another
        // prompt, until the user asks not to be asked again.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_REQ_CODE);
        }
    }

    public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.MyViewHolder> {
        /**
         * Starts empty, so getItemCount and addDevice work before any setDevicesList call.
         */
        private ArrayList<LwExtendedBluetoothDevice> mDevicesList = new ArrayList<>();

        ScanDeviceAdapter() {
        }

        public void setDevicesList(@NonNull ArrayList<LwExtendedBluetoothDevice> devicesList) {
            mDevicesList = devicesList;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_scan_device, parent, false));
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public int getItemCount() {
            return mDevicesList == null ? 0 : mDevicesList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final LwExtendedBluetoothDevice lwExtendedBluetoothDevice = mDevicesList.get(position);
            final BluetoothDevice device = lwExtendedBluetoothDevice.device;
            final String name = device.getName();

            // Devices that report no name are shown with the not_available text.
            holder.deviceName.setText(name != null ? name : getString(R.string.not_available));
            holder.deviceAddress.setText(device.getAddress());
            // A row tap starts a new thread that stops the scan and clears the presenter's
            // devices, then posts the pairing and navigation work back onto the row view's thread.
            holder.itemView.setOnClickListener(v -> new Thread() {
                @Override
                public void run() {
                    //stop scanning
                    mPresenter.scan(false);
                    mPresenter.clearDevice();
                    holder.deviceAddress.post(() -> {
                        // The paired flag stays false here, and the device model chosen by the
                        // user becomes both the stored device type and the Bluetooth manager's
                        // type.
                        LovewinApplication.getConfiguration().setIsPaired(LovewinApplication.getContext(), false);
                        LovewinApplication.getConfiguration().setDeviceType(LovewinApplication.getContext(),
                                lwExtendedBluetoothDevice.deviceModel);

                        LwBluetoothManager.getInstance().init(LovewinApplication.getContext(), lwExtendedBluetoothDevice.deviceModel);

                        Bundle args = new Bundle();
                        // The BluetoothDevice is passed to HomeActivity under the
                        // "bluetooth_device" key.
                        args.putParcelable("bluetooth_device", mDevicesList.get(position).device);

                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);

                        // The scan activity is finished, so it is removed once the home screen is
                        // opened.
                        getActivity().finish();
                    });

                }
            }.start());
        }

        public void addDevice(LwExtendedBluetoothDevice device) {
            // The first device is added without checks. Later devices are checked inside the loop:
            // one with no device, model or name makes the method return, and one whose address
            // matches a listed device is skipped. For example, with AA:BB already listed, a second
            // AA:BB is not added.
            if (mDevicesList.size() == 0) {
                mDevicesList.add(device);
                notifyDataSetChanged();
            } else {
                boolean foundDevice = false;
                for (LwExtendedBluetoothDevice lwDevice : mDevicesList) {
                    if (device.device == null ||
                            TextUtils.isEmpty(device.deviceModel) ||
                            TextUtils.isEmpty(device.device.getName())) {
                        return;
                    }
                    if (lwDevice.device.getAddress().equals(device.device.getAddress())) {
                        foundDevice = true;
                        break;
                    }
                }

                if (!foundDevice) {
                    mDevicesList.add(device);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Empties the current list in place and refreshes the view; a null list is skipped.
         */
        public void clear() {
            if (mDevicesList != null) {
                mDevicesList.clear();
            }

            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_device_name)
            TextView deviceName;
            @BindView(R.id.item_device_address)
            TextView deviceAddress;

            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
