/*
 * Builds the list of editable profile items from the profile_config XML resource. It walks the
 * pull parser event by event and creates an item only for start tags that UserItemType.fromString
 * recognises; every other tag is skipped. Each item takes its range, default, step and unit from
 * that tag's attributes. A parse or read error is logged and the items read up to that point are
 * returned.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.UserInfo;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Reads the profile items (Gender, Height, Weight, Goal, MaxHeartrate) with their label, range,
 * default value, step and unit from R.xml.profile_config, in document order.
 */
public class ProfileConfigLoader {

    public static LinkedList<UserInfo.UserItem> load(Context context) {
        LinkedList<UserInfo.UserItem> list = new LinkedList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.profile_config);
        try {
            // Each pass handles the current event and then advances with next(), so the loop ends
            // exactly at END_DOCUMENT.
            while (XmlResourceParser.END_DOCUMENT != parser.getEventType()) {
                if (XmlResourceParser.START_TAG == parser.getEventType()
                        && UserInfo.UserItemType.INVALID != UserInfo.UserItemType.fromString(parser.getName())) {
                    UserInfo.UserItem item = new UserInfo.UserItem();
                    item.setType(UserInfo.UserItemType.fromString(parser.getName()));
                    // The key is read as a resource id (the label string), with 0 when the
                    // attribute is absent.
                    item.setKey(parser.getAttributeResourceValue(null, "key", 0));
                    item.setMinValue(parser.getAttributeIntValue(null, "min", 0));
                    item.setMaxValue(parser.getAttributeIntValue(null, "max", 0));
                    item.setValue(parser.getAttributeIntValue(null, "value", 0));
                    // The step defaults to 1 when no interval is given; min, max and value default
                    // to 0.
                    item.setInterval(parser.getAttributeIntValue(null, "interval", 1));
                    // The unit is null when the tag has no unit attribute.
                    item.setUnit(parser.getAttributeValue(null, "unit"));
                    list.add(item);
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // The partially filled list is still returned below, so callers may receive fewer
            // items than the resource defines.
            Timber.e("Load the profile config failed: " + e.getMessage());
        }
        return list;
    }
}
