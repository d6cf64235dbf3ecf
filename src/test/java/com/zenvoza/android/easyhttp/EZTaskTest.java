package com.zenvoza.android.easyhttp;

import static org.junit.Assert.assertEquals;

import com.example.user.doa.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EZTaskTest {

    @Test
    public void repliesWithNoBodyAreReportedAsFailures() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/none";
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
            TestSupport.waitUntil(() -> calls.size() == 2);
            assertEquals("[failed, failed]", calls.toString());
        } finally {
            server.stop(0);
        }
    }
}
