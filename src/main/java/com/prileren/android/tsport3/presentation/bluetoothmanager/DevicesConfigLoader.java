/*
 * Reads the device XML resource once into a list of DeviceConfigInfo entries and answers lookups
 * by device name. Each start tag other than "Devices" becomes one entry named after the tag. Its
 * attributes fill the feature flags, which default to 0 when missing. getInstance keeps one shared
 * loader, so the parsing runs on the first call only. getConfigInfo and getDevicesList then read
 * the same list.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prileren.android.tsport3.R;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class DevicesConfigLoader {

    /**
     * Filled in document order by the constructor; it is also the list getDevicesList hands out.
     */
    private LinkedList<DeviceConfigInfo> mDevicesList = null;

    private static DevicesConfigLoader mInstance = null;

    /**
     * Synchronized so two first calls on different threads build only one loader. The context
     * matters only on the first call, and later calls ignore it.
     */
    public synchronized static DevicesConfigLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DevicesConfigLoader(context);
        }
        return mInstance;
    }

    private static final String XML_TAG_DEVICES = "Devices";
    private static final String XML_ATTR_CLASS = "class";
    /**
     * Matched against the XML exactly as this string is written.
     */
    private static final String XML_ATTR_SUPPORT_FIND_DEVICE = "suport_find_device";
    private static final String XML_ATTR_SUPPORT_SLEEP = "support_sleep";
    private static final String XML_ATTR_SUPPORT_HEARTRATE = "support_heartrate";
    private static final String XML_ATTR_SUPPORT_GPS = "support_gps";
    private static final String XML_ATTR_SUPPORT_WEATHER = "support_weather";
    private static final String XML_ATTR_DEV_TYPE = "dev_type";
    private static final String XML_ATTR_SUPPORT_DEFINE_MENU = "support_define_menu";
    private static final String XML_ATTR_ICON = "logo";
    private static final String XML_ATTR_OTA_URL = "ota_url";
    private static final String XML_ATTR_SUPPORT_REMINDER = "support_sedentary_reminder";

    /**
     * An inner class whose fields the loader's constructor sets directly. Each int flag is the
     * attribute's integer value, or 0 when the attribute is absent.
     */
    public class DeviceConfigInfo {
        private String name;
        private String className;
        private int isSupportFindDevice;
        private int isSupportSleep;
        private int isSupportHeartrate;
        private int isSupportGps;
        private int isSupportWeather;
        private int dev_type;
        private int isSupportDefineMenu;
        private String otaUrl;
        private int resIcon;
        /**
         * Public and without a getter, so callers read this field directly.
         */
        public int isSupportSedentaryReminder;

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }

        public int getResIcon() {
            return resIcon;
        }

        public int getIsSupportSleep() {
            return isSupportSleep;
        }

        /**
         * Setters return this so several can be chained on one entry.
         */
        public DeviceConfigInfo setIsSupportFindDevice(int isSupportFindDevice) {
            this.isSupportFindDevice = isSupportFindDevice;
            return this;
        }

        public int getDev_type() {
            return dev_type;
        }

        public DeviceConfigInfo setDev_type(int dev_type) {
            this.dev_type = dev_type;
            return this;
        }

        public int getIsSupportFindDevice() {
            return isSupportFindDevice;
        }

        public int getIsSupportHeartrate() {
            return isSupportHeartrate;
        }

        public int getIsSupportGps() {
            return isSupportGps;
        }

        public int getIsSupportWeather() {
            return isSupportWeather;
        }

        public String getOtaUrl() {
            return otaUrl;
        }

        public int getIsSupportDefineMenu() {
            return isSupportDefineMenu;
        }

        public DeviceConfigInfo setIsSupportDefineMenu(int isSupportDefineMenu) {
            this.isSupportDefineMenu = isSupportDefineMenu;
            return this;
        }

        public DeviceConfigInfo setOtaUrl(String otaUrl) {
            this.otaUrl = otaUrl;
            return this;
        }
    }

    public DevicesConfigLoader(Context context) {

        // A new instance always starts with a null list, so this branch always runs and parses the
        // resource.
        if (mDevicesList == null) {
            mDevicesList = new LinkedList<>();
            XmlResourceParser parser = context.getResources().getXml(R.xml.lovewin_smart_devices);
            try {
                // Reads the current event first and only then calls next(), so the first event is
                // examined too. For example, <Devices><W1 class="a" support_sleep="1"/></Devices>
                // gives one entry "W1" with isSupportSleep 1 and every other flag 0.
                while (XmlPullParser.END_DOCUMENT != parser.getEventType()) {
                    if (XmlPullParser.START_TAG == parser.getEventType() && !XML_TAG_DEVICES.equals(parser.getName())) {
                        DeviceConfigInfo deviceInfo = new DeviceConfigInfo();

                        deviceInfo.name = parser.getName();
                        // Without the attribute, className and otaUrl stay null.
                        deviceInfo.className = parser.getAttributeValue(null, XML_ATTR_CLASS);
                        deviceInfo.isSupportFindDevice = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_FIND_DEVICE, 0);
                        deviceInfo.isSupportSleep = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_SLEEP, 0);
                        deviceInfo.isSupportHeartrate = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_HEARTRATE, 0);
                        deviceInfo.isSupportGps = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_GPS, 0);
                        deviceInfo.isSupportWeather = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_WEATHER, 0);
                        deviceInfo.dev_type = parser.getAttributeIntValue(null, XML_ATTR_DEV_TYPE, 0);
                        deviceInfo.isSupportDefineMenu = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_DEFINE_MENU, 0);
                        deviceInfo.isSupportSedentaryReminder = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_REMINDER, 0);
                        // With no resource reference under logo, resIcon falls back to
                        // android.R.id.empty.
                        deviceInfo.resIcon = parser.getAttributeResourceValue(null, XML_ATTR_ICON, android.R.id.empty);
                        deviceInfo.otaUrl = parser.getAttributeValue(null, XML_ATTR_OTA_URL);

                        mDevicesList.add(deviceInfo);
                    }

                    parser.next();
                }
            } catch (XmlPullParserException xpe) {
                // Parse or read errors are only logged. Entries added before the failure stay, so
                // the list may be partial but is never null.
                Timber.e("Load the default profile failed: " + xpe.getMessage());
            } catch (IOException ioe) {
                Timber.e("Load the default profile failed: " + ioe.getMessage());
            } finally {
                // Closing in finally releases the parser whether parsing finished or failed.
                parser.close();
            }
        }
    }

    /**
     * Scans in list order and returns the first entry whose name matches, ignoring case, so "w1"
     * finds "W1". On a miss target is set back to null, so an empty list, no match or a null name
     * all return null.
     */
    public DeviceConfigInfo getConfigInfo(String deviceName) {
        DeviceConfigInfo target = null;

        for (int i = 0; i < mDevicesList.size(); i++) {
            target = mDevicesList.get(i);
            if (target.name.equalsIgnoreCase(deviceName)) {
                break;
            }
            target = null;
        }
        return target;
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up in later lookups.
     */
    public LinkedList<DeviceConfigInfo> getDevicesList() {
        return mDevicesList;
    }
}
