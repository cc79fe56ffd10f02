/*
 * Checks rules that need no Android runtime: the cumulative monthly tax of IncomeTaxCalculator,
 * the ad ids AdConfig picks by channel, and SdkInitializer refusing use before a good init. The
 * tax helper sets insurance and other deductions to zero, so only the salary, the month and the
 * yearly special deduction vary.
 */
package com.melmerix.tools.biz_salarycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.melmerix.tools.biz_salarycalculator.repository.IncomeTaxCalculator;
import com.taotao.ads.toutiao.ad.SdkInitializer;

import org.junit.Test;

/**
 * Rules that need no Android runtime: the tax brackets and the cumulative months, the channel's
 * ad ids, the ad SDK before init.
 */
public class RulesTest {

    private final IncomeTaxCalculator calculator = IncomeTaxCalculator.getInstance();

    /**
     * The tax of a month for a salary with no insurance and no deductions.
     */
    private double tax(double salary, int month, double specialDeduction) {
        // A month's tax is the cumulative tax through that month less the tax through the month
        // before; for 8000 in month 12 that is 36000 x 3% - 33000 x 3% = 90.
        return calculator.computeTaxForMonth(salary, month, 0, 0, specialDeduction);
    }

    @Test
    public void bracketEdgesFollowTheCumulativeIncome() {
        assertEquals(0, tax(5000, 12, 0), 1e-6);
        assertEquals(0, tax(3000, 1, 0), 1e-6);
        // 12 x 3000 = 36000 is still in the 3% bracket
        assertEquals(90, tax(8000, 12, 0), 1e-6);
        assertEquals(1080, calculator.computeYearlyTax(8000, 0, 0, 0), 1e-6);
        // 37200 crosses into 10%: 3720 - 2520 - 34100 x 3%
        assertEquals(177, tax(8100, 12, 0), 1e-6);
        // the top bracket: 1000000 x 45% - 181920 less 900000 x 35% - 85920
        assertEquals(39000, tax(105000, 10, 0), 1e-6);
    }

    @Test
    public void deductionsComeOffEveryMonthAndTheSpecialOneOnceAYear() {
        // The 3600 comes off the cumulative income from month 1: month 1 has 3000 - 3600 and no
        // tax, month 2 has (6000 - 3600) x 3% = 72, and the year has (36000 - 3600) x 3% = 972.
        assertEquals(0, tax(8000, 1, 3600), 1e-6);
        assertEquals(72, tax(8000, 2, 3600), 1e-6);
        assertEquals(972, calculator.computeYearlyTax(8000, 0, 0, 3600), 1e-6);
        // insurance 1000 and deductions 2000 a month leave nothing taxable
        assertEquals(0, calculator.computeYearlyTax(8000, 1000, 2000, 0), 1e-6);
        assertEquals(12 * 7000, calculator.computeYearlyNet(8000, 1000, 2000, 0), 1e-6);
    }

    @Test
    public void onlyTheHuaweiChannelHasItsOwnAdIds() {
        String appId = AdConfig.appId;
        // AdConfig state is static; a null channel is passed first to show it is accepted, and the
        // app id is read beforehand to show it never changes with the channel.
        AdConfig.setChannel(null);
        AdConfig.setChannel("vivo");
        assertEquals("YOUR_SPLASH_CODE_ID", AdConfig.splashCodeId);
        AdConfig.setChannel("huawei");
        assertEquals("YOUR_HUAWEI_SPLASH_CODE_ID", AdConfig.splashCodeId);
        assertEquals("YOUR_HUAWEI_BANNER_CODE_ID", AdConfig.bannerCodeId);
        assertEquals(appId, AdConfig.appId);
    }

    @Test
    public void adSdkRefusesUseBeforeASuccessfulInit() {
        assertThrows(RuntimeException.class, SdkInitializer::getAdManager);
        // A null context is refused, and the next line shows the failed init leaves the SDK still
        // unusable.
        assertThrows(IllegalArgumentException.class, () -> SdkInitializer.init(null, "id", "name", false));
        assertThrows(RuntimeException.class, SdkInitializer::getAdManager);
    }
}
