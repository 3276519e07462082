/*
 * Reads the device catalogue from the lovewin_smart_devices XML resource into a list of entries,
 * one for each element other than the Devices root. Each entry holds the element name, a class
 * name, an icon resource and four support flags. A single shared loader comes from getInstance,
 * which parses the resource on the first call only; later calls reuse that result whatever context
 * they pass. Callers then read the whole list or look up one entry by name.
 */
package com.prileren.android.tsport3.presentation.choosedevice;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prileren.android.tsport3.R;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class DevicesConfigLoader {
    /**
     * Shared loader; it is set by the first getInstance call and never reset.
     */
    private static DevicesConfigLoader mInstance = null;
    private LinkedList<DeviceConfigInfo> mDevicesList = null;

    private static final String XML_TAG_DEVICES = "Devices";
    private static final String XML_ATTR_CLASS = "class";
    private static final String XML_ATTR_ICON = "logo";
    private static final String XML_ATTR_SUPPORT_SLEEP = "support_sleep";
    private static final String XML_ATTR_SUPPORT_HEARTRATE = "support_heartrate";
    private static final String XML_ATTR_SUPPORT_GPS = "support_gps";
    private static final String XML_ATTR_SUPPORT_WEATHER = "support_weather";

    public DevicesConfigLoader(Context context) {
        if (mDevicesList == null) {
            mDevicesList = new LinkedList<>();
            XmlResourceParser parser = context.getResources().getXml(R.xml.lovewin_smart_devices);
            try {
                while (XmlResourceParser.END_DOCUMENT != parser.getEventType()) {
                    // Every start tag except the Devices root becomes an entry, so nested elements
                    // would become entries too. For example <Foo class="x" support_gps="1"/> gives
                    // name Foo, class x, GPS flag 1 and the other three flags 0.
                    if (XmlResourceParser.START_TAG == parser.getEventType() && !XML_TAG_DEVICES.equals(parser.getName())) {
                        DeviceConfigInfo configProfile = new DeviceConfigInfo();
                        configProfile.name = parser.getName();
                        configProfile.className = parser.getAttributeValue(null, XML_ATTR_CLASS);
                        configProfile.isSupportSleep = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_SLEEP, 0);
                        configProfile.isSupportHeartrate = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_HEARTRATE, 0);
                        configProfile.isSupportGps = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_GPS, 0);
                        configProfile.isSupportWeather = parser.getAttributeIntValue(null, XML_ATTR_SUPPORT_WEATHER, 0);
                        // Without a logo attribute the icon falls back to android.R.id.empty.
                        configProfile.resIcon = parser.getAttributeResourceValue(null, XML_ATTR_ICON, android.R.id.empty);

                        mDevicesList.add(configProfile);
                    }
                    parser.next();
                }

            } catch (XmlPullParserException xpe) {
                // A parse or read error stops the loop and is only logged; entries read before the
                // error stay in the list.
                Timber.e("Load the default profile failed: " + xpe.getMessage());
            } catch (IOException ioe) {
                Timber.e("Load the default profile failed: " + ioe.getMessage());
            } finally {
                // The parser is closed on every path, whether parsing failed or not.
                parser.close();
            }
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot each build and parse a separate
     * loader.
     */
    public static synchronized DevicesConfigLoader getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DevicesConfigLoader(context);
        return mInstance;
    }

    /**
     * Linear scan that ignores case. If names repeat, the first matching entry wins, and null
     * means there was no match.
     */
    public DeviceConfigInfo getConfigInfo(String compareName) {
        DeviceConfigInfo configInfo;
        for (int i = 0; i < mDevicesList.size(); i++) {
            configInfo = mDevicesList.get(i);
            if (configInfo.name.equalsIgnoreCase(compareName))
                return configInfo;
        }
        return null;
    }

    /**
     * Returns the loader's own list, so any change a caller makes is seen by every later caller.
     */
    public LinkedList<DeviceConfigInfo> getDevicesList() {
        return mDevicesList;
    }

    /**
     * Inner, non-static class, so each entry holds a reference to its loader. Support flags are
     * stored as the parsed ints, and are 0 when the attribute is absent.
     */
    public class DeviceConfigInfo {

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

        public int getIsSupportHeartrate() {
            return isSupportHeartrate;
        }

        public int getIsSupportGps() {
            return isSupportGps;
        }

        public int getIsSupportWeather() {
            return isSupportWeather;
        }

        private String name;
        private String className;
        private int resIcon;
        private int isSupportSleep;
        private int isSupportHeartrate;
        private int isSupportGps;
        private int isSupportWeather;
    }

}
