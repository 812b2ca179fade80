// Stand-in for the Adobe Mobile SDK's InvalidInitException (not served here): the error an extension's registration reports when the SDK can't start it.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
}
