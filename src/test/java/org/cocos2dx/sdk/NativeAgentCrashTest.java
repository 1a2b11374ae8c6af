/*
 * Checks NativeAgent's crash calls. crashReportException must leave a crash row in the analytics
 * DataBase, while crashSetAppVersion and crashSetUserId answer through GameHost events with code
 * 99999. The row is polled from the database because it is written off the test thread.
 * crashResult picks SDKResult events by matching the module and function names as substrings of
 * the raw param string.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenletix.action.database.DataBase;
import com.fenletix.action.model.DBModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: crash calls of NativeAgent. */
@RunWith(RobolectricTestRunner.class)
public class NativeAgentCrashTest {

    private static JSONObject crashResult(String func) {
        return GameHost.waitFor(e -> "SDKResult".equals(e.optString("event"))
                && e.optString("param").contains("\"moduleName\":\"crash\"")
                && e.optString("param").contains("\"funcName\":\"" + func + "\""), 3000);
    }

    @Test
    public void reportExceptionStoresCoreCrashEventOtherCallsAreUnsupported() throws Exception {
        GameHost.start();
        NativeAgent.crashReportException("boom", "at a.B.c(B.java:1)");
        // The main looper stays still here, so no upload round takes the row away meanwhile.
        JSONObject crash = null;
        // Up to 100 polls of 50 ms, about 5 s, before the assertion below reports a missing row.
        for (int i = 0; i < 100 && crash == null; i++) {
            Thread.sleep(50);
            // Every pass rescans all rows; if several crash rows exist, the last one found is
            // kept.
            for (DBModel row : DataBase.getInstance().select(true)) {
                JSONObject content = new JSONObject(row.getContent());
                if ("bugly_crash".equals(content.optString("$event_name"))) {
                    crash = content;
                }
            }
        }
        assertNotNull("no core bugly_crash row", crash);
        assertEquals("boom", crash.getString("$error_message"));
        assertEquals("at a.B.c(B.java:1)", crash.getString("$error_stack"));
        assertEquals("crash", crash.getString("$event_type"));

        NativeAgent.crashLog(1, "tag", "line");
        NativeAgent.crashSetAppVersion("1.2");
        NativeAgent.crashSetUserId("u1");
        for (String func : new String[]{"setVersion", "setUserId"}) {
            JSONObject event = crashResult(func);
            assertNotNull(func, event);
            // ret 0 only says the event was delivered; the unsupported answer is the code inside
            // the nested result.
            assertEquals(0, event.getInt("ret"));
            JSONObject result = new JSONObject(new JSONObject(event.getString("param")).getString("result"));
            assertEquals(99999, result.getInt("code"));
        }
        // Results arrive in call order, so those of crashLog and reportException would be here by now.
        assertEquals(2, GameHost.events.stream().filter(e -> e.optString("param").contains("\"moduleName\":\"crash\"")).count());
    }
}
