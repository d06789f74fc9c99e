/*
 * Lets the user pick a slot within the next seven days and returns it to the caller. getTime posts
 * type 1 and the serviceId. paseTimesToData sorts the returned beans into weekday buckets and
 * builds seven date labels starting today, lining up row i of the date list with dataListTimes
 * index i. Tapping a date copies its bucket into the shared times list behind the grid. The
 * title-bar save button takes the first selected slot, rejects it through checkSelectTime if it
 * has already passed, and otherwise finishes with result code 5.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.DateSelectNewAdapter;
import com.belnetro.shangpinhealth.user.adapter.TimeSelectNewAdapter;
import com.belnetro.shangpinhealth.user.bean.TimeSelectNewBean;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSelectNewActivity extends BaseActivity{
    private Activity mContext;
    private ListView listView;
    private GridView timesGdView;
    private DateSelectNewAdapter dateAdapter;
    private TimeSelectNewAdapter timeAdapter;
    /**
     * One bucket of slots per date row; index 0 is today and the index order follows the rows of
     * the date list.
     */
    private List<List<TimeSelectNewBean>> dataListTimes = new ArrayList<>();
    /**
     * The timeAdapter is built on this list and never replaced; updateShowTimes refills it in
     * place.
     */
    private List<TimeSelectNewBean> times = new ArrayList<>();
    /**
     * Row labels, each a weekday name followed by the date in "(MM-dd)" form.
     */
    private List<String> datas = new ArrayList<>();
    private int doctorId = -1;
    private int serviceId = -1;
    private int serviceTpye = -1;// 服务类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select_new);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            doctorId = intent.getIntExtra("doctorId", -1);
            serviceId = intent.getIntExtra("serviceId", -1);
            serviceTpye = intent.getIntExtra("serviceTpye", -1);
        }
        initView();
        // initView runs first so the grid adapter exists before any response can call
        // updateShowTimes.
        getTime(serviceId);
    }

    private void initView() {
        timesGdView = (GridView) findViewById(R.id.TimesGdView);
        listView = (ListView) findViewById(R.id.time_select_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                dateAdapter.setPressPostion(position);
                dateAdapter.notifyDataSetChanged();
                // The row position is used directly as the index into dataListTimes, because both
                // lists were built in the same loop.
                updateShowTimes(dataListTimes.get(position));
            }

        });
        // The adapter holds the times list itself, which is why updateShowTimes mutates the list
        // instead of assigning a new one.
        timeAdapter = new TimeSelectNewAdapter(mContext,times);
        timesGdView.setAdapter(timeAdapter);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("选择预约时间");
        setRightText("保存");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeAdapter.getSelected().size()==0){
                    ToastUtil.showLongToast(mContext,"请选择预约时间");
                }else{
                    // Only the first entry of getSelected() is used, passed to getItem to fetch
                    // the bean.
                    TimeSelectNewBean bean =  timeAdapter.getItem(timeAdapter.getSelected().get(0));
                    if(checkSelectTime(bean)){
                        Intent intent=new Intent();
                        intent.putExtra("date",bean.getDate());
                        intent.putExtra("begintime",bean.getBeginTime());
                        // Result code 5 carries "date" and "begintime" back to the caller. Nothing
                        // is returned when checkSelectTime fails.
                        mContext.setResult(5,intent);
                        mContext.finish();
                    }
                }
            }
        });
    }

    /**
     * 获取时间
     */
    private void getTime(int serviceId) {
        HttpManager httpManager=HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams=new RequestParams();
        // The type is always 1 and no doctorId is sent; only serviceId varies.
        requestParams.put("type",1);
        requestParams.put("serviceId",serviceId);
        HttpResponseHandler httpResponseHandler=new HttpResponseHandler(this, true, httpManager){
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(JsonParseUtil.isValidate(json)){
                    List<TimeSelectNewBean> timeSelectNewBeanList = JsonParseUtil.getTimeSelectNewBeans(json);
                    paseTimesToData(timeSelectNewBeanList);
                    // Shows today's slots, matching the pressed position 0 set in paseTimesToData.
                    updateShowTimes(dataListTimes.get(0));
                }else {
                    // Even on an invalid reply, seven dated rows with empty buckets are built
                    // before the message is shown.
                    paseTimesToData(new ArrayList<TimeSelectNewBean>());
                    ToastUtil.showLongToast(mContext, JsonParseUtil.getMessage(json));
                }
            }
            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                ToastUtil.showLongToast(mContext,msg+code);
            }
        };
        String url=ApiConstants.DOCTOR_TIMES;
        httpManager.post(url, requestParams, httpResponseHandler);
    }
    /**
     * Appends to dataListTimes and datas without clearing them, so each call adds seven more rows;
     * getTime calls it once per response.
     */
    private void paseTimesToData(List<TimeSelectNewBean> timeSelectNewBeanList){
        List<TimeSelectNewBean> week0 = new ArrayList<>();
        List<TimeSelectNewBean> week1 = new ArrayList<>();
        List<TimeSelectNewBean> week2 = new ArrayList<>();
        List<TimeSelectNewBean> week3 = new ArrayList<>();
        List<TimeSelectNewBean> week4 = new ArrayList<>();
        List<TimeSelectNewBean> week5 = new ArrayList<>();
        List<TimeSelectNewBean> week6 = new ArrayList<>();
        for (TimeSelectNewBean timeSelectNewBean : timeSelectNewBeanList){
            // Week values 0 to 6 go to buckets, with 0 matched to "周日" below; any other value
            // falls to default and the bean is dropped.
            switch (timeSelectNewBean.getWeek()){
                case 0:
                    week0.add(timeSelectNewBean);
                    break;
                case 1:
                    week1.add(timeSelectNewBean);
                    break;
                case 2:
                    week2.add(timeSelectNewBean);
                    break;
                case 3:
                    week3.add(timeSelectNewBean);
                    break;
                case 4:
                    week4.add(timeSelectNewBean);
                    break;
                case 5:
                    week5.add(timeSelectNewBean);
                    break;
                case 6:
                    week6.add(timeSelectNewBean);
                    break;
                default:
                    break;
            }
        }
        List<String> dates = new ArrayList<>();
        // The seven days start today, so the bucket order rotates: if today's label is "周三", the
        // order is week3, week4, week5, week6, week0, week1, week2. A weekday label matching none
        // of the seven strings adds a date without a bucket.
        for (int i=0;i<7;i++){
            SimpleDateFormat dateFormat= new SimpleDateFormat("MM-dd");
            Date date=Tools.getDateAfter(new Date(),i);
            String dateStr=dateFormat.format(date);
            String weekstr=Tools.getWeekOfDate(date);
            dates.add(weekstr+"("+dateStr+")");
            if("周一".equals(weekstr)){
                dataListTimes.add(week1);
            }else if("周二".equals(weekstr)){
                dataListTimes.add(week2);
            }else if("周三".equals(weekstr)){
                dataListTimes.add(week3);
            }else if("周四".equals(weekstr)){
                dataListTimes.add(week4);
            }else if("周五".equals(weekstr)){
                dataListTimes.add(week5);
            }else if("周六".equals(weekstr)){
                dataListTimes.add(week6);
            }else if("周日".equals(weekstr)){
                dataListTimes.add(week0);
            }
        }
        for (int i = 0; i < 7; i++) {
            datas.add(dates.get(i));
        }
        dateAdapter = new DateSelectNewAdapter(mContext, datas);
        // Row 0 (today) starts pressed, matching the first updateShowTimes call on success.
        dateAdapter.setPressPostion(0);
        listView.setAdapter(dateAdapter);
    }

    public void updateShowTimes(List<TimeSelectNewBean> list) {
        // Clears and refills the list shared with timeAdapter, then calls clearDate on the adapter
        // before redrawing the grid.
        times.clear();
        times.addAll(list);
        timeAdapter.clearDate();
        timeAdapter.notifyDataSetChanged();
    }
    /**
     * 校验时间选择的有效性，不能选错误时间 防止选择错误的时间
     */
    private boolean checkSelectTime(TimeSelectNewBean bean) {
        try {
            String selectDate = bean.getDate();
            String currentDate = Tools.getFormat1().format(
                    new Date(System.currentTimeMillis()));
            String currentTime = Tools.getFormatTime().format(
                    new Date(System.currentTimeMillis()));
            // Today's date is formatted and then parsed with the same format, so the comparison
            // sees only the fields that format keeps.
            if (Tools.getFormat1().parse(selectDate).getTime() > Tools
                    .getFormat1().parse(currentDate).getTime()) {
                return true;
            } else if (Tools.getFormat1().parse(selectDate).getTime() == Tools
                    .getFormat1().parse(currentDate).getTime()) {
                if (Tools.getFormatTime().parse(bean.getEndTime()).getTime() > Tools
                        .getFormatTime().parse(currentTime).getTime()) {
                    return true;
                } else {
                    ToastUtil.showLongToast(mContext, "预约时间已过期，请重新选择");
                    return false;
                }
            } else {
                ToastUtil.showLongToast(mContext, "预约时间已过期，请重新选择");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
