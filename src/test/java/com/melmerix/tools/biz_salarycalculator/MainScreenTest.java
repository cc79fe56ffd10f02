/*
 * Drives the main salary screen under Robolectric through its views: each test opens the activity,
 * sets spinners, the salary field and check boxes, presses calculate and reads the result tables
 * back as text. open() and the helpers idle the main looper after each action, so listeners and
 * posted work have run before anything is read. setUp waits for the app config and the social
 * security data, which supply the city limits and the reward-video count. The expected figures
 * follow a 5000 a month threshold and cumulative monthly tax.
 */
package com.melmerix.tools.biz_salarycalculator;

import static com.melmerix.tools.biz_salarycalculator.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmerix.tools.biz_salarycalculator.constant.AppConfig;
import com.melmerix.tools.biz_salarycalculator.repository.SocialSecurityRepository;
import com.melmerix.tools.biz_salarycalculator.ui.BackgroundRewardVideoAdActivity;
import com.taotao.salary.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;
    private SalaryCalculatorMainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        TestEnv.startServer();
    }

    @Before
    public void setUp() throws Exception {
        app = TestEnv.appWithConfig();
        waitFor(() -> SocialSecurityRepository.getInstance(app).isLoaded());
    }

    /**
     * Builds a fresh activity on every call and replaces main, so a second open() acts as a
     * restart that keeps only what the app stored, such as the chosen city.
     */
    private SalaryCalculatorMainActivity open() {
        main = Robolectric.buildActivity(SalaryCalculatorMainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void salary(String value) {
        ((EditText) main.findViewById(R.id.et_loan)).setText(value);
    }

    private void calculate() {
        main.findViewById(R.id.btn_calculator).performClick();
        idle();
    }

    /**
     * The texts of a row of a result table.
     */
    private String row(int container, int index) {
        // Each row is a ViewGroup whose children are all TextViews, read as "name | personal |
        // company"; a child of any other type throws ClassCastException.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(container)).getChildAt(index);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.append(i == 0 ? "" : " | ").append(((TextView) row.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @Test
    public void chosenCityIsKeptAcrossRestarts() {
        open();
        // Before any salary is typed, the first city's lower social base shows; choosing index 3
        // changes the base and the housing fund rate with it.
        assertEquals("6821.0", text(R.id.et_social));
        select(R.id.spinner_cities, 3);
        assertEquals("2360.0", text(R.id.et_social));
        assertEquals("5%", ((Spinner) main.findViewById(R.id.spinner_accumulation_rate)).getSelectedItem());

        open();
        assertEquals(3, ((Spinner) main.findViewById(R.id.spinner_cities)).getSelectedItemPosition());
        assertEquals("2360.0", text(R.id.et_social));
    }

    @Test
    public void storedCityThatNoLongerMatchesFallsBackToTheFirst() {
        // Writes a city name that does not match the list into the preferences the screen reads at
        // start, so the screen is expected to show the first city's base and its 12% rate.
        app.getSharedPreferences("city_prefs", 0).edit().putString("CUR_CITY_KEY", "杭州").commit();
        open();
        assertEquals("6821.0", text(R.id.et_social));
        assertEquals("12%", ((Spinner) main.findViewById(R.id.spinner_accumulation_rate)).getSelectedItem());
    }

    @Test
    public void basesFollowTheSalaryWithinTheCityLimitsUnlessTyped() {
        open();
        salary("3000");
        assertEquals("6821.0", text(R.id.et_social));
        // A salary of 3000 is below the city's lower social base, so the base is raised to it and
        // tagged; the housing fund base has no such floor here and keeps 3000.
        assertEquals("(下限)", text(R.id.tv_social_min_tag));
        assertEquals("3000.0", text(R.id.et_accumulation));
        assertEquals("", text(R.id.tv_accumulation_min_tag));
        salary("10000");
        assertEquals("10000.0", text(R.id.et_social));
        assertEquals("", text(R.id.tv_social_min_tag));
        salary("40000");
        assertEquals("35283.0", text(R.id.et_social));
        assertEquals("(上限)", text(R.id.tv_social_min_tag));

        ((CheckBox) main.findViewById(R.id.cb_social)).setChecked(true);
        assertTrue(main.findViewById(R.id.et_social).isEnabled());
        ((EditText) main.findViewById(R.id.et_social)).setText("8000");
        salary("20000");
        assertEquals("8000", text(R.id.et_social));
        ((CheckBox) main.findViewById(R.id.cb_social)).setChecked(false);
        assertEquals("20000.0", text(R.id.et_social));
    }

    @Test
    public void eachDeductionChoiceToastsItsExplanation() {
        open();
        select(R.id.spinner_spinner_zinv, 1);
        assertEquals("子女教育:每个子女每月2000元，由一方全额扣除", ShadowToast.getTextOfLatestToast());
        select(R.id.spinner_laoren, 1);
        assertEquals("赡养老人:独生子女每月3000元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculateShowsInsuranceAndTwelveMonthsOfTax() {
        open();
        calculate();
        assertEquals("税前工资(月薪)不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.calculator_res_container).getVisibility());

        salary("10000");
        calculate();
        assertEquals(View.VISIBLE, main.findViewById(R.id.calculator_res_container).getVisibility());
        // Row 1 is the pension at 8% and 16% of a 10000 base; row 8 sums the personal 2250 and the
        // company 3850.
        assertEquals("养老保险 | 800.00(8.0) | 1600.00(16.0)", row(R.id.social_container, 1));
        assertEquals("住房公积金 | 1200.00(12.0) | 1200.00(12.0)", row(R.id.social_container, 6));
        assertEquals("共计支出 | 2250.00 | 3850.00", row(R.id.social_container, 8));
        // Month 1: (10000 - 2250 - 5000) x 3% = 82.50 tax and 10000 - 2250 - 82.50 = 7667.50 net;
        // the year is 12 x 2750 = 33000 taxable, so 990 tax.
        assertEquals("1月 | 82.50 | 7667.50", row(R.id.monthContainer, 1));
        assertEquals("累计 | 990.00 | 92010.00", row(R.id.monthContainer, 13));

        salary("30000");
        select(R.id.spinner_more_accumulation_rate, 2);
        calculate();
        assertEquals("补充公积金 | 600.00(2.0) | 600.00(2.0)", row(R.id.social_container, 7));
        assertEquals("共计支出 | 7350.00 | 12150.00", row(R.id.social_container, 8));
        assertEquals(14, ((ViewGroup) main.findViewById(R.id.monthContainer)).getChildCount());
        // At 30000 the taxable part is 30000 - 7350 - 5000 = 17650 a month; by month 3 the
        // cumulative 52950 is in the 10% bracket, so 52950 x 10% - 2520 - 35300 x 3% = 1716.
        assertEquals("1月 | 529.50 | 22120.50", row(R.id.monthContainer, 1));
        assertEquals("3月 | 1716.00 | 20934.00", row(R.id.monthContainer, 3));
        assertEquals("9月 | 3250.00 | 19400.00", row(R.id.monthContainer, 9));
        assertEquals("12月 | 3530.00 | 19120.00", row(R.id.monthContainer, 12));
        // Yearly tax is 211800 x 20% - 16920 = 25440, and net is 12 x 22650 - 25440 = 246360.
        assertEquals("累计 | 25440.00 | 246360.00", row(R.id.monthContainer, 13));
    }

    @Test
    public void specialDeductionsLowerTheTax() {
        open();
        salary("10000");
        select(R.id.spinner_spinner_zinv, 1);
        // a certificate: 3600 once in the year
        select(R.id.spinner_jiaoyu, 2);
        calculate();
        // With 2000 a month for children, each month leaves 750 taxable. The 3600 comes off the
        // cumulative total, so month 4 has 3000 - 3600 and no tax, and month 5 has 150 x 3% =
        // 4.50.
        assertEquals("4月 | 0.00 | 7750.00", row(R.id.monthContainer, 4));
        assertEquals("5月 | 4.50 | 7745.50", row(R.id.monthContainer, 5));
        assertEquals("累计 | 162.00 | 92838.00", row(R.id.monthContainer, 13));
    }

    @Test
    public void everyNthCalculationPlaysARewardVideoOverTheStayingScreen() {
        open();
        salary("10000");
        // calculator_count is 3 on the config server
        for (int i = 1; i <= 6; i++) {
            calculate();
            Intent video = TestEnv.started(BackgroundRewardVideoAdActivity.class);
            // calculator_count is 3 in the default data, so a video activity starts on
            // calculations 3 and 6 only; TestEnv.started also drains the intents of other
            // activities.
            assertEquals("calculation " + i, i % 3 == 0, video != null);
            if (i == 3) {
                BackgroundRewardVideoAdActivity host = Robolectric.buildActivity(BackgroundRewardVideoAdActivity.class, video).setup().get();
                // Advances the looper clock four seconds before the overlay's second child, its
                // close control, is clicked; only the video activity may finish, and the
                // calculator keeps its results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                ViewGroup content = host.findViewById(android.R.id.content);
                ViewGroup overlay = (ViewGroup) content.getChildAt(0);
                overlay.getChildAt(1).performClick();
                assertTrue(host.isFinishing());
            }
        }
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.calculator_res_container).getVisibility());
    }

    @Test
    public void bannersShowBySwitchAndDislikeRemovesOne() {
        // Turns the second banner off in the stored config before the screen reads it; the first
        // banner gets its ad view after 300 ms of looper time.
        app.getSharedPreferences("Config", 0).edit().putString("another_banner", "0").commit();
        open();
        ViewGroup banner = main.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.another_banner_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, banner.getChildCount());

        // the ad's close word, then a reason from the list
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(0);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void agreementPrivacyAndFeedbackOpenInWebActivity() {
        open();
        int[] links = {R.id.tv_professional, R.id.tv_privacy, R.id.iv_search};
        String[] titles = {"用户协议", "隐私政策", "意见反馈"};
        // The same index in the three arrays belongs together: the clicked view, then the title
        // and url extras of the WebActivity it starts.
        String[] urls = {AppConfig.helpUrl, AppConfig.serviceUrl, "https://support.qq.com/product/YOUR_PRODUCT_ID"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent page = TestEnv.started(WebActivity.class);
            assertEquals(titles[i], page.getStringExtra("title"));
            assertEquals(urls[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void doubleBackClosesTheScreen() {
        open();
        // The first back press only shows a toast; a second press sent straight after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
