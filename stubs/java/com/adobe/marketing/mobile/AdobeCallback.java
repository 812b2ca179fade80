// Stand-in for the Adobe Mobile SDK's AdobeCallback (not served here): the one-method callback through which the SDK answers.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
