/*
 * Manages the connection to a watch over BLE: it finds the DOGP read and write characteristics,
 * the link-loss alert level, and an optional immediate-alert level. It sends outgoing data as
 * write requests of up to 500 bytes and rebuilds incoming packages from successive reads of the
 * read characteristic. The characteristic fields are set during service discovery and cleared on
 * disconnect, and every sending method returns early while they are null. Reads begin when the
 * device notifies "ios indication". Each read then either finishes a package, which goes to the
 * callbacks, or queues the next read, keeping partial data in the incoming-buffer fields between
 * calls.
 */
package com.prileren.android.tsport3.watch;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

public class WatchBleManager extends LwBleManager<WatchBleManagerCallbacks> {
	private static final String TAG = "WatchBleManager";
	/** Device Order and Data Protocol Service UUID */
	public final static UUID DOGP_SERVICE_UUID = UUID.fromString("000018B0-0000-1000-8000-00805f9b34fb");

	/** Device Order and Data Protocol Device to Phone Characteristic UUID */
	private final static UUID DOGP_READ_CHARACTERISTIC_UUID = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb");

	/** Device Order and Data Protocol Phone to Device Characteristic UUID */
	private final static UUID DOGP_WRITE_CHARACTERISTIC_UUID = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb");

	/** Immediate Alert Service UUID */
	public final static UUID IMMEDIATE_ALERT_SERVICE_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	/**
	 * The link-loss and immediate-alert services both use the same alert level characteristic
	 * UUID, which is looked up separately inside each service.
	 */
	public final static UUID LINKLOSS_SERVICE_UUID        = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
	/** Alert Level Characteristic UUID */
	private final static UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");

	/** Alert Level values */
	private final static byte[] HIGH_ALERT = new byte[] { 0x02 };
	private final static byte[] MILD_ALERT = new byte[] { 0x01 };
	private final static byte[] NO_ALERT = new byte[] { 0x00 };

	/**
	 * Created lazily by getInstance, but the constructor is public, so separate instances can
	 * still be made.
	 */
	private static WatchBleManager managerInstance = null;
    /**
     * Bytes of the current incoming package collected so far; null when no partial payload is
     * held.
     */
    private byte[] mIncomingBuffer;
    /**
     * Payload length announced by the last header packet; reset to 0 after a package is delivered.
     */
    private int mIncomingBufferLen;
    private BluetoothGattCharacteristic mReadCharacteristic, mWriteCharacteristic;
    private byte[] mOutgoingBuffer;
    private BluetoothGattCharacteristic mAlertLevelCharacteristic;
	private int mBufferOffset;
	private BluetoothGattCharacteristic mLinklossCharacteristic;
	/**
	 * Last link-loss level written (true for high); cleared on disconnect, while mFinding is kept.
	 */
	private boolean mAlertOn;
	private boolean mFinding;
	/**
	 * Header of a data package sent by the device.
	 */
	private  static final String HEAD ="rftech_data_header";

	/**
	 * Returns the singleton instance of WatchBleManager
	 */
	public synchronized  static WatchBleManager getInstance(final Context context) {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (managerInstance == null) {
			managerInstance = new WatchBleManager(context);
		}
		return managerInstance;
	}

	public WatchBleManager(final Context context) {
		super(context);
	}

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new MyBleManagerGattCallback();
    }

    @Override
    protected boolean shouldAutoConnect() {
        // If you want to connect to the device using autoConnect flag = true, return true here.
        return true;
    }

    public void send(byte[] total)
    {
        // Before discovery or after a disconnect the field is null, so the data is dropped without
        // any error.
        if (mWriteCharacteristic == null) {
            return;
        }

        // The lock keeps the chunks from one call from interleaving with those of another
        // concurrent send on this instance.
        synchronized (this) {

            // Split the data into write requests of at most 500 bytes
            int sendSize = 0;
            // For example, 1200 bytes become requests at offsets 0 (500 bytes), 500 (500) and 1000
            // (200); an empty array queues nothing.
            for(int i=0; i<total.length; i+=sendSize) {
                sendSize = 500;
                if (sendSize > total.length - i) {
                    sendSize = total.length - i;
                }
                enqueue(Request.newWriteRequest(mWriteCharacteristic, total, i, sendSize));
            }

        }
    }

    /**
	 * Turns the device's immediate alert on or off.
	 */
	public void findMe(final boolean on) {
		// When not connected nothing is written and mFinding keeps its old value.
		if (!isConnected())
			return;

        if (mAlertLevelCharacteristic == null) {
            Log.e(TAG, "Immediate Alert Level Characteristic is not found");
            return;
        }

		mAlertLevelCharacteristic.setValue(on ? HIGH_ALERT : NO_ALERT);
		writeCharacteristic(mAlertLevelCharacteristic);

		// Records the requested state once the write is issued; the result of writeCharacteristic
		// is not checked.
		mFinding = on;
	}

	public boolean toggleLinkLossAlert(boolean on)
	{
		writeLinkLossAlert(on);
		// Returns the stored state, which stays unchanged when the write was skipped because the
		// device is not connected or the characteristic is absent.
		return mAlertOn;
	}

	public void writeLinkLossAlert(boolean on) {
		if (!isConnected())
			return;

        if (mLinklossCharacteristic == null) {
            Log.e(TAG, "Immediate Alert Level Characteristic is not found");
            return;
        }

		mLinklossCharacteristic.setValue(on ? HIGH_ALERT : NO_ALERT);
		writeCharacteristic(mLinklossCharacteristic);

		mAlertOn = on;
	}

	public boolean isAlertEnabled()
	{
		return mAlertOn;
	}

	public boolean isFinding()
	{
		return mFinding;
	}

    /**
     * Clears only reassembly and outgoing state; the characteristics and alert flags are kept.
     */
    public void reset() {
        mIncomingBuffer = null;
        mIncomingBufferLen = 0;
        mOutgoingBuffer = null;
        mBufferOffset = 0;
    }

    class MyBleManagerGattCallback extends BleManagerGattCallback {

        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            final LinkedList<Request> requests = new LinkedList<>();
            // The only setup request; it targets the characteristic found in
            // isRequiredServiceSupported.
            requests.add(Request.newEnableIndicationsRequest(mReadCharacteristic));
            return requests;
        }

        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {

            final BluetoothGattService dogpService = gatt.getService(DOGP_SERVICE_UUID);
			if (dogpService != null) {
				mReadCharacteristic = dogpService.getCharacteristic(DOGP_READ_CHARACTERISTIC_UUID);
				mWriteCharacteristic = dogpService.getCharacteristic(DOGP_WRITE_CHARACTERISTIC_UUID);
			}

			final BluetoothGattService llService = gatt.getService(LINKLOSS_SERVICE_UUID);
			if(llService != null) {
				mLinklossCharacteristic = llService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
			}

            if (mReadCharacteristic == null) Log.e(TAG, "mReadCharacteristic=null");
            if (mWriteCharacteristic == null) Log.e(TAG, "mWriteCharacteristic=null");
            if (mLinklossCharacteristic == null) Log.e(TAG, "mLinklossCharacteristic=null");

			// All three characteristics are required; the immediate alert characteristic is
			// checked separately as optional.
			boolean result = mReadCharacteristic != null && mWriteCharacteristic != null && mLinklossCharacteristic != null;
			Log.e("WatchBleManager", "isRequiredServiceSupported:" + result);
			return result;
		}

		@Override
		protected boolean isOptionalServiceSupported(final BluetoothGatt gatt) {
			final BluetoothGattService iaService = gatt.getService(IMMEDIATE_ALERT_SERVICE_UUID);
			if (iaService != null) {
				mAlertLevelCharacteristic = iaService.getCharacteristic(ALERT_LEVEL_CHARACTERISTIC_UUID);
			}
			// findMe relies on this field and logs an error when it is null.
			return mAlertLevelCharacteristic != null;
		}

		@Override
		protected void onDeviceDisconnected() {
			// Nulling these makes send, findMe and writeLinkLossAlert no-ops until the next
			// discovery; mFinding and the incoming buffer are not reset.
			mReadCharacteristic = null;
			mWriteCharacteristic = null;
			mAlertLevelCharacteristic = null;
			mLinklossCharacteristic = null;
			mAlertOn = false;
		}

		@Override
		protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "\"TA notified characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");

            // Decoded with the platform default charset; notifications matching neither case are
            // only logged.
            String notif = new String(characteristic.getValue());
            if (notif.equals("ios indication")) {

                Log.e(TAG, "\"TA notified characteristic\"" + notif);

                // This read starts the reassembly loop in onCharacteristicRead.
                enqueue(Request.newReadRequest(mReadCharacteristic));
            } else if (notif.contains("FINDPHONE,")) {
                // FINDPHONE data is passed straight to the callback with no further reads.
                mCallbacks.onDataReceived(characteristic.getValue());
			}
		}

        @Override
		public void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "\"TA indicated characteristic " + LwParserUtils.parse(characteristic.getValue()) + "\" received");
		}

		@Override
		protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] datas = characteristic.getValue();
            String record = new String(characteristic.getValue());
            Log.e(TAG, "\"TA read characteristic " + LwParserUtils.parse(datas) + "\" received"+record);

            // An empty read ends the loop: the queue moves on and no further read is queued.
            if (TextUtils.isEmpty(record)) {
                Log.e(TAG, "TA read characteristic is null");
                nextRequest();
                return;
            }

			// A header packet carries the payload length in bytes 18-19, followed by the payload
			if (record.startsWith(HEAD) && datas.length >= 20) {
				// The header is the 18-character marker, then two length bytes, then payload. For
				// example, with a declared length of 30 and a 50-byte packet, 30 + 20 == 50, so
				// the payload is delivered at once. With a declared length of 100, the 30 bytes
				// are kept and the following reads are appended.
				mIncomingBufferLen = LwParserUtils.bytesToint(new byte[]{datas[18], datas[19]});
				// a new header drops what is left of an unfinished transfer
				mIncomingBuffer = null;
                // A header of exactly 20 bytes leaves the buffer null, so the next read is treated
                // as the first payload part. If the packet holds more bytes than declared, nothing
                // is stored and another read is still queued.
                if (datas.length > 20) {
                    if (mIncomingBufferLen + 20 == datas.length) {
                        byte[] result = new byte[datas.length - 20];
                        System.arraycopy(datas, 20, result, 0, result.length);

                        // Both callbacks receive the same completed payload array.
                        mCallbacks.onCommandSent(result);
                        mCallbacks.onDataReceived(result);

                        mIncomingBufferLen = 0;
                        mIncomingBuffer = null;
                        return;
                    }
                    else if (mIncomingBufferLen + 20 > datas.length) {
                        byte[] result = new byte[datas.length - 20];
                        System.arraycopy(datas, 20, result, 0, result.length);
                        mIncomingBuffer = result;
                    }
                }
            }
            else {
                if (mIncomingBuffer == null) {
                    // A first payload packet after a bare header is delivered on its own only if
                    // its length equals the declared length exactly.
                    if (mIncomingBufferLen == datas.length) {
                        mCallbacks.onCommandSent(datas);
                        mCallbacks.onDataReceived(datas);
                        mIncomingBufferLen = 0;
                        mIncomingBuffer = null;
                        return;
                    }

                    mIncomingBuffer = datas;
                }
                else {
                    // Completion requires an exact length match; a merged buffer longer than the
                    // declared length is never delivered and reads continue.
                    mIncomingBuffer = LwParserUtils.byteMerge(mIncomingBuffer, datas);
                    if (mIncomingBuffer.length == mIncomingBufferLen) {
                        mCallbacks.onCommandSent(mIncomingBuffer);
                        mCallbacks.onDataReceived(mIncomingBuffer);
                        mIncomingBufferLen = 0;
                        mIncomingBuffer = null;
                        return;
                    }
                }
            }

            // The package is not complete yet, read the next part
            enqueue(Request.newReadRequest(mReadCharacteristic));
        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] datas = characteristic.getValue();
            String record = new String(datas);
            Log.e(TAG, "\" TA write characteristic  " + LwParserUtils.parse(datas)+ "\" " + record  +" sent");

            // Skips one-byte writes such as the alert level values. The write is checked per
            // chunk, so a marker split across two 500-byte chunks is not detected.
            if(characteristic.getValue() != null && characteristic.getValue().length!=1) {
            	if(record.contains("LANG,SET,") ||
			            record.contains("RET,1") ||
			            record.contains("RET,2") ||
			            record.contains("RET,3") ||
			            record.contains("RET,4")) {


		            mCallbacks.onCommandSent(datas);
	            }
            }
        }
    }

    /**
     * Exposes the connection object held by the base class; it may be null when no connection
     * exists.
     */
    public BluetoothGatt getGatt() {
        return mBluetoothGatt;
    }

}
