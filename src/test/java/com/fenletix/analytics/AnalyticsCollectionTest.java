/*
 * Checks how packSendServerModel marks a batch. isAllResultEvent is the string "0" when every
 * row's $event_id is 199 and "1" otherwise. The rows end up as a JSON array under the key passed
 * in.
 */
package com.fenletix.analytics;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.fenletix.analytics.model.AnalyticsDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCollectionTest {

    /**
     * Builds a stored row whose event text has the base_info, event_info and extra_info sections,
     * all empty except for the event id.
     */
    static AnalyticsDBModel row(String eventId) {
        AnalyticsDBModel row = new AnalyticsDBModel();
        row.event = "{\"base_info\":{},\"event_info\":{\"$event_id\":\"" + eventId + "\"},\"extra_info\":{}}";
        return row;
    }

    /** A batch made only of result events (199) makes no result event of its own. */
    @Test
    public void resultEventFlag() {
        Map<String, Object> only = AnalyticsCollection.packSendServerModel(Arrays.asList(row("199"), row("199")), "no_core");
        assertEquals("0", only.get("isAllResultEvent"));
        Map<String, Object> mixed = AnalyticsCollection.packSendServerModel(Arrays.asList(row("199"), row("lv10")), "no_core");
        assertEquals("1", mixed.get("isAllResultEvent"));
        // lv10 was passed second and sits at index 1, so the packed array keeps the input order.
        assertEquals("lv10", JSON.parseArray(String.valueOf(mixed.get("no_core")))
                .getJSONObject(1).getJSONObject("event_info").getString("$event_id"));
    }
}
