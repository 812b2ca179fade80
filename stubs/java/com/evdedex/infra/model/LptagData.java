// Stand-in for the chat SDK's LptagData (the LPTag taglet settings): only the members the bundled SDK files call.
package com.evdedex.infra.model;

public class LptagData {

    private boolean autoMessagesFeatureEnabled;
    private int retryTimeout;
    private int maxRetries;

    public boolean isAutoMessagesFeatureEnabled() {
        return autoMessagesFeatureEnabled;
    }

    public void setAutoMessagesFeatureEnabled(boolean autoMessagesFeatureEnabled) {
        this.autoMessagesFeatureEnabled = autoMessagesFeatureEnabled;
    }

    public int getRetryTimeout() {
        return retryTimeout;
    }

    public void setRetryTimeout(int retryTimeout) {
        this.retryTimeout = retryTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
