/*
 * Lets the user pick an ad slot and a start day, then returns both to the caller as an activity
 * result. The caller's day arrives in EXTRA_SELECT_TIME; the presenter loads the slot list, which
 * onSuccess splits across two expandable lists. Clicking a child slot marks it, clears the other
 * list's mark and asks the presenter for that slot's end time. Either that reply or a day chosen
 * in the time picker fills chosenTime, and confirm returns selectedLocation and chosenTime as the
 * extras adLocation and time.
 */
package com.brasarix.wangshang.ui.module.advertise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.LocationAdapter;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.ChildADLocationInfo;
import com.brasarix.wangshang.bean.ParentADLocationInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.dialog.TimePickerDialog2;
import com.brasarix.wangshang.ui.widget.NestedExpandaleListView;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description :填报广告推广信息<->广告栏目选择
 */
public class AdvertiseSettingActivity extends BaseActivity implements View.OnClickListener{

    private NestedExpandaleListView locationList;
    private NestedExpandaleListView secondLocationList;
    private TextView selectTimeTv;
    private TextView goSettingTv;
    private TextView locationTv;
    private TextView beginTimeTv;
    private Button cancelBtn;
    private Button confirmBtn;

    private TimePickerDialog2 timePicker;

    private AdvertisePresenter presenter;
    private LocationAdapter firstAdapter;
    private LocationAdapter secondAdapter;


    /**请求参数*/
    private String mSelectTime;

    /**
     * Intent key under which callers pass the day they want the ad to run from; it is read once in
     * initView.
     */
    public static final String EXTRA_SELECT_TIME ="EXTRA_SELECT_TIME";

    /**
     * Full slot list from the last getADLocationList reply. topLocations and bottomLocations are
     * filled with addAll rather than reassigned, because the child click listeners keep references
     * to these exact list objects.
     */
    private List<ParentADLocationInfo> locations = new ArrayList<>();
    private List<ParentADLocationInfo> topLocations = new ArrayList<>();
    private List<ParentADLocationInfo> bottomLocations = new ArrayList<>();

    /**
     * Start day parsed from the last end-time reply, possibly moved later to mSelectTime; it
     * presets the time picker.
     */
    private Date beginDate;

    /**需要传递的参数*/
    private ChildADLocationInfo selectedLocation;//选择的广告位信息
    private String chosenTime;//选择的开始时间
    private Titlebar titleBar;

    /**
     * Groups beyond this count go to the second list. Example: 8 slots give 5 in the first list
     * and 3 in the second, while 5 or fewer leave the second list hidden.
     */
    private static final int LOCATION_SPLIT_COUNT = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertise_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("广告位置选择");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui),"", view -> finish());

        // After this block mSelectTime is never null, so the string building and TextUtils.isEmpty
        // checks below need no null guard.
        Intent starter = getIntent();
        if (starter != null){
            mSelectTime = starter.getStringExtra(EXTRA_SELECT_TIME);
        }
        if (mSelectTime == null){
            mSelectTime = "";
        }
        locationList = (NestedExpandaleListView)findViewById(R.id.location_lv);
        secondLocationList = (NestedExpandaleListView)findViewById(R.id.location_lv1);
        selectTimeTv = (TextView)findViewById(R.id.select_time_tv);
        goSettingTv = (TextView)findViewById(R.id.go_setting_iv);
        locationTv = (TextView)findViewById(R.id.location_tv);
        beginTimeTv = (TextView)findViewById(R.id.begin_time_tv);
        cancelBtn = (Button)findViewById(R.id.cancel_btn);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);

        //初始化广告位列表
        firstAdapter = new LocationAdapter();
        locationList.setAdapter(firstAdapter);

        secondAdapter = new LocationAdapter();
        secondLocationList.setAdapter(secondAdapter);
    }

    @Override
    public void initListener() {
        // A day picked here replaces chosenTime and both labels; the dialog delivers it as a
        // String.
        timePicker = new TimePickerDialog2(this, new OnObjectClickListener() {//选择时间
            @Override
            public void onClick(int position, Object object) {
                chosenTime = (String)object;
                selectTimeTv.setText(chosenTime);
                beginTimeTv.setText(chosenTime + "， 是否预定？");
            }
        });

        presenter = new AdvertisePresenter(this);
        // The slot list is not returned here; it arrives in onSuccess under the same action name.
        presenter.loadLocations("getADLocationList");
    }

    @Override
    public void initData() {
        selectTimeTv.setOnClickListener(this);
        goSettingTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        //展开一个group时折叠其他group
        bindGroupClick(locationList,firstAdapter);
        bindGroupClick(secondLocationList,secondAdapter);


        //点击广告位
        bindChildClick(locationList,topLocations,firstAdapter);
        bindChildClick(secondLocationList,bottomLocations,secondAdapter);

    }

    /**绑定广告位点击事件*/
    private void bindChildClick(NestedExpandaleListView locationList, List<ParentADLocationInfo> list, LocationAdapter adapter) {
        locationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectedLocation = list.get(groupPosition).adImages.get(childPosition);
                String parentTitle = list.get(groupPosition).title;//父栏目名称
                // Interim text built from the caller's day; onSuccess replaces it when the
                // end-time reply for this slot arrives.
                String text = "《" + parentTitle + "》栏目的" + selectedLocation.title + "要排到" + mSelectTime;
                locationTv.setText(text);
                // parentTitle is stored on the slot itself because both the reply text and the
                // result extra read it from selectedLocation alone.
                selectedLocation.parentTitle = parentTitle;//设置选中项的父栏目

                // Asks for the slot's end time by its id and imageNo; the reply is handled in
                // onSuccess under getADLocationEndTime.
                presenter.loadImageInfo("getADLocationEndTime",selectedLocation.id ,selectedLocation.imageNo);

                //设置选中位置，并清除另一个列表的选中状态
                if (adapter == firstAdapter){
                    // Passing -1,-1 to the other adapter clears its mark, so at most one slot
                    // across both lists shows as selected; returning true marks the click as
                    // handled.
                    adapter.setSelected(groupPosition,childPosition);
                    secondAdapter.setSelected(-1,-1);
                    return true;
                }
                adapter.setSelected(groupPosition,childPosition);
                firstAdapter.setSelected(-1,-1);
                return true;
            }
        });

    }

    /**点击group时，折叠其他group
     * @param locationList*/
    private void bindGroupClick(NestedExpandaleListView locationList,LocationAdapter adapter) {
        // Expansion is reported through the adapter's callback with the group position, and each
        // list only collapses its own groups.
        adapter.setCallback(new AdvertiseCallback() {
            @Override
            public void onResult(int position) {
                collapseOtherGroups(locationList, position);
            }
        });
    }

    /**折叠其他Group<br/>
     * @param locationList 指定折叠某个group外的其他group<br/>
     * @param expandedPosition 指定展开的group<br/>*/
    private boolean collapseOtherGroups(NestedExpandaleListView locationList, int expandedPosition) {
        // Starts true and is ANDed with each collapseGroup result, so it stays true only if every
        // other expanded group reported a collapse; with no other group open it returns true.
        boolean flag = true;
        int groupCount = locationList.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (i == expandedPosition) {
                continue;
            }
            if (locationList.isGroupExpanded(i)) {
                flag &= locationList.collapseGroup(i);
            }
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        // The time label and the settings icon share one branch, and both need a slot chosen
        // first.
        switch (view.getId()){
            case R.id.select_time_tv://选择时间
            case R.id.go_setting_iv:
                if (selectedLocation == null){
                    ToastUtil.showToast("请选择广告位");
                    break;
                }

                // Presets the picker to the start from the last end-time reply, or to today if no
                // reply has come or it failed to parse.
                if (null != beginDate) {
                    timePicker.setSelectedDate(beginDate);
                }else{
                    timePicker.setSelectedDate(new Date());
                }
                timePicker.show();
                break;

            case R.id.cancel_btn:
                finish();
                break;
            // chosenTime holds whichever came last of the picker choice and the start derived from
            // the end-time reply; it stays null if neither has happened.
            case R.id.confirm_btn:
                //此处选中则finish
                if (selectedLocation == null){
                    ToastUtil.showToast("请选择广告栏目");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("adLocation",selectedLocation);
                intent.putExtra("time",chosenTime);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String action, Object response) {
        super.onSuccess(action, response);
        if ("getADLocationList".equals(action)) {
            // Cast without a check, so the presenter must deliver a List of ParentADLocationInfo
            // for this action.
            locations = (List<ParentADLocationInfo>) response;
            LogUtils.log("广告位列表长度===>>" + locations.size());
            if (locations.size() > LOCATION_SPLIT_COUNT){
                secondLocationList.setVisibility(View.VISIBLE);

                // subList returns views of locations, and addAll copies their elements into the
                // split lists.
                topLocations.addAll(locations.subList(0,LOCATION_SPLIT_COUNT));
                bottomLocations.addAll(locations.subList(LOCATION_SPLIT_COUNT,locations.size()));

                firstAdapter.setData(topLocations);
                secondAdapter.setData(bottomLocations);
            }else{
                secondLocationList.setVisibility(View.GONE);

                topLocations.addAll(locations);
                firstAdapter.setData(topLocations);
            }
        } else if ("getADLocationEndTime".equals(action)){
            String beginTime = (String)response;
            LogUtils.log("当前的广告开始时间===>>" + beginTime);

            // parseDate returns null for a reply that is not a yyyy-MM-dd day, and the later
            // checks allow for that.
            beginDate = parseDate(beginTime);
            if (null != selectedLocation){   //选中广告栏目才会请求提示
                //拿到广告开始时间之后的提示=====
                if (!TextUtils.isEmpty(mSelectTime)){
                    // Example: if the slot is free from one day but the caller asked for three
                    // days later, selectedTime is after beginDate and becomes the start; if the
                    // caller's day is earlier, the slot's own start stays.
                    Date selectedTime = parseDate(mSelectTime);
                    if (beginDate != null && selectedTime != null && selectedTime.after(beginDate)){//选择的时间在开始时间之后
                        //当前可以起始时间使用用户选择的时间
                        beginDate = selectedTime;
                    }
                }
                String format = DateUtils.formatDate(beginDate);

                String begin = format == null ? "" : format;
                // Overwrites any earlier picker choice, so confirm returns this derived start
                // unless the user picks a day again.
                chosenTime = begin;
                String text = "《" + selectedLocation.parentTitle + "》栏目的" + selectedLocation.title
                        + "要排到：" + begin + "，是否预订？";
                locationTv.setText(text);
            }
        }
    }

    @Override
    public void onFailure(String action, String code, String msg) {
        // A failure of either request shows the server message as a toast and changes no state.
        super.onFailure(action, code, msg);
        ToastUtil.showToast(msg);
    }

    /**
     * Parsing with a ParsePosition returns null on bad input instead of throwing, and any text
     * after the yyyy-MM-dd day is ignored.
     */
    public static Date parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition position = new ParsePosition(0);
        return sdf.parse(dateStr, position);
    }

}
