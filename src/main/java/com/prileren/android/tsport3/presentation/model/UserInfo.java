/*
 * Connects the stored User entity with a profile model whose editable fields are a list of
 * UserItems loaded by ProfileConfigLoader. fromEntity starts from those loaded defaults and copies
 * the user's gender, height, weight, goal and max heart rate into the items of matching type, and
 * toEntity copies them back into a new User. The typed getters scan the list for the first item of
 * their type and return 0 when there is none.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.presentation.profile.ProfileConfigLoader;

import java.util.LinkedList;

public class UserInfo {
    private Long mId;
    private String mName;
    private String mAvatar;
    /**
     * Starts empty, and loadDefault swaps in the loaded list.
     */
    private LinkedList<UserItem> mUserItemList = new LinkedList<UserItem>();

    private static final String XML_TAG_GENDER = "Gender";
    private static final String XML_TAG_HEIGHT = "Height";
    private static final String XML_TAG_WEIGHT = "Weight";
    private static final String XML_TAG_GOAL = "Goal";
    private static final String XML_TAG_MAXHEARTRATE = "MaxHeartrate";

    public enum UserItemType {
        GENDER, HEIGHT, WEIGHT, GOAL, MAXHEARTRATE, INVALID;

        /**
         * Matches the exact, case-sensitive tag text. Any other string gives INVALID, and a null
         * value throws NullPointerException.
         */
        public static UserItemType fromString(String value) {
            if (value.equals(XML_TAG_GENDER))
                return GENDER;
            else if (value.equals(XML_TAG_HEIGHT))
                return HEIGHT;
            else if (value.equals(XML_TAG_WEIGHT))
                return WEIGHT;
            else if (value.equals(XML_TAG_GOAL))
                return GOAL;
            else if (value.equals(XML_TAG_MAXHEARTRATE))
                return MAXHEARTRATE;
            return INVALID;
        }
    }

    public enum Gender {
        NONE, FEMALE, MALE;

        /**
         * Maps a stored number by ordinal: 0 is NONE, 1 FEMALE and 2 MALE. Any other number,
         * including a negative one, falls back to FEMALE.
         */
        public static Gender fromInt(int value) {
            Gender val;

            try {
                val = Gender.values()[value];
            } catch (ArrayIndexOutOfBoundsException e) {
                val = Gender.FEMALE;
            }
            return val;
        }

        public Integer value() {
            return ordinal();
        }

        /**
         * Prints the ordinal, so MALE prints as "2" rather than its name.
         */
        public String toString() {
            return String.valueOf(ordinal());
        }
    }

    /**
     * Items whose type is none of the five, such as INVALID, keep the values they were loaded
     * with.
     */
    public static UserInfo fromEntity(Context context, User user) {
        UserInfo userInfo = UserInfo.loadDefault(context);
        userInfo.mId = user.getId();
        userInfo.mName = user.getUsername();
        userInfo.mAvatar = user.getAvatar();

        LinkedList<UserItem> list = userInfo.getUserItemList();
        for (int i = 0; i < list.size(); i++) {
            UserItem item = list.get(i);
            if (UserItemType.GENDER == item.getType()) {
                item.setValue(user.getGender());
            } else if (UserItemType.HEIGHT == item.getType()) {
                item.setValue(user.getHeight());
            } else if (UserItemType.WEIGHT == item.getType()) {
                item.setValue(user.getWeight());
            } else if (UserItemType.GOAL == item.getType()) {
                item.setValue(user.getGoal());
            } else if (UserItemType.MAXHEARTRATE == item.getType()) {
                item.setValue(user.getMaxHeartrate());
            }
        }

        return userInfo;
    }

    /**
     * A null id, name or avatar leaves that User field as new User() made it. When two items share
     * a type, the later one wins here, while the getters below return the first.
     */
    public static User toEntity(UserInfo userInfo) {
        User user = new User();
        if (userInfo.getId() != null) {
            user.setId(userInfo.getId());
        }
        if (userInfo.getName() != null) {
            user.setUsername(userInfo.getName());
        }
        if (userInfo.getAvatar() != null) {
            user.setAvatar(userInfo.getAvatar());
        }

        LinkedList<UserItem> list = userInfo.getUserItemList();
        for (int i = 0; i < list.size(); i++) {
            UserItem item = list.get(i);
            if (UserItemType.GENDER == item.getType()) {
                user.setGender(item.getValue());
            } else if (UserItemType.HEIGHT == item.getType()) {
                user.setHeight(item.getValue());
            } else if (UserItemType.WEIGHT == item.getType()) {
                user.setWeight(item.getValue());
            } else if (UserItemType.GOAL == item.getType()) {
                user.setGoal(item.getValue());
            } else if (UserItemType.MAXHEARTRATE == item.getType()) {
                user.setMaxHeartrate(item.getValue());
            }
        }

        return user;
    }

    /**
     * Replaces the empty list set at construction with the loaded one, whose items fromEntity then
     * changes in place.
     */
    public static UserInfo loadDefault(Context context) {
        UserInfo userInfo = new UserInfo();
        userInfo.mUserItemList = ProfileConfigLoader.load(context);
        return userInfo;
    }

    public Long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    /**
     * Returns the live list, so changing its items changes this object.
     */
    public LinkedList<UserItem> getUserItemList() {
        return mUserItemList;
    }

    /**
     * Returns the first GOAL item's value, or 0 if the list is null or holds none; the three
     * getters below work the same way for their own type.
     */
    public int getGoal() {
        int val = 0;
        if (mUserItemList != null) {
            for (int i = 0; i < mUserItemList.size(); i++) {
                UserItem item = mUserItemList.get(i);
                if (UserItemType.GOAL == item.getType()) {
                    val = item.getValue();
                    break;
                }
            }
        }
        return val;
    }

    public int getHeight() {
        int val = 0;
        if (mUserItemList != null) {
            for (int i = 0; i < mUserItemList.size(); i++) {
                UserItem item = mUserItemList.get(i);
                if (UserItemType.HEIGHT == item.getType()) {
                    val = item.getValue();
                    break;
                }
            }
        }
        return val;
    }

    public int getWeight() {
        int val = 0;
        if (mUserItemList != null) {
            for (int i = 0; i < mUserItemList.size(); i++) {
                UserItem item = mUserItemList.get(i);
                if (UserItemType.WEIGHT == item.getType()) {
                    val = item.getValue();
                    break;
                }
            }
        }
        return val;
    }

    public int getMaxHeartrate() {
        int val = 0;
        if (mUserItemList != null) {
            for (int i = 0; i < mUserItemList.size(); i++) {
                UserItem item = mUserItemList.get(i);
                if (UserItemType.MAXHEARTRATE == item.getType()) {
                    val = item.getValue();
                    break;
                }
            }
        }
        return val;
    }

    /**
     * One profile field. UserInfo reads and writes only its type and value; key, range, interval
     * and unit are just stored and returned here.
     */
    public static class UserItem {
        private UserItemType mType;
        private int mKey;
        private int mMinValue;
        private int mMaxValue;
        private int mValue;
        private int mInterval;
        private String mUnit;

        public void setType(UserItemType type) {
            mType = type;
        }

        public UserItemType getType() {
            return mType;
        }

        public int getKey() {
            return mKey;
        }

        public void setKey(int key) {
            mKey = key;
        }

        public void setMinValue(int val) {
            mMinValue = val;
        }

        public int getMinValue() {
            return mMinValue;
        }

        public void setMaxValue(int val) {
            mMaxValue = val;
        }

        public int getMaxValue() {
            return mMaxValue;
        }

        public void setValue(int val) {
            mValue = val;
        }

        public int getValue() {
            return mValue;
        }

        public void setInterval(int val) {
            mInterval = val;
        }

        public int getInterval() {
            return mInterval;
        }

        public void setUnit(String val) {
            mUnit = val;
        }

        public String getUnit() {
            return mUnit;
        }

        /**
         * Gives output such as "- GOAL : 8000".
         */
        public String toString() {
            return "- " + mType + " : " + mValue;
        }
    }
}
