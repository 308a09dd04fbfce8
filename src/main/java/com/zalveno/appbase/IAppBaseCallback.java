package com.zalveno.appbase;

/**
 * Receives a protocol's result on the main thread through an AppBaseHandler.
 */
public interface IAppBaseCallback {
    default void onProtocolStart(IProtocol protocol) {
    }

    /** The server answered and the model parsed as a success. */
    void onProtocolSucceed(IProtocol protocol);

    /** The server answered but the answer failed to parse or reported a failure. */
    void onProtocolFailed(IProtocol protocol);

    /** The request itself failed: no connection, a timeout or an HTTP error status. */
    void onHttpFailed(IProtocol protocol);

    default void onProtocolFinish(IProtocol protocol) {
    }
}
