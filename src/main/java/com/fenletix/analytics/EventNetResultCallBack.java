/*
 * Outcome callback for a send; success also supplies removeIds strings.
 */
package com.fenletix.analytics;

import java.util.List;

public interface EventNetResultCallBack {
    void Success(int requestId, String response, List<String> removeIds);

    void Failed(int requestId, String response);
}
