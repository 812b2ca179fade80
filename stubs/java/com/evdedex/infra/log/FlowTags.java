// Stand-in for the chat SDK's FlowTags (which flow a log line belongs to): only the constants the bundled SDK files use.
package com.evdedex.infra.log;

public enum FlowTags {
    LOGIN
}
