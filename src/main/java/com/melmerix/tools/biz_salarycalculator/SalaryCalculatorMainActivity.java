/*
 * Runs a salary calculator screen: the user picks a city, types a monthly pre-tax salary, sets
 * housing fund rates and special-deduction options, and taps calculate to see a social-insurance
 * table and a month-by-month tax and take-home table. City figures come from
 * SocialSecurityRepository and the tax figures from IncomeTaxCalculator. The activity fields
 * currentCity, the two fund rates and the special-deduction pair are shared state, kept in step by
 * the salary text watcher, the checkbox listeners and the spinner listeners. The chosen city is
 * saved to SharedPreferences on each city selection and restored at startup. The screen also loads
 * banner ads, starts a reward video after a configured number of calculations, reports analytics
 * events and needs two back presses within two seconds to close.
 */
package com.melmerix.tools.biz_salarycalculator;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.melmerix.tools.biz_salarycalculator.config.ConfigUtil;
import com.melmerix.tools.biz_salarycalculator.constant.AppConfig;
import com.melmerix.tools.biz_salarycalculator.model.SalaryRecord;
import com.melmerix.tools.biz_salarycalculator.repository.IncomeTaxCalculator;
import com.melmerix.tools.biz_salarycalculator.repository.SocialSecurityRepository;
import com.melmerix.tools.biz_salarycalculator.ui.BackgroundRewardVideoAdActivity;
import com.melmerix.tools.biz_salarycalculator.util.UiUtils;
import com.taotao.ads.toutiao.ad.BannerAdLoader;
import com.taotao.analytics.agent.AnalyticsAgent;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.permission.PermissionManager;
import com.taotao.salary.R;
import com.taotao.utils.KeyboardUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.http.ConfigRepository;

import java.util.Arrays;
import java.util.List;

/**
 * The activity is the shared item-selected listener for the spinners set up through setupSpinner;
 * it tells them apart by the string tag each one carries.
 */
public class SalaryCalculatorMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ViewGroup bannerContainer;
    private ViewGroup anotherBannerContainer;
    /**
     * City whose limits and insurance rates drive every calculation; restoreCity sets it at
     * startup and the city spinner listener replaces it on each selection.
     */
    private SalaryRecord currentCity;
    private Spinner citySpinner;
    private Spinner accumulationSpinner;
    private Spinner supplementarySpinner;
    private Spinner childEduSpinner;
    private Spinner continuingEduSpinner;
    private Spinner loanInterestSpinner;
    private Spinner rentSpinner;
    private Spinner elderlySpinner;
    private EditText socialEditText;
    private EditText accumulationEditText;
    private EditText medicalEditText;
    private CheckBox socialCheckBox;
    private CheckBox accumulationCheckBox;
    private EditText salaryEditText;
    private LinearLayout socialContainer;
    private LinearLayout monthContainer;
    /**
     * Holds the selected spinner index, not text parsed from the array; showSocialDetails and the
     * IncomeTaxCalculator calls use this number directly as the percentage rate.
     */
    private float housingFundRate;
    /**
     * Same use as housingFundRate, for the supplementary fund spinner; resetSupplementary and
     * resetInputs put it back to 0.
     */
    private float supplementaryRate;
    /**
     * Written only by sumDeductions as a side effect, so its value matches the
     * continuing-education spinner only after a calculation has run.
     */
    private boolean hasSpecialDeduction;
    private float specialDeduction;

    /**
     * Labels beside the two base fields showing whether the typed salary sits at or beyond the
     * city's lower or upper limit; the salary text watcher rewrites them on each change.
     */
    private TextView socialMinTag;
    private TextView accumulationMinTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_calculator_main);
        bannerContainer = findViewById(R.id.banner_container);
        anotherBannerContainer = findViewById(R.id.another_banner_container);

        AnalyticsAgent.onEvent( this,"enter", "salary");

        // initViews must run before restoreCity, because restoreCity writes into the spinners and
        // edit texts that initViews looks up.
        applyStatusBarStyle(UiUtils.isNightMode(this), true);
        initViews();
        restoreCity();

        // Each banner is shown only when its remote config switch is on; otherwise its container
        // keeps the visibility set in the layout.
        if(ConfigUtil.isConfigEnabled(this, "calculator_banner")){
            bannerContainer.setVisibility(View.VISIBLE);
            BannerAdLoader.loadBanner(this, bannerContainer, AdConfig.bannerCodeId, getScreenWidth(this), 0);
        }


        if(ConfigUtil.isConfigEnabled(this, "another_banner")) {
            LogUtil.logFormat("Another banner");
            anotherBannerContainer.setVisibility(View.VISIBLE);
            BannerAdLoader.loadBanner(this, anotherBannerContainer, AdConfig.feedCodeId, getScreenWidth(this), 0);
        }else{
            LogUtil.logFormat("Another banner close");
        }

        // 授权权限
        if(ConfigRepository.getInstance().isAdControlEnabled(this)){
            // The permission dialog is requested only when ad control is enabled and at least one
            // permission in the set is not yet granted.
            if (!PermissionManager.areAllGranted(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    })) {
                PermissionManager.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        }

    }

    /**
     * Gives the display width in pixels, which is passed to the banner loader as the banner width.
     */
    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onPause() {
        AnalyticsAgent.onPause( this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AnalyticsAgent.onResume( this);
        super.onResume();
        // Preloads the reward video on every resume, so it is ready when calculate reaches its ad
        // threshold.
        BackgroundRewardVideoAdActivity.preload();
    }

    /**
     * Binds all views and listeners. The order matters: setupSpinner gives the two fund spinners
     * the activity as listener, and the dedicated listeners set afterwards replace it, so those
     * spinners store their index as a rate instead of showing a toast.
     */
    private void initViews()
    {
        citySpinner = findViewById(R.id.spinner_cities);
        accumulationSpinner = findViewById(R.id.spinner_accumulation_rate);
        supplementarySpinner = findViewById(R.id.spinner_more_accumulation_rate);
        childEduSpinner = findViewById(R.id.spinner_spinner_zinv);
        continuingEduSpinner = findViewById(R.id.spinner_jiaoyu);
        loanInterestSpinner = findViewById(R.id.spinner_daikuan);
        rentSpinner = findViewById(R.id.spinner_zhufang);
        elderlySpinner = findViewById(R.id.spinner_laoren);

        socialContainer = findViewById(R.id.social_container);

        monthContainer = findViewById(R.id.monthContainer);

        socialEditText = findViewById(R.id.et_social);
        accumulationEditText = findViewById(R.id.et_accumulation);
        medicalEditText = findViewById(R.id.et_dabing);

        socialCheckBox = findViewById(R.id.cb_social);
        accumulationCheckBox = findViewById(R.id.cb_accumulation);
        salaryEditText = findViewById(R.id.et_loan);

        socialMinTag = findViewById(R.id.tv_social_min_tag);
        accumulationMinTag = findViewById(R.id.tv_accumulation_min_tag);

        findViewById(R.id.btn_calculator).setOnClickListener(this);
        findViewById(R.id.tv_professional).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        salaryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before the tags are set so that, while a base field is locked, its clamped
                // value follows the salary on every keystroke.
                refreshLimits();

                float salary = getSalary();
                // Example with social limits 3000 and 25000: a salary of 3000 or less shows the
                // lower-limit tag, 10000 shows none, and 25000 or more shows the upper-limit tag.
                // An empty field gives -1, so it shows the lower-limit tag.
                if (salary <= currentCity.getSocialMin()) {
                    socialMinTag.setText("(下限)");
                } else {
                    if (salary < currentCity.getSocialMax()) {
                        socialMinTag.setText("");
                    } else {
                        socialMinTag.setText("(上限)");
                    }
                }

                if (salary <= currentCity.getAccumulationMin()) {
                    accumulationMinTag.setText("(下限)");
                } else {
                    if (salary < currentCity.getAccumulationMax()) {
                        accumulationMinTag.setText("");
                    } else {
                        accumulationMinTag.setText("(上限)");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        socialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSocialInput(isChecked);
            }
        });

        accumulationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAccumulationInput(isChecked);
            }
        });


        // Each call binds a string array to a spinner and stores a tag; the tag is the key
        // onItemSelected switches on, so it must match a case there to get a toast and an event.
        setupSpinner(R.array.accumulation_rate, accumulationSpinner, "accumulation");
        setupSpinner(R.array.more_accumulation_rate, supplementarySpinner, "more_accumulation");
        setupSpinner(R.array.zinv, childEduSpinner, "zinv");
        setupSpinner(R.array.jiaoyu, continuingEduSpinner, "jiaoyu");
        setupSpinner(R.array.daikuan, loanInterestSpinner, "daikuan");
        setupSpinner(R.array.zhufang, rentSpinner, "zhufang");
        setupSpinner(R.array.laoren, elderlySpinner, "laoren");

        accumulationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is kept as the rate, so changing the order or contents of the rate
                // array changes the computed amounts.
                housingFundRate = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        supplementarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                supplementaryRate = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list handed to the adapter is the same repository list that getCityAt indexes, so
        // adapter positions and repository positions line up.
        citySpinner.setAdapter(new CityAdapter(SalaryCalculatorMainActivity.this, SocialSecurityRepository.getInstance(this).getCities()));
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // Changing city clears all inputs, because the old base fields and rates belong
                 // to the previous city's limits.
                 currentCity = SocialSecurityRepository.getInstance(SalaryCalculatorMainActivity.this).getCityAt(position);
                resetInputs();
                saveCity();

                AnalyticsAgent.onEvent( SalaryCalculatorMainActivity.this,"select", currentCity.getCityName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Saves the city by its name, which loadCityFromLocal later looks up through findCityByName.
     */
    private void saveCity(){
        LogUtil.log("saveCity + " + currentCity.getCityName());
        SharedPreferences sharedPreferences = getSharedPreferences("city_prefs", MODE_PRIVATE);
        // commit writes to disk synchronously before returning, so the name is stored before any
        // later step runs.
        sharedPreferences.edit()
                .putString("CUR_CITY_KEY", currentCity.getCityName())
                .commit();
    }

    /**
     * Looks up the saved city name in the repository; when no city matches, restoreCity receives
     * null and falls back to the first city.
     */
    private SalaryRecord loadCityFromLocal() {
        SharedPreferences sharedPreferences = getSharedPreferences("city_prefs", MODE_PRIVATE);
        LogUtil.log("loadCityFromLocal + " + sharedPreferences.getString("CUR_CITY_KEY", ""));
        return SocialSecurityRepository.getInstance(this).findCityByName(sharedPreferences.getString("CUR_CITY_KEY", ""));
    }


    /**
     * Chooses the saved city or the first one, fills both base fields with that city's minimums
     * and selects its housing fund rate.
     */
    private void restoreCity(){
        SalaryRecord city = loadCityFromLocal();
        if(city != null){
            currentCity = city;

            // Moves the spinner to the saved city's position; when the spinner listener fires for
            // that position it runs resetInputs and saveCity again for the same city.
            citySpinner.setSelection(SocialSecurityRepository.getInstance(this).indexOfCity(currentCity));
        }else{
            currentCity = SocialSecurityRepository.getInstance(this).getCityAt(0);
        }
        // Bases start at the city minimums because no salary has been entered yet.
        socialEditText.setText(String.valueOf(currentCity.getSocialMin()));
        accumulationEditText.setText(String.valueOf(currentCity.getAccumulationMin()));

        updateAccumulationRate();
    }

    /**
     * Returns every input to its default for the current city and hides old results. Both base
     * fields are locked and unchecked, so they go back to automatic clamping against the salary.
     */
    private void resetInputs(){
        housingFundRate = 0;
        supplementaryRate = 0;

        // Clearing the salary makes getSalary return -1, so refreshLimits below sets both locked
        // bases to the city minimums.
        salaryEditText.setText("");

        socialEditText.setEnabled(false);

        accumulationEditText.setEnabled(false);
        
        socialCheckBox.setChecked(false);
        accumulationCheckBox.setChecked(false);

        childEduSpinner.setSelection(0);

        continuingEduSpinner.setSelection(0);

        medicalEditText.setText("");

        loanInterestSpinner.setSelection(0);
        rentSpinner.setSelection(0);

        elderlySpinner.setSelection(0);

        hasSpecialDeduction = false;
        specialDeduction = 0;

        // Runs after the fields are disabled, so both bases are rewritten, even if an unchecked
        // checkbox listener already filled them.
        refreshLimits();

        updateAccumulationRate();

        // 补充公积金比例
        resetSupplementary();

        // Hiding the results keeps figures computed for the previous city from staying on screen.
        findViewById(R.id.calculator_res_container).setVisibility(View.GONE);
    }

    /**
     * Selects the housing fund rate that matches the city's default. The repository formats the
     * city's rate as a string, and its position in the rate array becomes both the spinner
     * selection and housingFundRate.
     */
    private void updateAccumulationRate(){

        // 公积金比例
        String rate = SocialSecurityRepository.getInstance(this).formatRatePercent(currentCity);
        List<String> ratesList = Arrays.asList(getResources().getStringArray(R.array.accumulation_rate));
        // When the formatted string is not in the array, indexOf returns -1 and that value is what
        // gets selected and stored.
        int ratePosition = ratesList.indexOf(rate);

        accumulationSpinner.setSelection(ratePosition);

        housingFundRate = ratePosition;
    }

    /**
     * Checking the box lets the user type a custom social base. Unchecking locks the field and
     * puts back the salary clamped to the city limits.
     */
    private void updateSocialInput(boolean isChecked){
        socialEditText.setEnabled(isChecked);
        if(!isChecked) {
            fillClampedValue(getSalary(), currentCity.getSocialMin(), currentCity.getSocialMax(), socialEditText);
        }
    }

    private void updateAccumulationInput(boolean isChecked){
        accumulationEditText.setEnabled(isChecked);
        if(!isChecked) {
            fillClampedValue(getSalary(), currentCity.getAccumulationMin(), currentCity.getAccumulationMax(), accumulationEditText);
        }
    }

    /**
     * Recomputes only the locked base fields; an enabled field keeps whatever the user typed.
     */
    private void refreshLimits(){
        if(!socialEditText.isEnabled()) {
            fillClampedValue(getSalary(), currentCity.getSocialMin(), currentCity.getSocialMax(), socialEditText);
        }
        if(!accumulationEditText.isEnabled()) {
            fillClampedValue(getSalary(), currentCity.getAccumulationMin(), currentCity.getAccumulationMax(), accumulationEditText);
        }
    }

    /**
     * Writes the salary clamped to the range from min to max. Example with min 3000 and max 25000:
     * 2000 writes "3000.0", 10000 writes "10000.0", 30000 writes "25000.0". An empty salary (-1)
     * writes the minimum.
     */
    private void fillClampedValue(float salary, float min, float max, EditText editText){
        if (salary < min) {
            editText.setText(String.valueOf(min));
        } else {
            if (salary < max) {
                editText.setText(String.valueOf(salary));
            } else {
                editText.setText(String.valueOf(max));
            }
        }
    }

    private void resetSupplementary(){
        supplementarySpinner.setSelection(0);
        supplementaryRate = 0;
    }

    /**
     * Builds an adapter from the array resource with the platform spinner layouts, makes the
     * activity the listener and stores the tag used by onItemSelected.
     */
    private void setupSpinner(int resId, Spinner spinner, String tag) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, resId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        spinner.setTag(tag);
    }

    /**
     * Counts successful calculations since the last reward video; calculate resets it to 0 after
     * starting one.
     */
    private int rewardCount = 0;

    /**
     * Checks that the repository is loaded and a salary is present, may start a reward video, then
     * shows the results. Each check stops the method with a toast and an analytics event, so the
     * results only appear for loaded data and a non-empty salary.
     */
    private void calculate(){

        AnalyticsAgent.onEvent( this,"click", "calculator");
        SocialSecurityRepository repository = SocialSecurityRepository.getInstance(this);

        if (!repository.isLoaded()) {
            AnalyticsAgent.onEvent( this,"calculator", "not_init");
            Toast.makeText(this, "资源加载中，请稍等", Toast.LENGTH_SHORT).show();
            return;
        }

        // getSalary gives -1 for an empty field, so this check catches a missing salary. Text that
        // is not a number would make Float.parseFloat throw NumberFormatException instead.
        if (getSalary() < 0) {
            AnalyticsAgent.onEvent( this,"calculator", "loan_empty");
            Toast.makeText(this, "税前工资(月薪)不能为空", Toast.LENGTH_SHORT).show();
            return;
        }



        // Example with a configured interval of 3: the first two calculations show no video, the
        // third starts one and sets the count back to 0. An interval of 1 or less starts one on
        // every calculation while the switch is on.
        rewardCount++;
        int rewardInterval = ConfigUtil.getCalculatorCount(this);
        LogUtil.logFormat("rewardCount " + rewardInterval);
        if(rewardCount >= rewardInterval && ConfigUtil.isConfigEnabled(this, "calculator_insert")){

            // Hosted in its own activity: RewardVideoLoader finishes its host when the video
            // closes or fails, and this screen must stay.
            BackgroundRewardVideoAdActivity.start(this, "查看工资", 0);
            rewardCount = 0;
        }

        AnalyticsAgent.onEvent( this,"calculator", "salary_"+getSalary());




        KeyboardUtil.hideKeyboard(this, salaryEditText);
        Toast.makeText(this, "小主，您的工资单已呈上", Toast.LENGTH_SHORT).show();

        // Shows the result area before filling it; both detail methods clear their containers
        // first, so repeated taps replace rows instead of adding more.
        findViewById(R.id.calculator_res_container).setVisibility(View.VISIBLE);

        showSocialDetails();

        showMonthlyDetails();
    }

    /**
     * Rebuilds the insurance table: a header row, one row per insurance type with personal and
     * employer amounts, and a totals row from IncomeTaxCalculator.
     */
    private void showSocialDetails() {
        socialContainer.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View headerView = layoutInflater.inflate(R.layout.social_item, socialContainer, false);
        TextView titleTextView = headerView.findViewById(R.id.title);
        TextView personalTextView = headerView.findViewById(R.id.personal_value);
        TextView orgTextView = headerView.findViewById(R.id.org_value);
        titleTextView.setText("类别");
        personalTextView.setText("个人应缴部分");
        orgTextView.setText("单位应缴部分");
        socialContainer.addView(headerView);

        // Pension, medical and unemployment use the social base. Injury and maternity get a
        // personal rate of 0, so only the employer column holds an amount.
        addSocialRow("养老保险", currentCity.getPensionPersonalRate(), currentCity.getPensionOrgRate(), getSocialBase());
        addSocialRow("医疗保险", currentCity.getMedicalPersonalRate(), currentCity.getMedicalOrgRate(), getSocialBase());
        addSocialRow("失业保险", currentCity.getUnemploymentPersonalRate(), currentCity.getUnemploymentOrgRate(), getSocialBase());
        addSocialRow("工伤保险", 0, currentCity.getInjuryOrgRate(), getSocialBase());
        addSocialRow("生育保险", 0, currentCity.getBirthOrgRate(), getSocialBase());
        // Both housing fund rows use the same rate for the personal and employer columns, applied
        // to the housing fund base.
        addSocialRow("住房公积金", housingFundRate, housingFundRate, getAccumulationBase());
        addSocialRow("补充公积金", supplementaryRate, supplementaryRate, getAccumulationBase());

        View statView = layoutInflater.inflate(R.layout.social_item, socialContainer, false);
        TextView titleStatView = statView.findViewById(R.id.title);
        TextView personalStatView = statView.findViewById(R.id.personal_value);
        TextView orgStatView = statView.findViewById(R.id.org_value);
        titleStatView.setText("共计支出");
        // The totals come from IncomeTaxCalculator, not from the displayed row amounts, so the two
        // only agree while both use the same rates and bases.
        personalStatView.setText(String.format("%.2f",
                IncomeTaxCalculator.getInstance().computePersonalInsurance(getSocialBase(), getAccumulationBase(), currentCity,
                        housingFundRate, supplementaryRate)));
        orgStatView.setText(String.format("%.2f",
                IncomeTaxCalculator.getInstance().computeEmployerInsurance(getSocialBase(), getAccumulationBase(), currentCity,
                        housingFundRate, supplementaryRate)));
        socialContainer.addView(statView);

        AnalyticsAgent.onEvent( this, "calculator_res", "social_"+IncomeTaxCalculator.getInstance().computePersonalInsurance(getSocialBase(), getAccumulationBase(), currentCity,
                housingFundRate, supplementaryRate));
    }

    /**
     * Adds one table row; each amount cell shows the computed money with its percentage rate in
     * red after it.
     */
    private void addSocialRow(String title, float personalRate, float orgRate, float base) {
        View rowView = LayoutInflater.from(this).inflate(R.layout.social_item, socialContainer, false);
        TextView titleTextView = rowView.findViewById(R.id.title);
        TextView personalTextView = rowView.findViewById(R.id.personal_value);
        TextView orgTextView = rowView.findViewById(R.id.org_value);
        titleTextView.setTextColor(Color.BLACK);
        personalTextView.setTextColor(Color.BLACK);
        orgTextView.setTextColor(Color.BLACK);

        titleTextView.setText(title);

        // Example with base 10000 and rate 8: 10000 * 8 / 100 gives "800.00(8.0)", and the span
        // below colours the "(8.0)" part.
        String personalValue = String.format("%.2f(%.1f)", base * personalRate / 100, personalRate);
        SpannableString personalValueWithRate = new SpannableString(personalValue);
        // The span starts at the opening parenthesis and ends one past the closing one, so the
        // whole bracketed rate is coloured and the amount is not.
        personalValueWithRate.setSpan(new ForegroundColorSpan(Color.RED),
                personalValue.indexOf("("),
                personalValue.indexOf(")") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        personalTextView.setText(personalValueWithRate);

        String orgValue = String.format("%.2f(%.1f)", orgRate * base / 100, orgRate);
        SpannableString orgValueWithRate = new SpannableString(orgValue);
        orgValueWithRate.setSpan(new ForegroundColorSpan(Color.RED), orgValue.indexOf("("), orgValue.indexOf(")") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orgTextView.setText(orgValueWithRate);

        socialContainer.addView(rowView);
    }

    /**
     * Rebuilds the tax table: a header, twelve monthly rows with tax and take-home pay, and a
     * thirteenth row with the yearly totals.
     */
    private void showMonthlyDetails() {
        monthContainer.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View headerView = layoutInflater.inflate(R.layout.salary_item_header, monthContainer, false);
        TextView monthHead = headerView.findViewById(R.id.month_head);
        TextView taxHead = headerView.findViewById(R.id.tax_head);
        TextView salaryHead = headerView.findViewById(R.id.salary_head);
        monthHead.setText("月份");
        taxHead.setText("扣除税");
        salaryHead.setText("到手收入");
        monthContainer.addView(headerView);

        float salary = getSalary();
        float insuranceTotal = IncomeTaxCalculator.getInstance().computePersonalInsurance(getSocialBase(), getAccumulationBase(), currentCity,
                housingFundRate, supplementaryRate);
        // Must run before the loop: besides returning the monthly deduction sum, it sets
        // specialDeduction, which every call below receives.
        float deductionTotal = sumDeductions();
        // Months 1 to 12 use the monthly calculator methods with the month number; pass 13 is the
        // cumulative row.
        for (int month = 1; month <= 13; month++) {
            View rowView = layoutInflater.inflate(R.layout.salary_item, monthContainer, false);
            TextView monthTextView = rowView.findViewById(R.id.month);
            TextView taxTextView = rowView.findViewById(R.id.tax);
            TextView salaryTextView = rowView.findViewById(R.id.salary);
            if (month == 13) {
                monthTextView.setText("累计");
                taxTextView.setText(String.format("%.2f",
                        IncomeTaxCalculator.getInstance().computeYearlyTax(salary, insuranceTotal, deductionTotal, specialDeduction)));
                salaryTextView.setText(String.format("%.2f",
                        IncomeTaxCalculator.getInstance().computeYearlyNet(salary, insuranceTotal, deductionTotal, specialDeduction)));
            } else {
                monthTextView.setText(String.format("%d月", month));
                taxTextView.setText(String.format("%.2f",
                        IncomeTaxCalculator.getInstance().computeTaxForMonth(salary, month, insuranceTotal, deductionTotal, specialDeduction)));
                salaryTextView.setText(String.format("%.2f",
                        IncomeTaxCalculator.getInstance().computeMonthlyNet(salary, month, insuranceTotal, deductionTotal, specialDeduction)));
            }
            monthContainer.addView(rowView);
        }

        AnalyticsAgent.onEvent( this,"calculator", "year_tax_"+IncomeTaxCalculator.getInstance().computeYearlyTax(salary, insuranceTotal, deductionTotal, specialDeduction));
        AnalyticsAgent.onEvent( this,"calculator", "year_salary_"+IncomeTaxCalculator.getInstance().computeYearlyNet(salary, insuranceTotal, deductionTotal, specialDeduction));
    }

    /**
     * Adds the money values for the five special-deduction spinners. Each spinner's position
     * indexes a matching value array, so each value array needs an entry for every position in its
     * label array.
     */
    private float sumDeductions() {
        float total = 0;
        total += Float.parseFloat(getResources().getStringArray(R.array.zinv_value)[childEduSpinner.getSelectedItemPosition()]);
        int jiaoyuSelect = continuingEduSpinner.getSelectedItemPosition();
        // Positions 2 and 3 of the continuing-education spinner both set the special deduction to
        // 3600; any other position clears it.
        if (jiaoyuSelect == 3) {
            hasSpecialDeduction = true;
            specialDeduction = 3600;
        } else if (jiaoyuSelect == 2) {
            hasSpecialDeduction = true;
            specialDeduction = 3600;
        } else {
            hasSpecialDeduction = false;
            specialDeduction = 0;
        }
        // Float.parseFloat on the value entry means each value string has to be plain numeric
        // text.
        total += Float.parseFloat(getResources().getStringArray(R.array.jiaoyu_value)[continuingEduSpinner.getSelectedItemPosition()]);
        total += Float.parseFloat(getResources().getStringArray(R.array.daikuan_value)[loanInterestSpinner.getSelectedItemPosition()]);
        total += Float.parseFloat(getResources().getStringArray(R.array.zhufang_value)[rentSpinner.getSelectedItemPosition()]);
        total += Float.parseFloat(getResources().getStringArray(R.array.laoren_value)[elderlySpinner.getSelectedItemPosition()]);
        return total;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calculator) {
            calculate();

        } else if (id == R.id.tv_professional) {
            WebActivity.openUrl(this,"用户协议", AppConfig.helpUrl);

        } else if (id == R.id.tv_privacy) {
            WebActivity.openUrl(this,"隐私政策", AppConfig.serviceUrl);

        } else if (id == R.id.iv_search) {
            WebActivity.openUrl(this,"意见反馈", "https://support.qq.com/product/YOUR_PRODUCT_ID");

        }
    }

    /**
     * An empty social base counts as 0.
     */
    private float getSocialBase() {
        return TextUtils.isEmpty(socialEditText.getText().toString()) ? 0 : Float.parseFloat(socialEditText.getText()
                .toString());
    }

    /**
     * An empty housing fund base counts as 0.
     */
    private float getAccumulationBase() {
        return TextUtils.isEmpty(accumulationEditText.getText().toString()) ? 0 : Float.parseFloat(accumulationEditText
                .getText().toString());
    }

    /**
     * Returns -1 for an empty field so callers can tell "not entered" apart from a typed 0.
     */
    private float getSalary() {
        return TextUtils.isEmpty(salaryEditText.getText().toString()) ? -1 : Float.parseFloat(salaryEditText.getText()
                .toString());
    }

    /**
     * Looks up the descriptive text at the same position in the matching text array and shows it
     * with the category name.
     */
    private void showSpinnerToast(String type, int optionsResId, int position) {
        String options = getResources().getStringArray(optionsResId)[position];
        Toast.makeText(this, type + ":" + options, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared handler for the tagged deduction spinners. It shows a toast describing the choice and
     * logs an analytics event; it does not recalculate.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        LogUtil.log("item tag = " + adapterView.getTag()  + "id = " + id);
        String tag = (String) adapterView.getTag();
        // Position 0 is skipped, so choosing the first option gives no toast and no event; so do
        // spinners without a tag.
        if (TextUtils.isEmpty(tag) || position == 0) {
            return;
        }
        // The two fund spinners also carry tags, but their own listeners replaced this one, and
        // their tags match no case here anyway.
        switch (tag) {
            case "zinv":
                showSpinnerToast("子女教育", R.array.zinv_txt, position);
                logSpecialEvent("zinv", R.array.zinv, position);
                break;
            case "jiaoyu":
                showSpinnerToast("继续教育", R.array.jiaoyu_txt, position);
                logSpecialEvent("jiaoyu", R.array.jiaoyu, position);

                break;
            case "daikuan":
                showSpinnerToast("贷款利息", R.array.daikuan_txt, position);
                logSpecialEvent("daikuan", R.array.daikuan, position);

                break;
            case "zhufang":
                showSpinnerToast("住房租金", R.array.zhufang_txt, position);
                logSpecialEvent("zhufang", R.array.zhufang, position);

                break;
            case "laoren":
                showSpinnerToast("赡养老人", R.array.laoren_txt, position);
                logSpecialEvent("laoren", R.array.laoren, position);

                break;
            default:
                break;
        }
    }

    /**
     * The event value joins the prefix and the label at that position, from the label array the
     * spinner shows.
     */
    private void logSpecialEvent(String prefix, int resId, int position){
        AnalyticsAgent.onEvent( this,"special", prefix + "_" + getResources().getStringArray(resId)[position] );
    }

    @Override
    public void onBackPressed() {
        exitOnBackPress();

    }

    /**
     * 捕获返回事件触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key to the double-press exit and returns true so the key event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两次点击退出应用
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always only
     * shows the toast.
     */
    private long lastBackPressTime = 0; // 上次按返回键的时间

    /**
     * Closes the screen only on a second back press within 2000 ms. Example: a press at t shows
     * the toast and records t; a press at t+1500 finishes; a press at t+2500 shows the toast again
     * and records the new time.
     */
    private void exitOnBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Caches the name label of a reused city row so getView does not look it up again.
     */
    static class ViewHolder {
        TextView nameView;
    }

    /**
     * Adapter for the city spinner; each row shows only the city name from the list it was given.
     */
    private static class CityAdapter extends BaseAdapter {
        private Context context;
        private List<SalaryRecord> cities;

        public CityAdapter(Context context, List<SalaryRecord> cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            // A null list gives an empty spinner instead of an exception.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a new row only when there is no recycled view; otherwise it reuses
            // the holder stored on the recycled view.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
                holder.nameView = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(cities.get(position).getCityName());
            return convertView;
        }
    }


}
