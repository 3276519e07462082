/*
 * Carries one connection state and a message, mapping the int states of LwBleProfileService onto
 * its own ConnectState enum.
 */
package com.prileren.android.bluetooth.event;

import com.prileren.android.bluetooth.common.profile.LwBleProfileService;

public class ConnectEvent {

    private ConnectState mState;
    private String mMessage;

    /**
     * The int state goes through ConnectState.fromCommonState, so any value it does not map ends
     * up as STATE_NONE.
     */
    public ConnectEvent(int commonState, String message) {
        mState = ConnectState.fromCommonState(commonState);
        mMessage = message;
    }

    public ConnectEvent(ConnectState state, String message) {
        mState = state;
        mMessage = message;
    }

    public ConnectState getConnectState() {
        return mState;
    }

    public String getMessage() {
        return mMessage;
    }

    public enum ConnectState {
        STATE_NONE,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_CONNECT_LOST,
        STATE_CONNECT_FAIL,
        STATE_DISCONNECTING,
        STATE_DISCONNECTED,
        STATE_RECONNECT,
        STATE_BLE_REQUEST,
        STATE_BLE_DISABLED;

        /**
         * Only five LwBleProfileService constants have a mapping here (disconnected, connecting,
         * link loss, connected, reconnect); STATE_CONNECT_FAIL, STATE_DISCONNECTING,
         * STATE_BLE_REQUEST and STATE_BLE_DISABLED can come only from the constructor that takes a
         * ConnectState directly.
         */
        public static ConnectState fromCommonState(int state) {
            ConnectState connectState;
            switch (state) {
                case LwBleProfileService.STATE_DISCONNECTED:
                    connectState = STATE_DISCONNECTED;
                    break;
                case LwBleProfileService.STATE_CONNECTING:
                    connectState = STATE_CONNECTING;
                    break;
                case LwBleProfileService.STATE_LINK_LOSS:
                    connectState = STATE_CONNECT_LOST;
                    break;
                case LwBleProfileService.STATE_CONNECTED:
                    connectState = STATE_CONNECTED;
                    break;
                case LwBleProfileService.STATE_RECONNECT:
                    connectState = STATE_RECONNECT;
                    break;
                default:
                    connectState = STATE_NONE;
                    break;
            }
            return connectState;
        }
    }
}
