/*
 * Shows a fixed list of country dialing codes and returns the tapped one to the caller as an
 * activity result. The list is parsed from the embedded JSON the first time the screen resumes
 * with an empty adapter, then handed to CountryCodeAdapter. The adapter is built with this
 * activity, so row taps arrive in onClick. A tap on a country row packs the entry's local name and
 * dialing code into an Intent, sets RESULT_OK and finishes. Callers must start this screen for a
 * result to read the two extras.
 */
package com.brasarix.wangshang.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.CountryBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.JsonUtils2;

import java.util.List;

/**
 * Implements OnObjectClickListener so the adapter can report the tapped row's view id together
 * with the CountryBean bound to it.
 */
public class ChooseCountryCodeActivity extends BaseActivity implements OnObjectClickListener {


    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private CountryCodeAdapter adapter;

    /**
     * Holds seventeen entries, ids 17 down to 1, each with a Chinese country name, a short letter
     * code, a local name, a dialing code with a leading plus, and a tid. The entries are parsed in
     * this array order. Two entries share "+1", so a dialing code alone does not identify one
     * country.
     */
    private final String countryJson = "[\n" +
            "    {\n" +
            "        \"id\": 17,\n" +
            "        \"country\": \"马来西亚\",\n" +
            "        \"simplify\": \"MY\",\n" +
            "        \"local\": \"Malaysia\",\n" +
            "        \"code\": \"+60\",\n" +
            "        \"tid\": 1541758\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 16,\n" +
            "        \"country\": \"瑞士\",\n" +
            "        \"simplify\": \"CH\",\n" +
            "        \"local\": \"Schweiz\",\n" +
            "        \"code\": \"+41\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 15,\n" +
            "        \"country\": \"英国\",\n" +
            "        \"simplify\": \"UK\",\n" +
            "        \"local\": \"United Kingdom\",\n" +
            "        \"code\": \"+44\",\n" +
            "        \"tid\": 1541758\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 14,\n" +
            "        \"country\": \"西班牙\",\n" +
            "        \"simplify\": \"ES\",\n" +
            "        \"local\": \"Spain\",\n" +
            "        \"code\": \"+34\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 13,\n" +
            "        \"country\": \"法国\",\n" +
            "        \"simplify\": \"FR\",\n" +
            "        \"local\": \"France\",\n" +
            "        \"code\": \"+33\",\n" +
            "        \"tid\": 1541758\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 12,\n" +
            "        \"country\": \"意大利\",\n" +
            "        \"simplify\": \"IT\",\n" +
            "        \"local\": \"Italy\",\n" +
            "        \"code\": \"+39\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 11,\n" +
            "        \"country\": \"芬兰\",\n" +
            "        \"simplify\": \"FL\",\n" +
            "        \"local\": \"Finland\",\n" +
            "        \"code\": \"+358\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 10,\n" +
            "        \"country\": \"新加坡\",\n" +
            "        \"simplify\": \"SG\",\n" +
            "        \"local\": \"Singapore\",\n" +
            "        \"code\": \"+65\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 9,\n" +
            "        \"country\": \"新西兰\",\n" +
            "        \"simplify\": \"NZ\",\n" +
            "        \"local\": \"New Zealand\",\n" +
            "        \"code\": \"+64\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 8,\n" +
            "        \"country\": \"中国澳门\",\n" +
            "        \"simplify\": \"MO\",\n" +
            "        \"local\": \"Macao\",\n" +
            "        \"code\": \"+853\",\n" +
            "        \"tid\": 1499102\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 7,\n" +
            "        \"country\": \"加拿大\",\n" +
            "        \"simplify\": \"CA\",\n" +
            "        \"local\": \"Canada\",\n" +
            "        \"code\": \"+1\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 6,\n" +
            "        \"country\": \"美国\",\n" +
            "        \"simplify\": \"US\",\n" +
            "        \"local\": \"USA\",\n" +
            "        \"code\": \"+1\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 5,\n" +
            "        \"country\": \"澳大利亚\",\n" +
            "        \"simplify\": \"AU\",\n" +
            "        \"local\": \"Australia\",\n" +
            "        \"code\": \"+61\",\n" +
            "        \"tid\": 1615382\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 4,\n" +
            "        \"country\": \"中国香港\",\n" +
            "        \"simplify\": \"HK\",\n" +
            "        \"local\": \"香港\",\n" +
            "        \"code\": \"+852\",\n" +
            "        \"tid\": 1499102\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 3,\n" +
            "        \"country\": \"日本\",\n" +
            "        \"simplify\": \"JP\",\n" +
            "        \"local\": \"ジャパン\",\n" +
            "        \"code\": \"+81\",\n" +
            "        \"tid\": 1500302\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 2,\n" +
            "        \"country\": \"中国台湾\",\n" +
            "        \"simplify\": \"TW\",\n" +
            "        \"local\": \"臺灣 \",\n" +
            "        \"code\": \"+886\",\n" +
            "        \"tid\": 1499102\n" +
            "    },\n" +
            "    {\n" +
            "        \"id\": 1,\n" +
            "        \"country\": \"中国\",\n" +
            "        \"simplify\": \"CN\",\n" +
            "        \"local\": \"中国\",\n" +
            "        \"code\": \"+86\",\n" +
            "        \"tid\": 1499102\n" +
            "    }\n" +
            "]\n";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_country_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title bar gets white text on a dark background, with the title from the
        // select_country string.
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleColor(getResources().getColor(R.color.color_ffffff));
        titlebar.setTitle(getString(R.string.select_country));
        titlebar.setBackground(getResources().getColor(R.color.color_2a2a2a));
        titlebar.attachActivity(this);

        recyclerView = findViewById(R.id.recycler_view);
        // A vertical linear layout shows one country per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // This activity is passed for both constructor arguments; it is the OnObjectClickListener
        // whose onClick below ends the screen.
        adapter = new CountryCodeAdapter(this, this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Left empty because row clicks come through onClick from the adapter.
     */
    @Override
    public void initListener() {

    }

    /**
     * Left empty because the list is loaded in onResume instead.
     */
    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Loading only while the adapter is empty means a later return to this screen does not
        // parse the JSON and add the same countries again. The null check skips loading if the
        // adapter has not been created.
        if (adapter != null && adapter.getItemCount() == 0){

            // The anonymous TypeToken subclass keeps the generic type List<CountryBean>, so Gson
            // can build CountryBean objects from the JSON array rather than untyped maps.
            List<CountryBean> countryBeans = JsonUtils2.fromJsonType(countryJson, new TypeToken<List<CountryBean>>() {
            });

            // Passes all seventeen parsed entries to the adapter in a single call.
            adapter.updateCountries(false, countryBeans);

        }
    }

    @Override
    public void onClick(int viewId, Object object) {
        switch (viewId) {
            // Only clicks from the country row id are handled; any other view id falls through the
            // switch and leaves the screen open.
            case R.id.country_code_ll:

                // The instanceof test also rejects null, so a missing object or one of another
                // type returns without setting any result.
                if (object == null || !(object instanceof CountryBean)) {
                    return;
                }

                CountryBean country = (CountryBean) object;

                Intent intent = new Intent();
                // This extra holds the entry's local name, for example "Malaysia" for the +60
                // entry; the calling screens format it into their country label.
                intent.putExtra("extra_country_simplify", country.local);
                intent.putExtra("extra_country_code", country.code);
                // The login and forgot-password screens update their country fields only when they
                // receive RESULT_OK together with these two extras.
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }
}
