// Stand-in for the chat SDK's DeliveryStatus: only the constants the bundled SDK files use.
package com.evdedex.api.response.types;

public enum DeliveryStatus {
    ACCEPT, READ
}
