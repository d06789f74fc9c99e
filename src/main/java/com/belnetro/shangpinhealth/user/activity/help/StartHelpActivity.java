/*
 * Collects a rescue application and submits it in two requests. The form holds the recipient's
 * details, two phone numbers, a target amount, an ID number and proof photos. The title's submit
 * button posts message 0 to mHandler, which runs validation. If every check passes, validation
 * copies the photo paths from the grid adapter and starts ImageAsyncTask. That task runs
 * BitmapUtils.saveImage on each path off the main thread and fills files. sendImages uploads those
 * files and joins the returned paths into path; only then does it call sendData, which posts the
 * form fields with path as "photos". A "10000" reply broadcasts "start_help" and closes the
 * screen.
 */
package com.belnetro.shangpinhealth.user.activity.help;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.ImgsGridAdapter;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.utils.MatcherUtils;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartHelpActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "StartHelpActivity";

    /**
     * Filled by validation and read later by sendData, so they hold the text as it was at the
     * moment of submit.
     */
    private String name, age, address, phone, phone_two, money, info, idCrde;
    private ProgressDialog progressDialog;
    /**
     * The number of real photos, set in validation. It sizes files and is compared with the number
     * of paths the background task returns.
     */
    private int count;
    private File[] files;
    /**
     * Comma-joined server paths from the upload reply, built in sendImages and sent as "photos".
     */
    private StringBuffer path;
    /**
     * The paths shown in the grid. When not full, the list ends with ImgsGridAdapter.imagePath,
     * which is the add-picture cell and not a photo.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Starts at 1 to match gender_1, which initData checks by default; the radio listener switches
     * it between 1 and 0.
     */
    private int gender = 1;
    private StartHelpActivity mContext;
    private int multis = 8;//显示图片的个数
    private ScrollGridView gridView;
    private ImgsGridAdapter imgsGridAdapter;
    private EditText name_ed, age_ed, address_ed, phone_ed, phone_two_ed, money_ed, info_ed;
    private TextView idCrde_ed;
    private RadioGroup group;
    private SharedPreferences sp;
    private String tokenId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_jiuzhu);

        mContext = this;
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        tokenId = sp.getString("tokenId", "");

        initView();
        initData();
        initListener();
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("发起救助");
        setRightText("提交");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes through the handler, so validation runs as a later message on the
                // handler's thread rather than inside the click callback.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    validation();
                    break;
            }
        }
    };

    private void initView() {
        gridView = (ScrollGridView) findViewById(R.id.gridView);

        name_ed = (EditText) findViewById(R.id.name);
        age_ed = (EditText) findViewById(R.id.age);
        address_ed = (EditText) findViewById(R.id.address);
        phone_ed = (EditText) findViewById(R.id.phone);
        phone_two_ed = (EditText) findViewById(R.id.phone2);
        money_ed = (EditText) findViewById(R.id.money);
        info_ed = (EditText) findViewById(R.id.info);
        group = (RadioGroup) findViewById(R.id.gender_root);//性别单选框
        idCrde_ed = (TextView) findViewById(R.id.idCode);
    }

    private void initData() {
        group.check(R.id.gender_1);

        //添加和加载图片--网格布局,显示图片的Adapter
        mSelectPath = new ArrayList<>();
        // Starts with only the add-picture entry, so a new form has zero photos.
        mSelectPath.add(ImgsGridAdapter.imagePath);

        imgsGridAdapter = new ImgsGridAdapter(this, mSelectPath);
        gridView.setAdapter(imgsGridAdapter);
        imgsGridAdapter.setMultis(multis);
    }

    private void initListener() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gender_1:
                        gender = 1;
                        break;
                    case R.id.gender_0:
                        gender = 0;
                        break;
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles request code 2 with RESULT_OK, and the returned list replaces mSelectPath
        // completely.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // 获取返回的图片列表
            mSelectPath = data.getStringArrayListExtra("select_result");
            //已选满时不再追加添加图片的按钮
            if (mSelectPath.size() == multis) {
                // With multis at 8, picking all 8 shows only photos. Picking 3 appends the
                // add-picture entry below, giving 4 cells.
                imgsGridAdapter.clear();
                imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
                imgsGridAdapter.setMultis(multis);
                gridView.setAdapter(imgsGridAdapter);
            } else {
                imgsGridAdapter.clear();
                mSelectPath.add(ImgsGridAdapter.imagePath);
                imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
                imgsGridAdapter.setMultis(multis);
                imgsGridAdapter.addAll(mSelectPath);
                imgsGridAdapter.notifyDataSetChanged();
                gridView.setAdapter(imgsGridAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void validation() {
        //获取输入框信息
        name = name_ed.getText().toString().trim();
        age = age_ed.getText().toString().trim();
        address = address_ed.getText().toString().trim();
        phone = phone_ed.getText().toString().trim();
        phone_two = phone_two_ed.getText().toString().trim();
        money = money_ed.getText().toString().trim();
        info = info_ed.getText().toString().trim();
        idCrde = idCrde_ed.getText().toString().trim();

        //信息验证
        if ("".equals(tokenId)) {
            ToastUtil.showShortToast(mContext, "未登录，请先登录");

        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast(mContext, "请完善受助人信息");

        } else if (!MatcherUtils.ChineseVerification(name)) {
            ToastUtil.showShortToast(mContext, "请完善受助人信息");

        } else if (TextUtils.isEmpty(age)) {
            ToastUtil.showShortToast(mContext, "年龄不能为空");

        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.showShortToast(mContext, "地址不能为空");

        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(mContext, "联系电话不能为空");

        } else if (!MatcherUtils.phoneVerification(phone)) {
            ToastUtil.showShortToast(mContext, "联系电话格式不正确");

        } else if (TextUtils.isEmpty(phone_two)) {
            ToastUtil.showShortToast(mContext, "紧急联系人不能为空");

        } else if (!MatcherUtils.phoneVerification(phone_two)) {
            ToastUtil.showShortToast(mContext, "紧急联系人电话格式不正确");

        } else if (TextUtils.isEmpty(money)) {
            ToastUtil.showShortToast(mContext, "期望金额不能为空");

        } else if (TextUtils.isEmpty(idCrde)) {
            ToastUtil.showShortToast(mContext, "申请人信息不能为空");

        } else if (!MatcherUtils.idCrad(idCrde)) {
            ToastUtil.showShortToast(mContext, "申请人身份证号码不正确");

        } else {
            // Example: three photos plus the add-picture entry, with the adapter reporting 4
            // items, gives count 3. With 8 photos there is no add entry, so nothing is subtracted.
            count = imgsGridAdapter.getCount() - (mSelectPath.contains(ImgsGridAdapter.imagePath) ? 1 : 0);//有选择图片的按钮时要减一

            if (count <= 0) {
                ToastUtil.showShortToast(mContext, "请至少选择一张证明图片");

            } else {
                //对图片文件进行压缩
                files = new File[count];
                String[] strs = new String[count];
                for (int i = 0; i < count; i++) {
                    // Taking the first count items skips the add-picture entry, because that entry
                    // is always appended after the photos.
                    strs[i] = imgsGridAdapter.getItem(i);
                }
                new ImageAsyncTask().execute(strs);
            }

        }

    }

    class ImageAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Joins the results into one string, e.g. saved paths p1 and p2 become "p1,p2";
            // onPostExecute splits it back on commas.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < params.length; i++) {
                if (i == 0) {
                    stringBuffer.append(BitmapUtils.saveImage(params[i]));
                } else {
                    stringBuffer.append("," + BitmapUtils.saveImage(params[i]));
                }
            }
            return stringBuffer.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("aaa", "异步操作执行结束" + result);
            String[] strs = result.split(",");

            for (int i = 0; i < strs.length; i++) {
                files[i] = new File(strs[i]);
            }

            // The upload starts only when the number of returned paths equals count. The dialog
            // from onPreExecute is dismissed first.
            if (count == strs.length) {
                progressDialog.dismiss();
                sendImages();
            }
        }

        @Override
        protected void onPreExecute() {
            Log.e("aaa", "开始执行异步线程");
            //查看显示ProgressDialog
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("提示信息");
            progressDialog.setMessage("正在上传图片，请稍后......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//进度条类型
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    private void sendImages() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        try {
            // If a file is missing, this catch aborts before any request is made and asks the user
            // to choose the photos again.
            params.put("files", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(mContext, "证明图片读取失败，请重新选择");
            return;
        }

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.optString("code").equals("10000")) {
                        JSONArray array = json.optJSONArray("result");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                if (i == 0) {
                                    // Example: result ["a.jpg","b.jpg"] becomes path
                                    // "a.jpg,b.jpg". The first item starts a new buffer, so paths
                                    // left from an earlier attempt are discarded.
                                    path = new StringBuffer(array.optString(i));
                                } else {
                                    path.append("," + array.optString(i));
                                }
                            }
                            Log.e(TAG, "发起救助——图片上传成功");
                            // sendData is called only from here. The form is posted only after the
                            // image upload returns code "10000" with a result array.
                            sendData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String desc, String json) {
                super.onFailure(statusCode, code, desc, json);
            }
        };
        String url = "http://203.0.113.10/shangpin/fileupload/multiUpload.do";
        httpManager.post(url, params, httpResponseHandler);
    }

    /**
     * 上传数据
     */
    private void sendData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();

        params.put("tokenId", tokenId);
        params.put("donee", name);
        params.put("idCard", idCrde);
        params.put("age", age);
        params.put("gender", gender);
        params.put("address", address);
        params.put("mobile", phone);
        params.put("urgentTel", phone_two);
        params.put("targetAmount", money);
        params.put("reason", info);
        // path was filled by sendImages before this method runs; videoUrl is always sent empty.
        params.put("photos", path.toString());
        params.put("videoUrl", "");

        Log.e(TAG, "开始救助：donee===" + name + " gender===" + gender + " targetAmount===" + money);
        Log.e(TAG, "开始救助：图片路径===" + path.toString());

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.optString("code").equals("10000")) {
                        ToastUtil.showShortToast(mContext, "发起救助成功");

                        //发送广播--我的救助刷新
                        Intent intent = new Intent();
                        // Other screens can listen for "start_help" to reload their rescue lists;
                        // finish() then closes the form.
                        intent.setAction("start_help");
                        mContext.sendBroadcast(intent);

                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String desc, String json) {
                // Shows the raw response body as a long toast before the base handler runs.
                Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                super.onFailure(statusCode, code, desc, json);
            }
        };
        String url = "http://203.0.113.10/shangpin/user/rescue/submitRescueApply.do";
        httpManager.post(url, params, httpResponseHandler);
    }

}
