/*
 * Callback for key/value results, plus a request to start and bind a service.
 */
package com.normevo.store712.bridge;

public interface ResponseListener {
    void onResult(String key, String value);

    void startAndBindService();
}
