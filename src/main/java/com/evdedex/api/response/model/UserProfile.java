/*
 * Models a user's profile and converts it to and from JSON under the key constants declared here.
 * The JSON constructor requires the listed keys and a non-empty userId, and fills fields through
 * the setters, which turn empty or "null" avatar and background values into "". addToJson writes
 * the same keys back, with contact details nested under privateData. PrivateData holds the mobile
 * number and mail and writes empty values as JSON null.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    public static final String USER_ID = "userId";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String ROLE = "role";
    public static final String BACKGND_IMG_URI = "backgndImgUri";
    public static final String DESCRIPTION = "description";
    public static final String PRIVATE_DATA = "privateData";
    public static final String MOBILE_NUM = "mobileNum";
    public static final String MAIL = "mail";
    public static final String NICKNAME = "nickname";
    public static final String PUSH_NOTIFICATION_DATA = "pushNotificationData";
    public static final String CERT_NAME = "certName";
    public static final String TOKEN = "token";
    public static final String SERVICE_NAME = "serviceName";


    public static enum UserType {
        CONSUMER, AGENT, CONTROLLER
    }

    public static class PrivateData {
        public String mobileNum;
        public String mail;

        public PrivateData(String mobileNum, String mail) {
            this.mobileNum = mobileNum;
            this.mail = mail;
        }

        public void addToJson(JSONObject json) throws JSONException {
            // Empty or null values are written as JSON null rather than omitted, so both keys are
            // always present; pushNotificationData is always null.
            json.put(MOBILE_NUM, TextUtils.isEmpty(mobileNum)? JSONObject.NULL: mobileNum);
            json.put(MAIL, TextUtils.isEmpty(mail)? JSONObject.NULL: mail);
            //add push notification data to json
            json.put(PUSH_NOTIFICATION_DATA, JSONObject.NULL);
        }

        /**
         * Both keys must be present or getString throws JSONException.
         */
        public PrivateData(JSONObject privateData) throws JSONException {
            this.mobileNum = privateData.getString(MOBILE_NUM);
            this.mail = privateData.getString(MAIL);
        }
    }

    private String originatorId;
    private String firstName;
    private String lastName;
    private String nickname;
    private String avatarUrl;
    private String role;
    private String backgndImgUri;
    private String description;
    private UserType userType;
    private PrivateData privateData;

    /**
     * Set only through the setters and not written by addToJson.
     */
    private long requestId;
    private long localId;

    /**
     * Starts with empty private data so getEmail, setEmail, setMobileNumber and addToJson work
     * before any contact details are set.
     */
    public UserProfile(String firstName, String lastName, UserType userType) {
        setFirstName(firstName);
        setLastName(lastName);
        setUserType(userType);
        setPrivateData(new PrivateData("",""));
    }

    /**
     * JSONObject.put removes a key when its value is null, so unset fields such as a missing
     * userId are left out; privateData must be non-null here.
     */
    public void addToJson(JSONObject json) throws JSONException {
        json.put(FIRST_NAME, firstName);
        json.put(LAST_NAME, lastName);
        json.put(USER_ID, originatorId);
        json.put(AVATAR_URL, avatarUrl);
        json.put(ROLE, role);
        json.put(BACKGND_IMG_URI, backgndImgUri);
        json.put(DESCRIPTION, description);
        JSONObject jsonPrivateData = new JSONObject();
        privateData.addToJson(jsonPrivateData);
        json.put(PRIVATE_DATA, jsonPrivateData);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBackgndImgUri() {
        return backgndImgUri;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return privateData.mail;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Null parts print as the text null, so a first name of Ann with no last name gives "Ann
     * null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public String getLastName() {
        return lastName;
    }

    public long getLocalId() {
        return localId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOriginatorId() {
        return originatorId;
    }

    public PrivateData getPrivateData() {
        return privateData;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getRole() {
        return role;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setAvatarUrl(String strAvatarUrl) {
        this.avatarUrl =
                (TextUtils.isEmpty(strAvatarUrl) || strAvatarUrl.equalsIgnoreCase("null")) ? "" : strAvatarUrl;
    }

    public void setBackgndImgUri(String backgndImgUri) {
        this.backgndImgUri =
                (TextUtils.isEmpty(backgndImgUri) || backgndImgUri.equalsIgnoreCase("null")) ? "" : backgndImgUri;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes into the shared PrivateData object, so it throws NullPointerException when
     * privateData is null.
     */
    public void setEmail(String email) {
        privateData.mail = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMobileNumber(String mobileNumber) {
        privateData.mobileNum = mobileNumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOriginatorID(String originatorID) {
        this.originatorId = originatorID;
    }

    public void setPrivateData(PrivateData privateData) {
        this.privateData = privateData;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Every listed key must be present, even if empty, or getString throws JSONException; userType
     * and nickname are not read and stay null.
     */
    public UserProfile(JSONObject jsonObject) throws JSONException {
        setOriginatorID(jsonObject.getString(USER_ID));
        if (TextUtils.isEmpty(originatorId)) {
            throw new JSONException("no originator id");
        }
        setFirstName(jsonObject.getString(FIRST_NAME));
        setLastName(jsonObject.getString(LAST_NAME));
        setAvatarUrl(jsonObject.getString(AVATAR_URL));
        setRole(jsonObject.getString(ROLE));
        setBackgndImgUri(jsonObject.getString(BACKGND_IMG_URI));
        setDescription(jsonObject.getString(DESCRIPTION));
        // A missing or JSON-null privateData leaves privateData null, after which getEmail,
        // setEmail, setMobileNumber and addToJson throw NullPointerException.
        if(!jsonObject.isNull(PRIVATE_DATA)) {
            setPrivateData(new PrivateData(jsonObject.getJSONObject(PRIVATE_DATA)));
        }
    }
}
