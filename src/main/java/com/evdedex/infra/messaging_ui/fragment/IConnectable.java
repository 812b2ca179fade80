package com.evdedex.infra.messaging_ui.fragment;

/**
 * Implemented by components that start their connection when connect() is called.
 */
public interface IConnectable {
    void connect();
}
