/*
 * Shows a seven-day booking table for one service, starting at the startDate argument: a header
 * row of weekday and date labels, and a grid with up to three clickable slots per day. onCreate
 * reads the arguments, then onCreateView inflates the layout, finds the two grids and fills the
 * header. The schedule is fetched with a POST only when a token exists. The grid gets its adapter
 * only after a successful response, so it stays empty until then. A cell backed by a slot with
 * places left opens the booking screen, or the login screen when the user is not logged in.
 */
package com.belnetro.shangpinhealth.user.fragment.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.yuyue.StartYuYueActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.YuYueTimeBean;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.DateUtils;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.widgets.ScrollLineGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂号的是否挂号Fragment
 */
public class DateFragment extends Fragment {
    private Activity mContext;
    private ScrollLineGridView listView;
    private ScrollLineGridView gridView;
    private View view;
    private static final String TAG = "DateFragment";
    /**
     * -1 means no service was passed; getCheckupConfig then sends no request.
     */
    private int serviceId = -1;
    private String startDate;
    private String endDate;
    /**
     * Stays null until a response with a non-empty result array arrives; getDate relies on this to
     * tell missing data from an empty day.
     */
    private ArrayList<YuYueTimeBean> timeBeas;
    /**
     * weeks, dates and years are parallel arrays indexed by day offset 0 to 6 from startDate;
     * every adapter position reads the same index from them.
     */
    private String[] weeks = new String[7];
    private String[] dates = new String[7];
    private String[] years = new String[7];
    private String doctorId;
    /**
     * Forwarded unchanged to the booking screen; -1 when the arguments carry no price.
     */
    private double price = -1;
    /**
     * Compared only with dates[0], so it must use the same short form that initData cuts out of
     * each full date.
     */
    private String myDate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments() must return a bundle here; each key falls back to the default shown when
        // it is absent.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        serviceId = bundle.getInt("serviceId", -1);
        startDate = bundle.getString("startDate", "");
        endDate = bundle.getString("endDate", "");
        price = bundle.getDouble("price", -1);
        doctorId = bundle.getString("doctorId", "-1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not applied from the
        // container.
        view = inflater.inflate(R.layout.viewpager_select_date, null);
        // initView has to run first, because initData sets an adapter on listView and would
        // otherwise use a null field.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        listView = (ScrollLineGridView) view.findViewById(R.id.title_lv);
        gridView = (ScrollLineGridView) view.findViewById(R.id.date_lv);
    }

    private void initData() {
        // Taken before the header is bound, so position 0 can be labelled as today.
        myDate = DateUtils.StringData();
        String[] temp = new String[7];
        // Builds one entry per day from startDate plus 0 to 6 days; each entry holds a full date
        // and a weekday name joined by '@'.
        for (int i = 0; i < 7; i++) {
            temp[i] = DateUtils.addPeriodDate(startDate, i);
        }
        for (int i = 0; i < temp.length; i++) {
            // s[0] is the full date, kept in years and later matched against each slot's checkup
            // date; s[1] is the weekday text.
            String[] s = temp[i].split("@");
            years[i] = s[0];
            weeks[i] = s[1];
            // Keeps characters 5 to 9 of the full date, so a ten-character date keeps its last
            // five characters as the short header label.
            dates[i] = years[i].substring(5, 10);
        }
        listView.setAdapter(new ListAdapter());
        // Without a token the request is skipped, and the grid never gets an adapter, so no slots
        // appear.
        if (!TextUtils.isEmpty(LoginUserInfo.getInstance(mContext).getTokenId())){
            getCheckupConfig(serviceId, startDate, endDate);
        }

    }

    private void initListener() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Sends the token, service id and date range, then parses the response on the handler's
     * callbacks; nothing is sent when serviceId is -1.
     */
    private void getCheckupConfig(int serviceId, String startDate, String endDate) {
        if (serviceId != -1) {
            HttpManager http = HttpManagerFactory.getInstance().getHttpManager();
            RequestParams params = new RequestParams();
            params.put("token", LoginUserInfo.getInstance(mContext).getTokenId());
            params.put("serviceId", serviceId);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            HttpResponseHandler mHandler = new HttpResponseHandler(mContext, true, http) {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The code field is compared as a string, so a numeric 10000 in the JSON
                        // still matches after getString converts it.
                        if (object.getString("code").equals("10000")) {
                            JSONArray array = object.optJSONArray("result");
                            // A missing or empty result leaves timeBeas and the grid as they were.
                            if (array != null && array.length() > 0) {
                                // A fresh list replaces any earlier one, so slots from a previous
                                // response do not pile up.
                                timeBeas = new ArrayList<YuYueTimeBean>();
                                for (int i = 0; i < array.length(); i++) {
                                    YuYueTimeBean bean = new YuYueTimeBean(array.optJSONObject(i));
                                    timeBeas.add(bean);
                                    Log.e(TAG, bean.toString());
                                }
                                // A new GridAdapter is set on each success, so every day re-reads
                                // timeBeas through getDate.
                                gridView.setAdapter(new GridAdapter());
                                Log.e(TAG, "刷新数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after parsing, even when a JSONException was caught and printed.
                    super.onSuccess(result);
                }

                @Override
                public void onFailure(int errorCode, String errorString, String errorCodeString, String result) {
                    // Only the raw result is logged here; the rest of the failure handling is left
                    // to the base handler.
                    MLog.i(TAG, result);
                    super.onFailure(errorCode, errorString, errorCodeString, result);
                }
            };
            http.post(ApiConstants.GETCHECKUPCONFIG, params, mHandler);
        }
    }
    /**
     * Does a linear scan that keeps the slots whose checkup date equals the given full date. It
     * returns null when no data has loaded, and an empty list when none match. For example, if two
     * of five loaded slots carry years[2], position 2 gets those two.
     */
    private ArrayList<YuYueTimeBean> getDate(String date) {
        ArrayList<YuYueTimeBean> temp = null;
        if (timeBeas != null && timeBeas.size() > 0) {
            temp = new ArrayList<>();
            for (int i = 0; i < timeBeas.size(); i++) {
                if (date.equals(timeBeas.get(i).getCheckupDate())) {
                    temp.add(timeBeas.get(i));
                }
            }
        }
        return temp;
    }

    /**
     * Copies text, colour, background and clickability from a freshly inflated cell and drops any
     * click listener, so a recycled cell does not keep a slot state from another day.
     */
    private void resetCell(TextView cell, TextView template) {
        cell.setText(template.getText());
        cell.setTextColor(template.getTextColors());
        cell.setBackgroundDrawable(template.getBackground());
        cell.setOnClickListener(null);
        cell.setClickable(template.isClickable());
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at seven so that it matches the three seven-element day arrays.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = View.inflate(mContext, R.layout.select_time_item, null);
                holder.week = (TextView) convertView.findViewById(R.id.date_title);
                holder.date = (TextView) convertView.findViewById(R.id.date_text);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            switch (position) {
                case 0:
                    // Only the first column can show the today label; the other columns always
                    // show their weekday.
                    if (dates[0].equals(myDate)) {
                        holder.week.setText("今天");
                    } else {
                        holder.week.setText(weeks[0]);
                    }
                    holder.date.setText(dates[0]);
                    break;
                case 1:
                    holder.week.setText(weeks[1]);
                    holder.date.setText(dates[1]);
                    break;
                case 2:
                    holder.week.setText(weeks[2]);
                    holder.date.setText(dates[2]);
                    break;
                case 3:
                    holder.week.setText(weeks[3]);
                    holder.date.setText(dates[3]);
                    break;
                case 4:
                    holder.week.setText(weeks[4]);
                    holder.date.setText(dates[4]);
                    break;
                case 5:
                    holder.week.setText(weeks[5]);
                    holder.date.setText(dates[5]);
                    break;
                case 6:
                    holder.week.setText(weeks[6]);
                    holder.date.setText(dates[6]);
                    break;
            }


            return convertView;
        }
    }

    class ListViewHolder {
        TextView week, date;
    }

    /**
     * Binds one grid column per day, with three cells for the three slots of that day.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The full date is captured as final, so the click listeners below can use it to build
            // the booking time.
            final String date = years[position];
            ArrayList<YuYueTimeBean> beans = getDate(date);
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = View.inflate(mContext, R.layout.item_yuyue_layout, null);
                holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.text2);
                holder.textView3 = (TextView) convertView.findViewById(R.id.text3);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
                // A clean template is inflated on every recycled bind, so each reset starts from
                // the layout's default look.
                View template = View.inflate(mContext, R.layout.item_yuyue_layout, null);
                resetCell(holder.textView1, (TextView) template.findViewById(R.id.text1));
                resetCell(holder.textView2, (TextView) template.findViewById(R.id.text2));
                resetCell(holder.textView3, (TextView) template.findViewById(R.id.text3));
            }
            // beans is not null here, because this adapter is only set after timeBeas has been
            // filled with at least one slot.
            for (final YuYueTimeBean bean : beans) {
                if (bean != null) {
                	// Quantum 1, 2 and 3 map to the first, second and third cell; any other value
                	// leaves every cell at its default.
                	switch (bean.getQuantum()) {
					case 1:
						holder.textView1.setText("挂号");
						holder.textView1.setTextColor(mContext.getResources().getColor(R.color.white));
						// A slot with no places left is greyed out and its listener is removed, so
						// tapping it does nothing.
						if (bean.getRemainCount() <= 0) {
							holder.textView1.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
							holder.textView1.setOnClickListener(null);
						}else {
							holder.textView1.setBackgroundColor(mContext.getResources().getColor(R.color.assist4_color));
							holder.textView1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Login is checked at tap time rather than at bind time, so
									// logging in after the grid is drawn still lets the tap go
									// through.
									if (!LoginUserInfo.getInstance(mContext).isLogin()) {
		                                LoginActivity.launch(mContext);
		                            } else {
		                                Intent intent = new Intent(mContext, StartYuYueActivity.class);
		                                intent.putExtra("serviceId", bean.getServiceId());
		                                intent.putExtra("doctorId", doctorId);
		                                // The first slot books at 09:00:00 on that day; the full
		                                // date plus the time is sent as the date extra.
		                                intent.putExtra("date", date + " 09:00:00");
		                                intent.putExtra("checkupId", bean.getCheckupId());
		                                intent.putExtra("price", price);
		                                startActivity(intent);
		                            }
									
								}
							});
						}
						break;
					case 2:
						holder.textView2.setText("挂号");
						holder.textView2.setTextColor(mContext.getResources().getColor(R.color.white));
						if (bean.getRemainCount() <= 0) {
							holder.textView2.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
							holder.textView2.setOnClickListener(null);
						}else {
							holder.textView2.setBackgroundColor(mContext.getResources().getColor(R.color.assist4_color));
							holder.textView2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!LoginUserInfo.getInstance(mContext).isLogin()) {
		                                LoginActivity.launch(mContext);
		                            } else {
		                                Intent intent = new Intent(mContext, StartYuYueActivity.class);
		                                // The second slot books the same date at 14:00:00.
		                                intent.putExtra("date", date + " 14:00:00");
		                                intent.putExtra("serviceId", bean.getServiceId());
		                                intent.putExtra("doctorId", doctorId);
		                                intent.putExtra("checkupId", bean.getCheckupId());
		                                intent.putExtra("price", price);
		                                startActivity(intent);
		                            }
									
								}
							});
						}
						break;
					case 3:
						holder.textView3.setText("挂号");
						holder.textView3.setTextColor(mContext.getResources().getColor(R.color.white));
						if (bean.getRemainCount() <= 0) {
							holder.textView3.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
							holder.textView3.setOnClickListener(null);
						}else {
							holder.textView3.setBackgroundColor(mContext.getResources().getColor(R.color.assist4_color));
							holder.textView3.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!LoginUserInfo.getInstance(mContext).isLogin()) {
		                                LoginActivity.launch(mContext);
		                            } else {
		                                Intent intent = new Intent(mContext, StartYuYueActivity.class);
		                                // The third slot books the same date at 18:00:00; the
		                                // other extras match those of the first two slots.
		                                intent.putExtra("date", date + " 18:00:00");
		                                intent.putExtra("serviceId", bean.getServiceId());
		                                intent.putExtra("doctorId", doctorId);
		                                intent.putExtra("checkupId", bean.getCheckupId());
		                                intent.putExtra("price", price);
		                                startActivity(intent);
		                            }
									
								}
							});
						}
						break;

					default:
						break;
					}
				}
                
            }
            return convertView;
        }
    }

    class GridViewHolder {
        TextView textView1, textView2, textView3;
    }


}
