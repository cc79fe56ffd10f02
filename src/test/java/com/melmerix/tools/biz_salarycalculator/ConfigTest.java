/*
 * Checks how the config repository turns server answers into stored switches. Each test sets the
 * HTTP server to a chosen status and body, starts one fetch and pumps the main looper until its
 * callback fires. Every fetch goes through callback(), which clears the shared result flag first,
 * so a wait can end only on the answer to that fetch. Each test starts after the application's own
 * start-up fetch has stored a config, and tearDown puts back the server's default handler.
 */
package com.melmerix.tools.biz_salarycalculator;

import static com.melmerix.tools.biz_salarycalculator.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melmerix.tools.biz_salarycalculator.config.ConfigUtil;
import com.taotao.utils.http.ConfigRepository;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Answers that each fetch turns away: no body, empty, no data, no row for the request.
     */
    private static final Object[][] UNUSABLE = {
            {404, "not here"},
            {200, ""},
            {200, "{\"data\":[]}"},
            {200, "{\"data\":[{\"config_key\":\"other\",\"config_channel\":\"huawei\",\"config_value\":\"0\"}]}"},
    };

    private Application app;
    private final ConfigRepository repository = ConfigRepository.getInstance();
    /**
     * Null means the pending fetch has not answered yet; the fetch helpers unbox it only after
     * waitFor has seen it set.
     */
    private Boolean succeeded;

    @BeforeClass
    public static void server() throws Exception {
        TestEnv.startServer();
    }

    @Before
    public void setUp() throws Exception {
        app = TestEnv.appWithConfig();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.restore();
    }

    private ConfigRepository.Callback callback() {
        succeeded = null;
        return new ConfigRepository.Callback() {
            @Override
            public void onSuccess() {
                succeeded = true;
            }

            @Override
            public void onFailure() {
                succeeded = false;
            }
        };
    }

    private boolean fetchAdControl(String channel) throws Exception {
        repository.fetchAdControl(app, channel, "1.0.0", callback());
        waitFor(() -> succeeded != null);
        return succeeded;
    }

    private boolean fetchAppConfig() throws Exception {
        repository.fetchAppConfig(app, callback());
        waitFor(() -> succeeded != null);
        return succeeded;
    }

    @Test
    public void adControlIsKeptAndEveryUnusableAnswerTurnsAdsBackOn() throws Exception {
        TestEnv.answer(200, "{\"data\":[{\"config_key\":\"adControl\",\"config_channel\":\"official\",\"config_value\":\"0\"}]}");
        assertTrue(fetchAdControl("official"));
        assertFalse(repository.isAdControlEnabled(app));
        assertFalse(ConfigUtil.isConfigEnabled(app, "calculator_banner"));

        // the channel not found
        assertFalse(fetchAdControl("huawei"));
        // After a failed fetch, ads read as enabled again, whatever an earlier success stored.
        assertTrue(repository.isAdControlEnabled(app));

        for (Object[] answer : UNUSABLE) {
            TestEnv.answer((Integer) answer[0], (String) answer[1]);
            assertFalse((String) answer[1], fetchAdControl("official"));
            assertTrue(repository.isAdControlEnabled(app));
        }
        // With the handler removed, the server itself answers the path with 404; restore in
        // tearDown tolerates the missing context.
        TestEnv.startServer().removeContext(ConfigServer.PATH);
        assertFalse(fetchAdControl("official"));
    }

    @Test
    public void appConfigStoresEverySwitchThatConfigUtilReads() throws Exception {
        assertTrue(fetchAppConfig());
        assertEquals("1", repository.getConfigValue(app, "another_banner", ""));
        // These values come from the server's default data, fetched afresh by this test.
        assertEquals(3, ConfigUtil.getCalculatorCount(app));
        assertTrue(ConfigUtil.isConfigEnabled(app, "background_reward"));
        // a key the server never sent is on
        assertTrue(ConfigUtil.isConfigEnabled(app, "no_such_switch"));

        TestEnv.answer(200, "{\"data\":[{\"config_key\":\"appConfig\",\"config_value\":"
                + "\"{\\\"calculator_insert\\\":\\\"0\\\",\\\"calculator_count\\\":\\\"two\\\"}\"}]}");
        assertTrue(fetchAppConfig());
        assertFalse(ConfigUtil.isConfigEnabled(app, "calculator_insert"));
        // The stored count was the non-numeric "two", and it reads back as 2.
        assertEquals(2, ConfigUtil.getCalculatorCount(app));

        for (Object[] answer : UNUSABLE) {
            TestEnv.answer((Integer) answer[0], (String) answer[1]);
            assertFalse((String) answer[1], fetchAppConfig());
        }
        TestEnv.startServer().removeContext(ConfigServer.PATH);
        assertFalse(fetchAppConfig());
        // failures keep what was stored
        assertFalse(ConfigUtil.isConfigEnabled(app, "calculator_insert"));
    }
}
