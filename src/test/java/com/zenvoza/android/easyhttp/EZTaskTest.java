/*
 * Checks against a stub HTTP server that EZHttp reports a 204 reply, which has no body, as a
 * failure for both a GET and a POST: onFailed runs and onFinished never does.
 */
package com.zenvoza.android.easyhttp;

import static org.junit.Assert.assertEquals;

import com.example.user.doa.ApplicationConfig;
import com.example.user.doa.StubServerRule;
import com.example.user.doa.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EZTaskTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void repliesWithNoBodyAreReportedAsFailures() throws Exception {
        // Every request to the stub server gets status 204.
        server.answerEveryRequestWith(204);
        String url = ApplicationConfig.SERVER_URL + "none";
        // A thread-safe list, since the callbacks may run off the test thread while waitUntil
        // reads its size.
        List<String> calls = new CopyOnWriteArrayList<>();
        EZCallback callback = new EZCallback() {
            public void onStarted(EZTask task) {
            }

            public void onFinished(EZTask task, String result) {
                calls.add("finished");
            }

            public void onFailed(EZTask task) {
                calls.add("failed");
            }
        };
        EZHttp.getInstance().get(url, callback);
        EZHttp.getInstance().post(url, new EZParameter.Builder().add("id", 1).build(), callback);
        // Both entries are the same, so the order in which the GET and the POST finish does not
        // matter.
        TestSupport.waitUntil(() -> calls.size() == 2);
        assertEquals("[failed, failed]", calls.toString());
    }
}
