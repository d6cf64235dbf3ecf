/*
 * Sends one Retrofit call and one EZHttp GET to the server that StubServerRule runs, then checks
 * what each client parses from the reply. Each callback writes its outcome into an
 * AtomicReference. TestSupport.waitUntil then polls those references until an outcome arrives, and
 * the test asserts on it afterwards, so the order is request, wait, assert.
 */
package com.example.user.doa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.user.doa.Item.Book.ListBookItem;
import com.zenvoza.android.easyhttp.EZCallback;
import com.zenvoza.android.easyhttp.EZHttp;
import com.zenvoza.android.easyhttp.EZTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/** The app's two HTTP clients reach the stand-in server through the JVM proxy setting, and their answers parse. */
@RunWith(RobolectricTestRunner.class)
public class ServerRouteTest {

    /**
     * The rule wraps each test, and both requests below depend on the server it runs.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void retrofitAndEzHttpRequestsReachTheStandIn() throws Exception {
        // As CategoContentActivity asks for the second page of e-books in a category, sorted by letters.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://203.0.113.67:8080/doa_elib/").addConverterFactory(GsonConverterFactory.create()).build();
        // The holders are AtomicReferences because the anonymous callbacks can only capture
        // effectively final locals and may run off the test thread.
        AtomicReference<ListBookItem> list = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        retrofit.create(SimpleRetrofit.class).loadSortTypeBookCate(1, 1, 20, 2, 20).enqueue(new Callback<ListBookItem>() {
            @Override
            public void onResponse(Response<ListBookItem> response) {
                list.set(response.body());
            }

            @Override
            public void onFailure(Throwable t) {
                failure.set(t);
            }
        });
        // The wait ends on either outcome, so a failed call is reported by the assertNull below
        // instead of leaving the test waiting.
        TestSupport.waitUntil(() -> list.get() != null || failure.get() != null);
        // This is checked first so that a failure shows its Throwable rather than a
        // NullPointerException from list.get().
        assertNull(failure.get());
        assertEquals("200", list.get().getResponseCode());
        // Length and per-page count are pinned to what the reply carries, not to the ints passed
        // in the request.
        assertEquals(26, list.get().getBookDataLists().getLength());
        assertEquals(6, list.get().getBookDataLists().getPerpage());
        assertEquals("The Last Ferry", list.get().getBookDataLists().getBookItemList().get(0).getcName());
        assertEquals("http://203.0.113.10:8080/doa_elib/images/cover/106_m.png",
                list.get().getBookDataLists().getBookItemList().get(0).getImageM());

        // As ShelfActivity.getSort fetches the sort labels.
        AtomicReference<String> sort = new AtomicReference<>();
        EZHttp.getInstance().get("http://203.0.113.10:8080/doa_elib/contentApi/getSort.do?os=2", new EZCallback() {
            @Override
            public void onStarted(EZTask task) {
            }

            @Override
            public void onFinished(EZTask task, String result) {
                sort.set(result);
            }

            @Override
            public void onFailed(EZTask task) {
                // A failure stores "failed" so the wait can end. The JSONObject parse below then
                // throws on that text, which fails the test.
                sort.set("failed");
            }
        });
        TestSupport.waitUntil(() -> sort.get() != null);
        // The sort labels sit under "data", keyed by code strings such as "1" and "5".
        JSONObject labels = new JSONObject(sort.get()).getJSONObject("data");
        assertEquals("ตัวอักษร", labels.getString("1"));
        assertEquals("วันที่", labels.getString("5"));
    }
}
