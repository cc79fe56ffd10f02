/*
 * Computes insurance contributions as percentage shares of the bases, and income tax by cumulative
 * withholding. Each month's tax is cumulativeTax for this month less cumulativeTax for the month
 * before. The yearly and net figures are sums of those monthly results, so every tax value comes
 * from cumulativeTax and BRACKETS. Nothing here is mutable, so the single instance and the table
 * are only read.
 */
package com.melmerix.tools.biz_salarycalculator.repository;

import com.melmerix.tools.biz_salarycalculator.model.SalaryRecord;
import com.melmerix.tools.biz_salarycalculator.model.TaxBracket;

/**
 * Social insurance and monthly income tax by cumulative withholding (累计预扣法). Rates are
 * percentages.
 */
public class IncomeTaxCalculator {

    /**
     * 每月基本减除费用
     */
    private static final double BASIC_DEDUCTION = 5000;

    /**
     * 综合所得年度税率表: bounds of the cumulative taxable income, quick deduction, rate.
     */
    private static final TaxBracket[] BRACKETS = {
            new TaxBracket(0, 36000, 1, 0, 3),
            new TaxBracket(36000, 144000, 2, 2520, 10),
            new TaxBracket(144000, 300000, 3, 16920, 20),
            new TaxBracket(300000, 420000, 4, 31920, 25),
            new TaxBracket(420000, 660000, 5, 52920, 30),
            new TaxBracket(660000, 960000, 6, 85920, 35),
            new TaxBracket(960000, Integer.MAX_VALUE, 7, 181920, 45),
    };

    private static final IncomeTaxCalculator instance = new IncomeTaxCalculator();

    public static IncomeTaxCalculator getInstance() {
        return instance;
    }

    /**
     * 个人缴纳: the personal column of the insurance table.
     */
    public float computePersonalInsurance(float socialBase, float accumulationBase, SalaryRecord city,
                                          float housingFundRate, float supplementaryRate) {
        return share(socialBase, city.getPensionPersonalRate()) + share(socialBase, city.getMedicalPersonalRate())
                + share(socialBase, city.getUnemploymentPersonalRate())
                + share(accumulationBase, housingFundRate) + share(accumulationBase, supplementaryRate);
    }

    /**
     * 单位缴纳: the employer column of the insurance table.
     */
    public float computeEmployerInsurance(float socialBase, float accumulationBase, SalaryRecord city,
                                          float housingFundRate, float supplementaryRate) {
        // The employer side adds injury and birth shares and uses the same fund and supplementary
        // rates as the personal side, so those amounts match in both columns: a fund base of 10000
        // at 12 gives 1200 on each side.
        return share(socialBase, city.getPensionOrgRate()) + share(socialBase, city.getMedicalOrgRate())
                + share(socialBase, city.getUnemploymentOrgRate()) + share(socialBase, city.getInjuryOrgRate())
                + share(socialBase, city.getBirthOrgRate())
                + share(accumulationBase, housingFundRate) + share(accumulationBase, supplementaryRate);
    }

    private float share(float base, float rate) {
        // Rates are whole percentages: base 10000 at rate 8 gives 800.
        return base * rate / 100;
    }

    /**
     * The tax withheld in the given month (1 to 12): the tax on the cumulative taxable income up
     * to this month less the tax on that up to the month before. specialDeduction is the once-a-year
     * deduction, taken from the cumulative income.
     */
    public double computeTaxForMonth(double salary, int month, double insurance, double deductions, double specialDeduction) {
        // Example: salary 11000, insurance 1000, no deductions gives 5000 of taxable income a
        // month. Month 8 totals 40000 and is taxed 1480, month 7 totals 35000 and is taxed 1050,
        // so month 8 withholds 430. For month 1 the second call covers zero months and gives 0.
        return cumulativeTax(salary, month, insurance, deductions, specialDeduction)
                - cumulativeTax(salary, month - 1, insurance, deductions, specialDeduction);
    }

    public double computeMonthlyNet(double salary, int month, double insurance, double deductions, double specialDeduction) {
        return salary - insurance - computeTaxForMonth(salary, month, insurance, deductions, specialDeduction);
    }

    public double computeYearlyTax(double salary, double insurance, double deductions, double specialDeduction) {
        // The monthly differences cancel in the sum, so the total equals the cumulative tax over
        // twelve months.
        double total = 0;
        for (int month = 1; month <= 12; month++) {
            total += computeTaxForMonth(salary, month, insurance, deductions, specialDeduction);
        }
        return total;
    }

    public double computeYearlyNet(double salary, double insurance, double deductions, double specialDeduction) {
        double total = 0;
        for (int month = 1; month <= 12; month++) {
            total += computeMonthlyNet(salary, month, insurance, deductions, specialDeduction);
        }
        return total;
    }

    private double cumulativeTax(double salary, int months, double insurance, double deductions, double specialDeduction) {
        // specialDeduction comes off the whole cumulative amount once, not once per month; with
        // zero months the amount is never positive.
        double taxable = months * (salary - insurance - BASIC_DEDUCTION - deductions) - specialDeduction;
        if (taxable <= 0) {
            return 0;
        }
        for (TaxBracket bracket : BRACKETS) {
            if (bracket.contains((float) taxable)) {
                // The rate applies to the whole amount, and the quick deduction takes off the
                // excess over taxing each band at its own rate: 40000 at 10% less 2520 is 1480,
                // the same as 36000 at 3% plus 4000 at 10%.
                return taxable * bracket.getRate() / 100 - bracket.getQuickDeduction();
            }
        }
        // Reached only when no bracket contains a positive amount; the tax is then 0.
        return 0;
    }
}
