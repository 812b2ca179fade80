/*
 * Parses a JSON string of user profile fields into read-only values, using the full name's first
 * two whitespace-separated words as first and last name. Keys that are absent come back as empty
 * strings, and if the JSON is invalid every field stays null.
 */
package com.evdedex.messaging.model;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AcUserData {

    private static final String TAG = "AcUserData";

    private static final String KEY_PICTURE_URL = "pictureUrl";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_FULLNAME = "fullName";
    private static final String KEY_EMPLOYEE_ID = "employeeId";
    private static final String KEY_EMAIL = "email";

    private String mPictureUrl;
    private String mNickName;
    private String mFirstName;
    private String mLastName;
    private String mFullName;
    private String mEmployeeId;
    private String mEmail;


    /**
     * The exception is logged rather than thrown, so a caller cannot tell bad input from a profile
     * with no data except by the null getters.
     */
    public AcUserData(String userData) {
        try {
            JSONObject jsonObj = new JSONObject(userData);
            mPictureUrl = jsonObj.optString(KEY_PICTURE_URL);
            mNickName = jsonObj.optString(KEY_NICKNAME);
            // The first and last name default to empty strings, so they are never null after a
            // successful parse, even when fullName is missing or empty.
            mFirstName = "";
            mLastName = "";
            mFullName = jsonObj.optString(KEY_FULLNAME);
            if (!TextUtils.isEmpty(mFullName)) {
                // The name is split on runs of whitespace and only the first two words are kept,
                // so "Ann Lee Smith" gives first name "Ann" and last name "Lee", and "Ann" alone
                // leaves the last name empty.
                String[] fullNameArr = mFullName.split("\\s+");
                mFirstName = fullNameArr[0];
                if (fullNameArr.length >= 2) {
                    mLastName = fullNameArr[1];
                }
            }
            mEmployeeId = jsonObj.optString(KEY_EMPLOYEE_ID);
            mEmail = jsonObj.optString(KEY_EMAIL);
        } catch (JSONException e) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000D2, "JSONException", e);
        }
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getEmail() {
        return mEmail;
    }
}
