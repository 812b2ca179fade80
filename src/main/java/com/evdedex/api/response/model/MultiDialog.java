/*
 * Holds a dialog's channel type and builds the matching dialog data model from JSON. create reads
 * "channelType" and returns a CobrowseDialogData for co-browse channels and a plain DialogData for
 * everything else, and ChannelType.parse falls back to MESSAGING for any empty or unknown value.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import org.json.JSONObject;

abstract public class MultiDialog {

    public ChannelType channelType = ChannelType.MESSAGING;

    public enum ChannelType {
        MESSAGING, COBROWSE;

        /**
         * Matches names case-insensitively, so "cobrowse" gives COBROWSE; null, empty or
         * unrecognised text gives MESSAGING.
         */
        public static ChannelType parse(String sType) {
            ChannelType channelType = ChannelType.MESSAGING;

            if (!TextUtils.isEmpty(sType)) {
                final ChannelType[] allChannelTypes = ChannelType.values();

                for(final ChannelType _channelType: allChannelTypes) {
                    if(_channelType.name().equalsIgnoreCase(sType)) {
                        channelType = _channelType;
                    }
                }
            }

            return channelType;
        }
    }

    public ChannelType getType() {
        return channelType;
    }

    public MultiDialog(){

    }

    /**
     * Creates dialog data without an app session id.
     */
    public static DialogData create(JSONObject jsonObject) {
      return create(jsonObject, null);
    }

    /**
     * A null jsonObject throws NullPointerException; appSessionId is passed through unchanged,
     * null included.
     */
    public static DialogData create(JSONObject jsonObject, String appSessionId) {
        final ChannelType channelType = ChannelType.parse(jsonObject.optString("channelType"));

        //According to channel type will be parsed appropriate data model
        if(ChannelType.COBROWSE == channelType){
            DialogData cobrowseDialogData = new CobrowseDialogData(jsonObject, appSessionId);
            return cobrowseDialogData;

        }

        DialogData dialogData = new DialogData(jsonObject, appSessionId);
        return dialogData;
    }

    public MultiDialog(JSONObject jsonObject){
        this.channelType = ChannelType.parse(jsonObject.optString("channelType"));
    }

}
