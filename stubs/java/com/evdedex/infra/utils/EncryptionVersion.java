// Stand-in for the chat SDK's EncryptionVersion: only the constants the bundled SDK files use.
package com.evdedex.infra.utils;

public enum EncryptionVersion {
    VERSION_1
}
