/*
 * Shows and edits the signed-in user's basic health record: height, weight, birthday, blood type,
 * sex, five yes/no conditions and an allergen text. When the view is created, the form is bound
 * and paired check boxes are wired. Once the activity is attached, a POST fetch fills the form
 * from the server reply and from the "user" shared preferences. Tapping save posts every field
 * back. Both requests authenticate with tokenId and userId read from those same preferences, and
 * both go through one Volley queue that is stopped when the view is destroyed.
 */
package com.belnetro.shangpinhealth.user.fragment.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.dialog.ChoseDateDialog;
import com.belnetro.shangpinhealth.user.http.ApiConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as its own click listener for the birthday and save views, with onClick
 * routing by view id.
 */
public class MyhealthBaseDataFragment extends Fragment implements View.OnClickListener {

    /**
     * Blood-type picker; its selected position is turned into the blood string that save sends.
     */
    private Spinner spinner;
    private Context context;
    private EditText height;
    private EditText weight;
    private TextView birthday;
    private EditText bloodType;
    private EditText anaphylactogen;
    /**
     * Each check box pair below (sex, tnb, xzb, gxt, gxy, gxz) is one field: box 1 is sent as "1"
     * and box 2 means "0".
     */
    private CheckBox sex_check1;
    private CheckBox sex_check2;
    private CheckBox tnb_check1;
    private CheckBox tnb_check2;
    private CheckBox xzb_check1;
    private CheckBox xzb_check2;
    private CheckBox gxt_check1;
    private CheckBox gxt_check2;
    private CheckBox gxy_check1;
    private CheckBox gxy_check2;
    private CheckBox gxz_check1;
    private CheckBox gxz_check2;
    private TextView save;
    /**
     * Start date for the birthday picker, parsed with the lenient "yyyy-MM-dd" format, so the
     * single-digit month still reads as January 1970.
     */
    private String initStartDateTime = "1970-1-01";
    private ChoseDateDialog choseDateDialog = null;
    /**
     * Blood type sent on save; stays "A" until the spinner reports a selection.
     */
    private String blood = "A";
    private String getMyHealthBaseInfoURL= ApiConstants.getMyHealthBaseInfoURL;//获取基本健康信息URL
    private String settingHealthInfoUrl=ApiConstants.settingHealthInfoUrl;//上传数据
    private View view;
    /**
     * Created anew in every onCreateView and stopped in onDestroyView, so each view lifetime has
     * its own queue.
     */
    private RequestQueue mQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the fetch request's getParams reads preferences through it
        // later, on Volley's side.
        context = getActivity();
        mQueue = Volley.newRequestQueue(context);
        // Inflated with a null parent, so the layout root's own layout parameters are ignored and
        // the fragment container decides the size.
        view = inflater.inflate(R.layout.activity_health_word, null);
        initView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping halts the queue's dispatchers, so requests still queued are not sent after the
        // view is gone; the getActivity() checks in the fetch callbacks guard replies that are
        // delivered anyway.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The fetch starts here rather than in onCreateView because its callbacks need
        // getActivity() and the views that initView has already bound.
        super.onActivityCreated(savedInstanceState);
        //调用接口获取数据
        //传入数据userId
        getHealthBaseData();
    }

    /**
     * Must run after the view is inflated and before any fetch callback, since both requests read
     * and write the fields bound here.
     */
    private void initView() {

        spinner = (Spinner) view.findViewById(R.id.spinner);
        height = (EditText) view.findViewById(R.id.height);
        weight = (EditText) view.findViewById(R.id.weight);
        birthday = (TextView) view.findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        bloodType = (EditText) view.findViewById(R.id.blood_type);
        bloodType.setOnClickListener(this);
        anaphylactogen = (EditText) view.findViewById(R.id.anaphylactogen);


        sex_check1 = (CheckBox) view.findViewById(R.id.sex_check1);
        // Clicking a box sets its partner to the opposite state. This keeps exactly one box of the
        // pair checked after any click: unchecking box 1 checks box 2 and the reverse. The same
        // pattern repeats for every pair below.
        sex_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sex_check1.isChecked()) {
                    sex_check2.setChecked(false);
                } else {
                    sex_check2.setChecked(true);
                }

            }
        });
        sex_check2 = (CheckBox) view.findViewById(R.id.sex_check2);
        sex_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sex_check2.isChecked()) {
                    sex_check1.setChecked(false);
                } else {
                    sex_check1.setChecked(true);
                }

            }
        });
        tnb_check1 = (CheckBox) view.findViewById(R.id.tnb_check1);
        tnb_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tnb_check1.isChecked()) {
                    tnb_check2.setChecked(false);
                } else {
                    tnb_check2.setChecked(true);
                }

            }
        });
        tnb_check2 = (CheckBox) view.findViewById(R.id.tnb_check2);
        tnb_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tnb_check2.isChecked()) {
                    tnb_check1.setChecked(false);
                } else {
                    tnb_check1.setChecked(true);
                }

            }
        });
        xzb_check1 = (CheckBox) view.findViewById(R.id.xzb_check1);
        xzb_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (xzb_check1.isChecked()) {
                    xzb_check2.setChecked(false);
                } else {
                    xzb_check2.setChecked(true);
                }

            }
        });
        xzb_check2 = (CheckBox) view.findViewById(R.id.xzb_check2);
        xzb_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (xzb_check2.isChecked()) {
                    xzb_check1.setChecked(false);
                } else {
                    xzb_check1.setChecked(true);
                }

            }
        });
        gxt_check1 = (CheckBox) view.findViewById(R.id.gxt_check1);
        gxt_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gxt_check1.isChecked()) {
                    gxt_check2.setChecked(false);
                } else {
                    gxt_check2.setChecked(true);
                }

            }
        });
        gxt_check2 = (CheckBox) view.findViewById(R.id.gxt_check2);
        gxt_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gxt_check2.isChecked()) {
                    gxt_check1.setChecked(false);
                } else {
                    gxt_check1.setChecked(true);
                }

            }
        });
        gxy_check1 = (CheckBox) view.findViewById(R.id.gxy_check1);
        gxy_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gxy_check1.isChecked()) {
                    gxy_check2.setChecked(false);
                } else {
                    gxy_check2.setChecked(true);
                }

            }
        });
        gxy_check2 = (CheckBox) view.findViewById(R.id.gxy_check2);
        gxy_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gxy_check2.isChecked()) {
                    gxy_check1.setChecked(false);
                } else {
                    gxy_check1.setChecked(true);
                }

            }
        });
        gxz_check1 = (CheckBox) view.findViewById(R.id.gxz_check1);
        gxz_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gxz_check1.isChecked()) {
                    gxz_check2.setChecked(false);
                } else {
                    gxz_check2.setChecked(true);
                }

            }
        });
        gxz_check2 = (CheckBox) view.findViewById(R.id.gxz_check2);
        gxz_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gxz_check2.isChecked()) {
                    gxz_check1.setChecked(false);
                } else {
                    gxz_check1.setChecked(true);
                }

            }
        });

        save = (TextView) view.findViewById(R.id.save);
        save.setOnClickListener(this);

        // Selection changes also fire when the fetch calls setSelection, which is how a fetched
        // blood type reaches the blood field.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the bloodType string array, so the spinner's entries and
                // that array must list blood types in the same order.
                blood = getActivity().getResources().getStringArray(R.array.bloodType)[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * 获取健康档案
     */

    private void getHealthBaseData() {

        // Fetches the record for the stored userId and tokenId and fills the form. A failed
        // request shows a notice and turns save off, so the defaults cannot overwrite the record.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getMyHealthBaseInfoURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The reply can arrive after the fragment is detached; returning early avoids
                // touching a missing activity.
                if (getActivity() == null) {
                    return;
                }
                // An empty body is ignored without any notice, and the form keeps its defaults.
                if (!s.equals("")) {
                    Log.i("获取健康档案的json::", s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // "10000" is the only code treated as success, both here and in the save
                        // reply.
                        if (jsonObject.getString("code").equals("10000")) {

                            Log.i("jsonObject.isNull()",  "" + jsonObject.isNull("result"));
                            if (!jsonObject.isNull("result")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("result");


                                // A JSON null passes the first test because getString returns it
                                // as the text "null", and is then caught by isNull. A missing key
                                // makes getString throw, which ends filling at that point.
                                if (!jsonObject1.getString("height").equals("") && !jsonObject1.isNull("height")) {
                                    height.setText(jsonObject1.getString("height"));
                                }
                                if (!jsonObject1.getString("weight").equals("") && !jsonObject1.isNull("weight")) {
                                    weight.setText(jsonObject1.getString("weight"));
                                }
                                SharedPreferences prefs =getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                                // The birthday is not read from the reply but from preferences,
                                // and shows "0000" when none is stored. A date picked but not
                                // saved to preferences is replaced on the next fetch.
                                birthday.setText(prefs.getString("birthday", "0000"));
                                if (!jsonObject1.getString("bloodType").equals("") && !jsonObject1.isNull("bloodType")) {
                                    String bloodTypeName = jsonObject1.getString("bloodType");
                                    // Maps the reply's blood type to spinner positions 0 to 4. A
                                    // value matching none of them leaves the current selection
                                    // unchanged.
                                    if (bloodTypeName.equals("A")) {
                                        spinner.setSelection(0, true);
                                    }
                                    if (bloodTypeName.equals("B")) {
                                        spinner.setSelection(1, true);
                                    }
                                    if (bloodTypeName.equals("O")) {
                                        spinner.setSelection(2, true);
                                    }
                                    if (bloodTypeName.equals("AB")) {
                                        spinner.setSelection(3, true);
                                    } else if (bloodTypeName.equals("未知")) {
                                        spinner.setSelection(4, true);
                                    }

                                }

                                SharedPreferences prefs1 =getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                                // Any stored value other than "1", including the "00000" default,
                                // selects sex_check2. Both boxes are then made unclickable, so
                                // save always sends the sex taken from preferences.
                                String gender = prefs1.getString("gender", "00000");
                                if (gender.equals("1")) {
                                    sex_check1.setChecked(true);
                                    sex_check2.setChecked(false);
                                    sex_check1.setClickable(false);
                                    sex_check2.setClickable(false);
                                } else {
                                    sex_check2.setChecked(true);
                                    sex_check1.setChecked(false);
                                    sex_check1.setClickable(false);
                                    sex_check2.setClickable(false);
                                }
                                // Only the text "1" counts as yes. Any other value, such as "0" or
                                // "null", checks box 2. Reading a "1" here checks box 1, which
                                // save sends back as "1", so the encoding round-trips. The same
                                // holds for the four fields below.
                                if (!jsonObject1.getString("heartDisease").equals("1")) {
                                    xzb_check2.setChecked(true);
                                    xzb_check1.setChecked(false);
                                } else {
                                    xzb_check1.setChecked(true);
                                    xzb_check2.setChecked(false);
                                }
                                if (!jsonObject1.getString("hyperglycemia").equals("1")) {
                                    gxt_check2.setChecked(true);
                                    gxt_check1.setChecked(false);
                                } else {
                                    gxt_check1.setChecked(true);
                                    gxt_check2.setChecked(false);
                                }
                                if (!jsonObject1.getString("diabetes").equals("1")) {
                                    tnb_check2.setChecked(true);
                                    tnb_check1.setChecked(false);
                                } else {
                                    tnb_check1.setChecked(true);
                                    tnb_check2.setChecked(false);
                                }
                                if (!jsonObject1.getString("hypertension").equals("1")) {
                                    gxy_check2.setChecked(true);
                                    gxy_check1.setChecked(false);
                                } else {
                                    gxy_check1.setChecked(true);
                                    gxy_check2.setChecked(false);
                                }

                                if (!jsonObject1.getString("hyperlipemia").equals("1")) {
                                    gxz_check2.setChecked(true);
                                    gxz_check1.setChecked(false);
                                } else {
                                    gxz_check1.setChecked(true);
                                    gxz_check2.setChecked(false);
                                }

                                // Follows the same empty-then-null pattern as height, so an
                                // allergen entry typed by the user is kept when the server has
                                // none.
                                if (jsonObject1.getString("anaphylactogen") != null && !jsonObject1.getString("anaphylactogen").equals("") && !jsonObject1.isNull("anaphylactogen")) {

                                    anaphylactogen.setText(jsonObject1.getString("anaphylactogen"));
                                }
                            } else {
                                // A success code with a null result means no record exists yet,
                                // and the form keeps its initial values.
                                Toast.makeText(getActivity(), "暂无任何数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any other code, such as an expired token, only shows a notice.
                            // Unlike a network failure, save stays enabled here.
                            Toast.makeText(getActivity(),"获取健康档案错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged. Fields filled before the bad key keep
                        // their new values, and the rest keep the old ones.
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("获取健康档案失败", volleyError.toString());
                if (getActivity() == null) {
                    return;
                }
                save.setEnabled(false);
                Toast.makeText(getActivity(), "获取健康档案失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A missing tokenId or userId falls back to "0000", so the request is still sent.
                SharedPreferences prefs =context.getSharedPreferences("user", Context.MODE_PRIVATE);

                Map<String, String> map = new HashMap<>();
                map.put("tokenId", prefs.getString("tokenId", "0000"));
                map.put("userId", prefs.getString("userId", "0000"));
                return map;
            }
        };
        // The request runs off the main thread. Volley delivers the listener and error callbacks
        // back on the main thread, where views may be touched.
        mQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // The blood_type field is also registered with this listener, but no case matches its id,
        // so its clicks do nothing here.
        switch (v.getId()) {
            case R.id.birthday:
                initDatePickerDialog();
                break;
            case R.id.save:
                settingHealthData();
                break;
        }

    }

    /**
     * Posts the whole form as one request and reports the outcome only by toast. No field is
     * validated before sending.
     */
    private void settingHealthData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, settingHealthInfoUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // As in the fetch, an empty body ends handling without any notice.
                if (!s.equals("")) {
                    Log.i("上传健康基本数据的json::", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("code").equals("10000")) {
                            Toast.makeText(getActivity(),"基本信息上传成功！",Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getActivity(),"基本信息上传失败！",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("上传健康基本信息错误：：",volleyError.toString());
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reads credentials through getActivity() at the moment Volley builds the request
                // body, with the same "0000" fallbacks as the fetch.
                SharedPreferences prefs =getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

                Map<String, String> map = new HashMap<>();
                map.put("tokenId", prefs.getString("tokenId", "0000"));
                map.put("userId", prefs.getString("userId", "0000"));
                Log.i("userId",  prefs.getString("userId", "0000"));
                // Height, weight and allergen are sent as the raw text in their fields, which may
                // be empty.
                map.put("height", height.getText().toString());
                map.put("weight", weight.getText().toString());

                String birth = birthday.getText().toString();
                // The birthday is whatever the TextView shows: the date from preferences, the one
                // just picked, or the "0000" default.
                map.put("birthday", birth);
                map.put("bloodType", blood);
                Log.i("bloodType",  blood);
                // Sex is "1" when box 1 is checked and "0" otherwise, matching how the fetch reads
                // gender from preferences.
                if (sex_check1.isChecked()) {
                    map.put("gender", "1");
                } else {
                    map.put("gender", "0");
                }
                // Each condition is "1" only when its box 1 is checked. Because the paired
                // listeners and the fetch leave one box of each pair checked, "0" means box 2.
                if (gxy_check1.isChecked()) {
                    map.put("hypertension", "1");
                } else {
                    map.put("hypertension", "0");
                }
                if (xzb_check1.isChecked()) {
                    map.put("heartDisease", "1");
                } else {
                    map.put("heartDisease", "0");
                }
                if (gxz_check1.isChecked()) {
                    map.put("hyperlipemia", "1");
                } else {
                    map.put("hyperlipemia", "0");
                }
                if (gxt_check1.isChecked()) {
                    map.put("hyperglycemia", "1");
                } else {
                    map.put("hyperglycemia", "0");
                }
                if (tnb_check1.isChecked()) {
                    map.put("diabetes", "1");
                } else {
                    map.put("diabetes", "0");
                }
                map.put("anaphylactogen", anaphylactogen.getText().toString());

                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * 初始化时间选择对话框
     */
    private void initDatePickerDialog() {
        //填充布局
        LinearLayout dateTimeLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.common_datetime, null);
        //用LinearLayout承载日期选择器
        final DatePicker datePicker =(DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        //设置日期简单格式
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //设置日历对象
        Calendar calendar = Calendar.getInstance();
        //将日历设置为传入日期
        try {
            // If parsing fails, the calendar keeps the current date, and the picker opens on today
            // instead.
            calendar.setTime(sdf.parse(initStartDateTime));
        } catch (ParseException e) {
            // Failure is only logged; the dialog still opens.
            e.printStackTrace();
        }
        //初始化日期选择器
        datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
        //定义对话框
        new AlertDialog.Builder(getActivity())
                .setTitle("选择出生日期")
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months are zero-based like Calendar's. For example, a pick of
                        // year 1985, month 4 and day 7 is set as May 7 and formatted as
                        // "1985-05-07". The time of day carried over from now does not appear in
                        // the output.
                        Calendar calendar = Calendar.getInstance();
                        //返回所选的日期
                        calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                        //返回所选日期格式化后的字符串
                        String dateTime = sdf.format(calendar.getTime());
                        // The chosen date is shown only in the TextView and reaches the server
                        // only when save is tapped.
                        birthday.setText(dateTime);


                    }}).setNegativeButton("取消", null).show();
    }

}
