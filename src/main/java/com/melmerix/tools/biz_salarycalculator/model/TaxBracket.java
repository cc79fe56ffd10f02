/*
 * Describes one progressive tax bracket: an income range, a rate and a quick deduction, with
 * contains deciding membership.
 */
package com.melmerix.tools.biz_salarycalculator.model;

public class TaxBracket {

    private int min;
    private int max;
    private int level;
    private int quickDeduction;       //速算扣除数
    private float rate;

    public TaxBracket(int min, int max, int level, int quickDeduction, float rate) {
        this.min = min;
        this.max = max;
        this.level = level;
        this.quickDeduction = quickDeduction;
        this.rate = rate;
    }

    public int getQuickDeduction() {
        return quickDeduction;
    }

    public float getRate() {
        return rate;
    }

    /**
     * The lower bound is exclusive and the upper bound inclusive, so with brackets 0–3000 and
     * 3000–12000 an amount of exactly 3000 falls in the first. The int bounds are widened to float
     * for the comparison.
     */
    public boolean contains(float v) {
        return v > min && v <= max;
    }
}
