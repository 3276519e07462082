/*
 * Connects to a watch over BLE, caches the characteristics of its main service and of the standard
 * alert services, and exchanges byte messages framed by text headers. Outgoing data is split into
 * chunks and queued as write requests on the settings, push, get-data or OTA characteristic, and
 * each completed multi-byte write advances the queue through nextRequest. Incoming notifications
 * are matched against headers at the start of the payload. List, file and device-info replies not
 * completed by their first packet are held in a pending buffer and extended with later packets on
 * the same characteristic until the announced length is reached, then handed to onDataReceived.
 * The cached characteristics are filled during service discovery and cleared on disconnect, so the
 * send and alert methods return early until discovery has run.
 */
package com.prileren.android.tsport3.s11;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.model.NotifyRecivedData;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WatchS11BleManager extends LwBleManager<WatchS11BleManagerCallbacks> {
	private static final String TAG = "WatchS11BleManager";

	/**
	 * Headers of Push Messages
	 */
	public final static String HEADER_FINDPHONE_1 = "FINDPHONE,1";
	public final static String HEADER_FINDPHONE_0 = "FINDPHONE,0";
	public final static String HEADER_INCOMINGCALL = "INCOMINGCALL";
	public final static String HEADER_MUSIC_CONTROL = "MUSICCONTROL";

	public final static String HEADER_SETTINGS = "WATCHSETTING";
	public final static String HEADER_GETSETTING = "GETSETTING";
	public final static String HEADER_GET_STEPS = "STEPINFO";

	public final static String HEADER_GPSSTART = "GPSSTART";
	public final static String HEADER_GPSSTOP = "GPSSTOP";

	/**
	 * Header of Firmware Upgrade
	 */
	public final static String FW_HEADER = "RFFWS,";
	public final static String HEADER_DEVICE_INFO = "DEVICEINFO";

	/**
	 * Headers of A-GPS
	 */
	public final static String FW_OFFLINE_UBX_REQ = "ASSISTNOWOFREQ";
	public final static String FW_OFFLINE_UBX = "ASSISTNOWOF";
	public final static String FW_ONLINE_UBX_REQ = "ASSISTNOWONREQ";
	public final static String FW_ONLINE_UBX = "ASSISTNOWON";

	/**
	 * Headers of Daily and Run Fit
	 */
	public final static String HEADER_FIT_SLEEP_LIST = "SLEEPLIST";
	/**
	 * DAILYLIST and SPORTLIST are both nine characters, matching the nine-byte prefix compared in
	 * isDailyFitCallback and isRunFitCallback.
	 */
	public final static String HEADER_FIT_DAILY_LIST = "DAILYLIST";
	public final static String HEADER_FIT_SPORT_LIST = "SPORTLIST";
	public final static String HEADER_FIT_GET_FILE = "GETFILE";
	public final static String HEADER_FIT_GET_FILER = "GETFILER";

	/**
	 * Service and Characteristic are used for Firmware Upgrade
	 */
	private static final UUID DOGP_SERVICE_UUID = UUID.fromString("000018c0-0000-1000-8000-00805f9b34fb");
	private static final UUID OTA_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
	private static final UUID OTA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc3-0000-1000-8000-00805f9b34fb");
	/**
	 * Get data
	 */
	public static final UUID GET_DATA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc1-0000-1000-8000-00805f9b34fb");
	public static final UUID SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002cc0-0000-1000-8000-00805f9b34fb");
	public static final UUID PUSH_CHARACTERISTIC_UUID = UUID.fromString("00002cc2-0000-1000-8000-00805f9b34fb");
	/**
	 * Immediate Alert and Link Loss services
	 */
	public final static UUID IMMEDIATE_ALERT_SERVICE_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	public final static UUID LINKLOSS_SERVICE_UUID = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");

	/**
	 * The same Alert Level characteristic UUID is looked up in both the Immediate Alert and the
	 * Link Loss service.
	 */
	private final static UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");

	/**
	 * Alert Level values as defined by the Bluetooth SIG: 0 no alert, 1 mild, 2 high.
	 */
	private final static byte[] HIGH_ALERT = { 0x02 };
	private final static byte[] MILD_ALERT = { 0x01 };
	private final static byte[] NO_ALERT = { 0x00 };

	/**
	 * Cached by isRequiredServiceSupported from the main service; null before discovery and again
	 * after onDeviceDisconnected.
	 */
	private BluetoothGattCharacteristic mOTANotifyCharacteristic, mOTAWriteCharacteristic;
	private BluetoothGattCharacteristic mGetDataWriteCharacteristic,mGetDataNotifyCharacteristic;
	private BluetoothGattCharacteristic mSettingsCharacteristic,mPushCharacteristic;

	/**
	 * Alert Level characteristics of the Immediate Alert and Link Loss services, looked up during
	 * discovery and null when the device lacks them.
	 */
	private BluetoothGattCharacteristic mAlertLevelCharacteristic, mLinklossCharacteristic;
	/**
	 * Last alert states requested through findMe and writeLinkLossAlert, not states confirmed by
	 * the device.
	 */
	private boolean mFinding, mAlertOn;

	private byte[] mOutgoingBuffer;
	private int mBufferOffset;
	private byte[] mWaitingBuffer;
	private static WatchS11BleManager managerInstance = null;

	/**
	 * Lazily creates one shared instance on the first call; the context passed on later calls is
	 * ignored. Synchronizing on the class stops two threads from both creating it.
	 */
	public static synchronized WatchS11BleManager getInstance(Context context) {
		if (managerInstance == null) {
			managerInstance = new WatchS11BleManager(context);
		}
		return managerInstance;
	}

	public WatchS11BleManager(final Context context) {
		super(context);
	}

	@Override
	protected BleManagerGattCallback getGattCallback() {
		return new MyBleManagerGattCallback();
	}

	/**
	 * Matches a payload whose first ten bytes, decoded with the platform default charset, spell
	 * DEVICEINFO; requiring more than ten bytes guarantees that byte 10, read as the length byte
	 * in onCharacteristicNotified, exists.
	 */
	private boolean isDeviceInfoCallback(byte[] response) {
		if(response!=null&&response.length>10){
			String headers = new String(response, 0, 10);
			if (HEADER_DEVICE_INFO.equals(headers)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares only the first seven bytes, so a payload starting with GETFILER also matches;
	 * onCharacteristicNotified checks the length again before reading byte 8.
	 */
	private boolean isFitFileCallback(byte[] response) {
		if(response!=null&&response.length>7){
			String headers = new String(response, 0, 7);
			if (HEADER_FIT_GET_FILE.equals(headers)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Requires more than twelve bytes so that bytes 10 and 11, which onCharacteristicNotified
	 * reads as the body length, exist; the header itself is the first nine bytes.
	 */
	private boolean isDailyFitCallback(byte[] response) {
		if(response!=null&&response.length>12){
			String headers = new String(response, 0, 9);
			if (HEADER_FIT_DAILY_LIST.equals(headers)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same length rule and layout as isDailyFitCallback, with the SPORTLIST header.
	 */
	private boolean isRunFitCallback(byte[] response) {
		if(response!=null&&response.length>12){
			String headers = new String(response, 0, 9);
			if (HEADER_FIT_SPORT_LIST.equals(headers)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Matches the six-byte RFFWS, prefix and needs more than fourteen bytes in total.
	 */
	private boolean isOTACallback(byte[] response){
		if(response!=null&&response.length>14){
			String headers = new String(response, 0, 6);
			if(FW_HEADER.equals(headers)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Only a payload of exactly fifteen bytes can match: twelve bytes spelling WATCHSETTING plus
	 * three more.
	 */
	private boolean isSettingsCallback(byte[] response){
		if(response!=null&&response.length==15){
			String headers = new String(response, 0,12);
			if(HEADER_SETTINGS.equals(headers)){
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean shouldAutoConnect() {
		return true;
	}

	/**
	 * Adapts the base GATT callback to this watch: it enables notifications, looks up
	 * characteristics during discovery, clears them on disconnect and reassembles multi-packet
	 * notifications.
	 */
	class MyBleManagerGattCallback extends BleManagerGattCallback {
		/**
		 * The one multi-packet message being assembled, or null when none is pending; only
		 * notifications on its characteristic UUID are appended to it.
		 */
		NotifyRecivedData notifyRecivedData;

		/**
		 * Queues notification enabling for the OTA, get-data, settings and push characteristics in
		 * that order, using the references cached by isRequiredServiceSupported.
		 */
		@Override
		protected Deque<Request> initGatt(final BluetoothGatt gatt) {
			final LinkedList<Request> requests = new LinkedList<>();
			requests.add(Request.newEnableNotificationsRequest(mOTANotifyCharacteristic));
			requests.add(Request.newEnableNotificationsRequest(mGetDataNotifyCharacteristic));
			requests.add(Request.newEnableNotificationsRequest(mSettingsCharacteristic));
			requests.add(Request.newEnableNotificationsRequest(mPushCharacteristic));
			return requests;
		}

		@Override
		protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
			// Prints every discovered service and the characteristics of the main service before
			// caching. Only the OTA notify, OTA write and settings characteristics decide the
			// result, so a device lacking get-data, push or link-loss characteristics still passes
			// and the matching send or alert methods return early or log an error.
			List<BluetoothGattService> mServiceList = gatt.getServices();
			for (BluetoothGattService service : mServiceList) {
				List<BluetoothGattCharacteristic> mCharacteristicList = service.getCharacteristics();
				System.out.println("Discovered Service："+service.getUuid());
				if(service.getUuid().equals(DOGP_SERVICE_UUID)){
					for (BluetoothGattCharacteristic characteristic : mCharacteristicList) {
						System.out.println("characteristic: "+characteristic.getUuid());
					}
				}
			}

			// When the main service is absent, none of its characteristics are looked up.
			BluetoothGattService mainService = gatt.getService(DOGP_SERVICE_UUID);
			if (mainService != null) {
				mOTANotifyCharacteristic = mainService.getCharacteristic(OTA_NOTIFY_CHARACTERISTIC_UUID);
				mOTAWriteCharacteristic = mainService.getCharacteristic(OTA_WRITE_CHARACTERISTIC_UUID);
				mGetDataWriteCharacteristic = mainService.getCharacteristic(GET_DATA_WRITE_CHARACTERISTIC_UUID);
				mGetDataNotifyCharacteristic = mainService.getCharacteristic(GET_DATA_WRITE_CHARACTERISTIC_UUID);
				mSettingsCharacteristic = mainService.getCharacteristic(SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID);
				mPushCharacteristic = mainService.getCharacteristic(PUSH_CHARACTERISTIC_UUID);
			}

			BluetoothGattService linkLossService = gatt.getService(LINKLOSS_SERVICE_UUID);
			if (linkLossService != null) {
				mLinklossCharacteristic = linkLossService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
			}

			boolean requiredServicesFound = (mOTANotifyCharacteristic != null && mOTAWriteCharacteristic != null&&mSettingsCharacteristic!=null);
			Log.e("WatchS11BleManager", "isRequiredServiceSupported:"+requiredServicesFound);
			return requiredServicesFound;
		}

		@Override
		protected boolean isOptionalServiceSupported(BluetoothGatt gatt) {
			// Succeeds only when the Immediate Alert service exposes an Alert Level
			// characteristic, which findMe needs.
			final BluetoothGattService iaService = gatt.getService(IMMEDIATE_ALERT_SERVICE_UUID);
			if (iaService != null) {
				mAlertLevelCharacteristic = iaService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
			}
			return mAlertLevelCharacteristic != null;
		}

		@Override
		protected void onDeviceDisconnected() {
			// Dropping every cached characteristic makes the send and alert methods return early
			// until discovery runs again; the link-loss state is also reset to off.
			mOTANotifyCharacteristic = null;
			mGetDataNotifyCharacteristic = null;
			mGetDataWriteCharacteristic = null;
			mOTAWriteCharacteristic = null;
			mSettingsCharacteristic = null;
			mPushCharacteristic = null;
			mAlertLevelCharacteristic = null;
			mLinklossCharacteristic = null;
			mAlertOn = false;
		}

		@Override
		protected void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// A notification either extends the pending message, when one exists for the same
			// characteristic UUID, or is classified by its header. Once the merged bytes reach
			// dataLength the whole buffer is delivered and the pending state cleared. A
			// notification on another characteristic that carries a list, file or device-info
			// header replaces the pending message.
			final byte[] response = characteristic.getValue();
			if (response != null) {
				Log.e(TAG,"\"TA notified characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
				if(notifyRecivedData!=null&&characteristic.getUuid().equals(notifyRecivedData.uuid)){
					notifyRecivedData.mRecvData= LwParserUtils.byteMerge(notifyRecivedData.mRecvData,response );
					if(notifyRecivedData.mRecvData.length>=notifyRecivedData.dataLength){
						mCallbacks.onDataReceived(characteristic, notifyRecivedData.mRecvData);
						notifyRecivedData = null;
					}
				}else{
					// List replies carry a nine-byte header, then the body length in bytes 10 and
					// 11, and the expected total is that length plus 13: a body length of 300
					// gives dataLength 313. If the total fits in MAX_PACKET_SIZE the first
					// notification is delivered as is; otherwise it stays pending.
					if (isDailyFitCallback(response)|| isRunFitCallback(response)) {
						notifyRecivedData = new NotifyRecivedData(response,characteristic.getUuid());
						int length = LwParserUtils.bytesToint(new byte[]{response[8+1+1],response[9+1+1]});
						// total expected packet length
						notifyRecivedData.dataLength=13+length;
						if(notifyRecivedData.dataLength<=MAX_PACKET_SIZE){
							mCallbacks.onDataReceived(characteristic, response);
							notifyRecivedData = null;
						}
					}else if(isFitFileCallback(response)){
						// File replies carry the seven-byte header, a file-name length n at byte
						// 8, and the body length in bytes 12+n and 13+n; each length check returns
						// before an index would run past the payload.
						int headSize = HEADER_FIT_GET_FILE.length();
						if(response.length<=headSize+1){
							Log.e(TAG, "Incomplete fit file header");
							return;
						}
						int fileNameSize = response[headSize+1]&0xFF;
						if(response.length<=headSize+1+1+fileNameSize+2+1+1){
							Log.e(TAG, "Incomplete fit file header");
							return;
						}
						notifyRecivedData = new NotifyRecivedData(response,characteristic.getUuid());
						int length = LwParserUtils.bytesToint(new byte[]{response[headSize+1+1+fileNameSize+2+1],
								response[headSize+1+1+fileNameSize+2+1+1]});
						// total expected packet length
						notifyRecivedData.dataLength=13+2+fileNameSize+length;
						// With a 10-byte file name and a body length of 100, bytes 22 and 23 are
						// read and dataLength is 13+2+10+100 = 125; only a total within
						// MAX_PACKET_SIZE is delivered at once.
						if(notifyRecivedData.dataLength<=MAX_PACKET_SIZE){
							mCallbacks.onDataReceived(characteristic, response);
							notifyRecivedData = null;
						}
					}else if(isDeviceInfoCallback(response)){
						notifyRecivedData = new NotifyRecivedData(response,characteristic.getUuid());
						// total expected packet length
						notifyRecivedData.dataLength=12+(response[10]&0xFF);
						if(notifyRecivedData.dataLength==response.length){
							mCallbacks.onDataReceived(characteristic, response);
							notifyRecivedData = null;
						}
					}else{
						mCallbacks.onDataReceived(characteristic, characteristic.getValue());
					}
				}
			}
		}

		@Override
		public void onCharacteristicIndicated(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.e(TAG,"\"TA indicated characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
		}

		@Override
		protected void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			Log.e(TAG,"\"TA read characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
		}

		@Override
		protected void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// Null values and single-byte writes, such as the one-byte alert levels written by
			// findMe and writeLinkLossAlert, return without calling nextRequest; every longer
			// write advances the request queue.
			final byte[] data = characteristic.getValue();
			if (data == null || data.length == 1)
				return;

			Log.e(TAG,"\" TA write characteristic  " + LwParserUtils.parse(data) + "\"  length=" + data.length + " sent");
			nextRequest();
		}
	}

	/**
	 * Splits the data into packets of at most MAX_PACKET_SIZE bytes and enqueues
	 * them as write requests on the settings characteristic.
	 *
	 * @param data
	 *          (bytes)
	 */

	public void sendSetting(byte[] data) {
		// data must not be null; an empty array enqueues nothing, and nothing is sent while the
		// settings characteristic is undiscovered.
		if (mSettingsCharacteristic == null)
			return;
		// Holding the lock while enqueuing keeps one message's chunks adjacent with respect to
		// other send calls on this manager.
		synchronized (this) {
			int bufferOffset = 0;
			while (bufferOffset < data.length) {
				final int length = Math.min(data.length - bufferOffset, MAX_PACKET_SIZE);
				enqueue(Request.newWriteRequest(mSettingsCharacteristic, data, bufferOffset, length));
				bufferOffset += length;
			}
		}
	}
	/**
	 * Same chunking as sendSetting, writing to the push characteristic, and returns silently when
	 * that characteristic was not found.
	 */
	public void sendPush(byte[] data) {
		if (mPushCharacteristic == null)
			return;
		synchronized (this) {
			int bufferOffset = 0;
			while (bufferOffset < data.length) {
				final int length = Math.min(data.length - bufferOffset, MAX_PACKET_SIZE);
				enqueue(Request.newWriteRequest(mPushCharacteristic, data, bufferOffset, length));
				bufferOffset += length;

			}
		}
	}
	/**
	 * Same chunking on the get-data characteristic; returns false only when that characteristic is
	 * missing, and true even for an empty array.
	 */
	public boolean sendGet(byte[] data) {
		if (mGetDataWriteCharacteristic == null)
			return false;
		synchronized (this) {
			int bufferOffset = 0;
			while (bufferOffset < data.length) {
				final int length = Math.min(data.length - bufferOffset, MAX_PACKET_SIZE);
				enqueue(Request.newWriteRequest(mGetDataWriteCharacteristic, data, bufferOffset, length));
				bufferOffset += length;
			}
		}
		return true;
	}
	/**
	 * Chunks are capped at 220 bytes instead of MAX_PACKET_SIZE, so a 500-byte array becomes
	 * writes of 220, 220 and 60 bytes. The payload is logged before the null check, so it is
	 * logged even when nothing is sent.
	 */
	public void sendOTA(byte[] data) {
		Log.i("sendOTA",""+ LwParserUtils.parse(data));
		if (mOTAWriteCharacteristic == null)
			return;
		synchronized (this) {
			int bufferOffset = 0;
			while (bufferOffset < data.length) {
				final int length = Math.min(data.length - bufferOffset, 220);
				enqueue(Request.newWriteRequest(mOTAWriteCharacteristic, data, bufferOffset, length));
				bufferOffset += length;

			}
		}
	}

	/**
	 * Writes a high or no alert level to the Immediate Alert characteristic
	 * when connected.
	 *
	 * @param on
	 *          <code>true</code> to turn the alert on, <code>false</code> to
	 *          turn it off
	 */
	public void findMe(boolean on) {
		// mFinding is set right after writeCharacteristic is called, not when the device confirms
		// the write; when disconnected or the characteristic is missing, it keeps its previous
		// value.
		if (!isConnected())
			return;
		if (mAlertLevelCharacteristic != null) {
			if (on) {
				mAlertLevelCharacteristic.setValue(HIGH_ALERT);
			} else {
				mAlertLevelCharacteristic.setValue(NO_ALERT);
			}
			writeCharacteristic(mAlertLevelCharacteristic);
			mFinding = on;
		} else {
			Log.e(TAG, "Immediate Alert Level Characteristic is not found");
		}
	}

	/**
	 * Writes the given alert state to the Link Loss service.
	 *
	 * @return <code>true</code> if link loss alert is turned on,
	 *         <code>false</code> otherwise.
	 */
	public boolean toggleLinkLossAlert(boolean on) {
		// Returns the stored state, which stays unchanged when the write is skipped because the
		// device is disconnected or lacks the Link Loss characteristic.
		writeLinkLossAlert(on);
		return mAlertOn;
	}

	/**
	 * mAlertOn follows the requested value once the write is issued and is cleared again by
	 * onDeviceDisconnected.
	 */
	public void writeLinkLossAlert(boolean on) {
		if (!isConnected())
			return;

		if (mLinklossCharacteristic != null) {
			mLinklossCharacteristic.setValue(on ? HIGH_ALERT : NO_ALERT);
			writeCharacteristic(mLinklossCharacteristic);
			mAlertOn = on;
		} else {
			Log.e(TAG, "Immediate Alert Level Characteristic is not found");
		}
	}

	/**
	 * Returns <code>true</code> if link loss alert has been turned on.
	 *
	 * @return <code>true</code> if link loss alert is on, <code>false</code>
	 *         otherwise
	 */
	public boolean isAlertEnabled() {
		return mAlertOn;
	}

	/**
	 * Returns true if alerting was last turned on using {@link #findMe(boolean)}.
	 *
	 * @return true if a devices is finding the remote device, false otherwise
	 */
	public boolean isFinding() {
		return mFinding;
	}

	public void reset() {
		mBufferOffset = 0;
	}
}
