/*
 * Lets each DOX test start from cleared singletons and static lists, with RxJava schedulers
 * rerouted, DoxRetrofit pointed at a new MockWebServer, and helpers to run init, fire the send
 * timer and read posted batches. setUp has to run before any DoxController call so that lazily
 * built objects pick up this state.
 */
package com.sdk.wisetracker.dox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.wisetracker.base.common.base.BaseController;
import com.sdk.wisetracker.dox.tracker.controller.DoxController;
import com.sdk.wisetracker.dox.tracker.data.db.DoxDB;
import com.sdk.wisetracker.dox.tracker.data.manager.ResultManager;
import com.sdk.wisetracker.dox.tracker.network.DoxRetrofit;
import com.sdk.wisetracker.dox.tracker.network.DoxTransactionManager;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Fresh singletons and store per test, the collection server on loopback (200 unless a response
 * is queued), network and main-thread work run in place, and the 30 s timer driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DoxTestBase {
    protected final TestScheduler timer = new TestScheduler();
    protected MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Nulling the lazy singletons makes getInstance build fresh ones; DoxRetrofit is left
        // alone because setBaseUrl below rebuilds its Retrofit.
        for (Class<?> c : new Class<?>[]{DoxController.class, DoxDB.class, ResultManager.class, DoxTransactionManager.class}) {
            setStatic(c, "instance", null);
        }
        // Nulling context makes reInit skip until init runs again; the listener and bridge lists
        // are static too, and without clearing them, controllers from earlier tests would still be
        // called back.
        setStatic(BaseController.class, "context", null);
        ((List<?>) getStatic("initDataListenerList")).clear();
        ((List<?>) getStatic("iWebViewBridgeList")).clear();

        // Every computation-scheduler timer uses the hand-driven TestScheduler, so sends that wait
        // on the timer happen only inside fireTimer.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        // IO and main-thread work runs on the calling thread, so a send and its response handling
        // finish within the call that started them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());

        server = new MockWebServer();
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(new MockResponse());
        server.setDispatcher(dispatcher);
        server.start();
        // The URL ends with "/" as DoxRetrofit requires, and each test gets a new port.
        DoxRetrofit.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.shutdown();
    }

    protected void init() {
        DoxController.getInstance().init(RuntimeEnvironment.getApplication());
        // BaseController.init posts its session setup to the main looper; idling the looper runs
        // it and every listener before this helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void fireTimer() {
        // Advances the TestScheduler 30 seconds, enough for the batching timer to fire.
        timer.advanceTimeBy(30, TimeUnit.SECONDS);
    }

    protected RecordedRequest takeRequest() throws InterruptedException {
        // Waits up to 5 s and returns null on timeout, so a missing request shows up as a
        // NullPointerException in takeArray.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    protected JsonArray takeArray() throws InterruptedException {
        // Every posted body is a JSON array of result entries.
        return JsonParser.parseString(takeRequest().getBody().readUtf8()).getAsJsonArray();
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Works on private statics too; tests also use it to drop the DoxDB instance midway.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads only BaseController's statics.
     */
    private static Object getStatic(String name) throws Exception {
        Field field = BaseController.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
