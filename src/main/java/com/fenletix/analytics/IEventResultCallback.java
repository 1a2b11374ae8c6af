/*
 * Two-outcome callback giving a request id and response text.
 */
package com.fenletix.analytics;

public interface IEventResultCallback {
    void Success(int requestId, String response);

    void Failed(int requestId, String response);
}
