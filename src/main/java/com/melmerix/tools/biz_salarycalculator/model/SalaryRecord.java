/*
 * Carries one salary calculation with no logic of its own. The constructor sets the inputs: a
 * name, the monthly salary and four contribution bases. Results are set later through setters:
 * personal and company pension, medical, unemployment and housing fund amounts, plus tax and net
 * salary. A further group of city limits and percentage rates is exposed through getters only.
 * Whatever fills in the results decides how they relate to the inputs.
 */
package com.melmerix.tools.biz_salarycalculator.model;

public class SalaryRecord {

    /**
     * Returned both by getName and by getCityName.
     */
    private String name;            //名称
    private float salary;           //月工资

    /**
     * Stored exactly as given; nothing in this class clamps a base to socialMin, socialMax,
     * accumulationMin or accumulationMax.
     */
    private float pensionBase;      //养老保险基数
    private float medicalBase;      //医疗保险基数
    private float unemploymentBase; //失业保险基数
    private float housingFundBase;  //住房公积金基数

    /**
     * Plain results: nothing here checks them against the bases or rates, so the caller must set
     * them consistently.
     */
    private float personalPension;      //个人养老金
    private float personalMedical;      //个人医疗金
    private float personalUnemployment; //个人失业金
    private float personalHousingFund;  //个人住房公积金

    private float companyPension;      //企业养老金
    private float companyMedical;      //企业医疗金
    private float companyUnemployment; //企业失业金
    private float companyHousingFund;  //企业住房公积金

    /**
     * Independent of the other fields. netSalary is not derived here from salary minus
     * contributions and tax, so whoever sets it must compute it.
     */
    private float tax;                 //税
    private float netSalary;           //实际工资

    /**
     * A city's limits and rates, read from the city data file. Rates are percentages.
     */
    private float socialMin;                //社保基数下限
    private float socialMax;                //社保基数上限
    private float accumulationMin;          //公积金基数下限
    private float accumulationMax;          //公积金基数上限
    /**
     * A value of 8 means 8 percent, so it must be divided by 100 before it is applied to a base,
     * e.g. 10000 × 8 / 100 = 800.
     */
    private float pensionPersonalRate;      //养老个人比例(%)
    private float pensionOrgRate;           //养老单位比例(%)
    private float medicalPersonalRate;      //医疗个人比例(%)
    private float medicalOrgRate;           //医疗单位比例(%)
    private float unemploymentPersonalRate; //失业个人比例(%)
    private float unemploymentOrgRate;      //失业单位比例(%)
    /**
     * Injury and birth have company rates only, so there are no matching personal fields.
     */
    private float injuryOrgRate;            //工伤单位比例(%)
    private float birthOrgRate;             //生育单位比例(%)
    private float accumulationRate;         //默认公积金比例(%)

    /**
     * Sets only the inputs. Result fields stay at 0 until their setters are called, so reading
     * them earlier gives 0.
     */
    public SalaryRecord(String name, float salary, float pensionBase, float medicalBase, float unemploymentBase, float housingFundBase) {
        this.name = name;
        this.salary = salary;
        this.pensionBase = pensionBase;
        this.medicalBase = medicalBase;
        this.unemploymentBase = unemploymentBase;
        this.housingFundBase = housingFundBase;
    }

    public float getPersonalPension() {
        return personalPension;
    }

    public void setPersonalPension(float personalPension) {
        this.personalPension = personalPension;
    }

    public float getPersonalMedical() {
        return personalMedical;
    }

    public void setPersonalMedical(float personalMedical) {
        this.personalMedical = personalMedical;
    }

    public float getPersonalUnemployment() {
        return personalUnemployment;
    }

    public void setPersonalUnemployment(float personalUnemployment) {
        this.personalUnemployment = personalUnemployment;
    }

    public float getPersonalHousingFund() {
        return personalHousingFund;
    }

    public void setPersonalHousingFund(float personalHousingFund) {
        this.personalHousingFund = personalHousingFund;
    }

    public float getCompanyPension() {
        return companyPension;
    }

    public void setCompanyPension(float companyPension) {
        this.companyPension = companyPension;
    }

    public float getCompanyMedical() {
        return companyMedical;
    }

    public void setCompanyMedical(float companyMedical) {
        this.companyMedical = companyMedical;
    }

    public void setCompanyUnemployment(float companyUnemployment) {
        this.companyUnemployment = companyUnemployment;
    }

    public void setCompanyHousingFund(float companyHousingFund) {
        this.companyHousingFund = companyHousingFund;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getNetSalary() {
        return netSalary;
    }

    public void setNetSalary(float netSalary) {
        this.netSalary = netSalary;
    }

    public String getName() {
        return name;
    }

    public float getSalary() {
        return salary;
    }

    public float getPensionBase() {
        return pensionBase;
    }

    public float getMedicalBase() {
        return medicalBase;
    }

    public float getUnemploymentBase() {
        return unemploymentBase;
    }

    public float getHousingFundBase() {
        return housingFundBase;
    }

    /**
     * Returns the same name field as getName.
     */
    public String getCityName() {
        return name;
    }

    public float getSocialMin() {
        return socialMin;
    }

    public float getSocialMax() {
        return socialMax;
    }

    public float getAccumulationMin() {
        return accumulationMin;
    }

    public float getAccumulationMax() {
        return accumulationMax;
    }

    public float getPensionPersonalRate() {
        return pensionPersonalRate;
    }

    public float getPensionOrgRate() {
        return pensionOrgRate;
    }

    public float getMedicalPersonalRate() {
        return medicalPersonalRate;
    }

    public float getMedicalOrgRate() {
        return medicalOrgRate;
    }

    public float getUnemploymentPersonalRate() {
        return unemploymentPersonalRate;
    }

    public float getUnemploymentOrgRate() {
        return unemploymentOrgRate;
    }

    public float getInjuryOrgRate() {
        return injuryOrgRate;
    }

    public float getBirthOrgRate() {
        return birthOrgRate;
    }

    public float getAccumulationRate() {
        return accumulationRate;
    }
}
