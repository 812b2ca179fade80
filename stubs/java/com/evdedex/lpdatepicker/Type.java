// Stand-in for the chat SDK's date picker Type: only the constants the bundled SDK files use.
package com.evdedex.lpdatepicker;

public enum Type {
    SINGLE, RANGE
}
