package com.renvavel.fzsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.DBHelper;
import com.renvavel.fzsw.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the tests: a MockWebServer set as the JVM's HTTP proxy (started with the first test and
 * kept) answers the app by the last segment of the request path; each test sets its answers. The app's singletons are pointed at
 * the test's Application, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoboTest {

    protected static final Map<String, Function<HttpUrl, String>> answers = new ConcurrentHashMap<>();
    protected static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private static MockWebServer server;

    @Before
    public void startServer() throws Exception {
        resetApp();
        if (server != null) {
            return;
        }
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                HttpUrl url = url(request);
                Function<HttpUrl, String> answer = answers.get(url.pathSegments().get(url.pathSize() - 1));
                String body = answer == null ? null : answer.apply(url);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private void resetApp() throws Exception {
        Field helper = DBHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DBHelper) helper.get(null)).close();
        }
        setStatic(App.class, "_instance", RuntimeEnvironment.getApplication());
        setStatic(AppConfig.class, "instance", null);
        setStatic(DBHelper.class, "instance", null);
        setStatic(SharedPreUtils.class, "instance", null);
    }

    @After
    public void clearAnswers() {
        answers.clear();
        requests.clear();
        AppConfig.isOpen = true;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static HttpUrl url(RecordedRequest request) {
        return HttpUrl.get(request.getRequestLine().split(" ")[1]);
    }

    /** Answers every request whose path ends in this segment with the JSON. */
    protected static void answer(String lastSegment, String json) {
        answers.put(lastSegment, u -> json);
    }

    /** The body, once the test opens the latch: an answer held back (10 s at most). */
    protected static String whenOpened(CountDownLatch latch, String body) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return body;
    }

    protected static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /** The requests whose path ends in this segment, in the order they came. */
    protected static List<HttpUrl> sent(String lastSegment) {
        List<HttpUrl> list = new ArrayList<>();
        for (RecordedRequest request : requests) {
            HttpUrl url = url(request);
            if (url.pathSegments().get(url.pathSize() - 1).equals(lastSegment)) {
                list.add(url);
            }
        }
        return list;
    }

    /** Runs the main looper, letting the HTTP threads deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                list.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
