/*
 * Collects a real-name verification (name, ID card number, and photos of the card's front and
 * back), checks it, uploads the photos and then submits everything. Tapping a card image sets
 * `type` and opens the picture dialog. `onActivityResult` then decodes a screen-sized bitmap,
 * shows it, and on a worker thread saves a compressed copy whose path goes into `photolists`. The
 * save button validates the input and uploads both files through `HttpManager`. The upload handler
 * joins the returned URLs into `backUrl` and posts message 2, which makes `handler` send the
 * Volley form request. A successful reply posts message 0, which opens
 * `CertificationSubmitActivity` and closes this screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.utils.PhotoUtil;
import com.belnetro.shangpinhealth.user.utils.PictureSelect;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationRealNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private EditText name;
    private Button saveBtn;
    private EditText idCardNumber;
    private LinearLayout certificationDetail;
    private ImageView img_front;
    /**
     * Card side that the next picked image belongs to: 2 is the front and 3 is the back. `onClick`
     * sets it and `onActivityResult` reads it to choose the ImageView and the `photolists` slot.
     */
    private int type;
    /**
     * Holds the "type" intent extra. When it is non-null and non-empty, a successful submission
     * also broadcasts "shiming_myinfo".
     */
    private String lastActivity = "";
    /**
     * Path of the last picked image, later overwritten by the worker thread with the path of the
     * saved compressed copy.
     */
    private String filePath = "";
    private String uploadphotosURL = ApiConstants.uploadphotosURL;
    private String submitCertificationURL = ApiConstants.submitCertificationURL;
    private RequestQueue mQueue;
    /**
     * Number of result URLs appended to `backUrl` so far in the current upload reply. It is reset
     * to 0 before each upload.
     */
    private int count;
    /**
     * Comma-joined URLs from the upload reply, sent as the "photo" form field. For example,
     * results "a" and "b" give "a,b".
     */
    private String backUrl;
    /**
     * Index 0 holds the saved front image path and index 1 the back. Submission is blocked until
     * both are non-null.
     */
    private String[] photolists = new String[2];

    /**
     * Starts the screen without a "type" extra, so `lastActivity` is null and no "shiming_myinfo"
     * broadcast happens.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CertificationRealNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_certification_real_name);
        // Queue used only for the final form submission; `onDestroy` stops it.
        mQueue = Volley.newRequestQueue(this);
        lastActivity = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        img_front = (ImageView) findViewById(R.id.certification_real_name_idcard_front_iv);
        img_front.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.certification_real_name_idcard_back_iv);
        img_back.setOnClickListener(this);
        name = (EditText) findViewById(R.id.doctor_certification_real_name_et);
        idCardNumber = (EditText) findViewById(R.id.doctor_certification_id_card_number_et);
        saveBtn = (Button) findViewById(R.id.doctor_certification_real_name_save_btn);
        certificationDetail = (LinearLayout) findViewById(R.id.certification_real_name_detail_layout);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.title_right_layout).setVisibility(View.INVISIBLE);
        certificationDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("实名认证");
        setTitleBackground(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.certification_real_name_idcard_front_iv:
                // Hides the soft keyboard opened by the text fields before the picture dialog
                // appears.
                View view=getWindow().peekDecorView();
                if(view!=null){
                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                // Marks the coming image result as the card front, so it lands in `img_front` and
                // `photolists[0]`.
                type = 2;
                PictureSelect.getInstance(this).initDialog(this);
                break;
            case R.id.certification_real_name_idcard_back_iv:
                View view1=getWindow().peekDecorView();
                if(view1!=null){
                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view1.getWindowToken(),0);
                }
                // Marks the coming image result as the card back, so it lands in `img_back` and
                // `photolists[1]`.
                type = 3;
                PictureSelect.getInstance(this).initDialog(this);
                break;
            case R.id.doctor_certification_real_name_save_btn:
                // Checks run in this order: both fields filled, ID number format, name in Chinese
                // characters, both photos chosen. The first failing check shows a toast and
                // nothing is sent.
                if(idCardNumber.getText().toString().equals("")||name.getText().toString().equals("")){
                    Toast.makeText(this,"请填写完成数据",Toast.LENGTH_SHORT).show();
                }else {
                    // Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x. For
                    // example, 17 digits plus "X" passes, while 16 digits fails.
                    if(!idCardNumber.getText().toString().matches("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$")){
                        Toast.makeText(this,"身份证号码格式不正确",Toast.LENGTH_SHORT).show();
                    }else{
                        String nameStr = name.getText().toString();
                        if (!Tools.isChinese(nameStr)){
                            ToastUtil.showLongToast(this,"姓名必须为汉字");
                            // A name that is not Chinese is cleared so the user retypes it.
                            name.setText("");
                        }else{
                            if(photolists[0]!=null&&photolists[1]!=null){
                                // The dialog is cancelled by `getRealNameDataFromJson` on a
                                // "10000" reply, or by `uploadLicenseCertificationInfo` when a
                                // file is missing.
                                ProgressManager.getInstance().showProgress(this, "正在提交", null, false);
                                //上传证照
                                uploadLicenseCertificationInfo(photolists);
                            }else{
                                Toast.makeText(this,"请选择需要上传的证照！！！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 上传证件图片信息
     * @param list
     */
    private void uploadLicenseCertificationInfo(String []list){
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        // Restarts URL joining so `backUrl` is rebuilt from the first result of this reply.
        count = 0;
        RequestParams params = new RequestParams();
        // One File per path, in `photolists` order, so the front comes before the back.
        File[] files = new File[list.length];
        for (int i = 0; i < list.length; i++) {
            files[i] = new File(list[i]);
        }
        try {
            // Both files go under the single "files" key.
            params.put("files", files);
        } catch (FileNotFoundException e) {
            // A saved image path no longer exists. The progress dialog is removed and the upload
            // is abandoned before any request is made.
            e.printStackTrace();
            ProgressManager.getInstance().cancelProgress();
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Anything other than code "10000" shows a failure toast and stops the flow
                    // before submission.
                    if (jsonObject.optString("code").equals("10000")) {
                        // The loop runs only when the first element of "result" is not JSON null.
                        if (!jsonObject.getJSONArray("result").isNull(0)) {
                            for (int i = 0; i < jsonObject.getJSONArray("result").length(); i ++){

                                Log.i("返回的文件地址：：：",jsonObject.getJSONArray("result").getString(i));
                                  // The first URL starts `backUrl`; each later one is appended
                                  // after a comma.
                                  if(count==0){
                                      backUrl = jsonObject.getJSONArray("result").getString(i);
                                  }else{
                                      backUrl = backUrl + "," + jsonObject.getJSONArray("result").getString(i);
                                  }
                                count ++;
                                // Fires once, after the last URL is added. For example, with two
                                // results `count` reaches 2 on the second pass and message 2 is
                                // posted with a 1000 ms delay, which leads to
                                // `getRealNameDataFromJson`.
                                if(count==jsonObject.getJSONArray("result").length()) {
                                    Toast.makeText(CertificationRealNameActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessageDelayed(message, 1000);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(CertificationRealNameActivity.this, "证件提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String errorNo, String strMsg, String json) {
                // Shows the raw response body as the error text.
                Toast.makeText(CertificationRealNameActivity.this, json, Toast.LENGTH_LONG).show();
                super.onFailure(statusCode, errorNo, strMsg, json);
            }
        };
        // Posts both files in one multipart request to the photo upload endpoint.
        httpManager.post(uploadphotosURL, params, httpResponseHandler);
    }

    /**
     * 提交实名认证信息
     */
    public void getRealNameDataFromJson() {
        // Runs only after a successful photo upload, because it sends `backUrl` built by that
        // upload's handler.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, submitCertificationURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply is logged nowhere and produces no toast or navigation.
                if (!response.equals("")) {
                    Log.i("提交认证信息时的json::", response);
                    try {
                        JSONObject entity = new JSONObject(response);
                        String resultCode = entity.getString("code");
                       // Only code "10000" cancels the progress dialog, broadcasts and moves on.
                       // Other codes leave the screen as it is.
                       if(resultCode.equals("10000")){
                           ProgressManager.getInstance().cancelProgress();
                           if(!"".equals(lastActivity) && lastActivity !=null){
                               CertificationRealNameActivity.this.sendBroadcast(new Intent("shiming_myinfo"));
                           }
                           // "update_my" is broadcast on every successful submission, whatever
                           // `lastActivity` is.
                           CertificationRealNameActivity.this.sendBroadcast(new Intent("update_my"));
                           Toast.makeText(CertificationRealNameActivity.this,"认证消息提交成功！",Toast.LENGTH_SHORT).show();
                           Message message = new Message();
                           message.what = 0;
                           handler.sendMessageDelayed(message, 1000);
                       }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("提交认证数据错误：：：", volleyError.toString());
                Toast.makeText(CertificationRealNameActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the body, so the name and ID number are read
                // from the fields at send time. The tokenId and baseId values come from the "user"
                // preferences, with "0000" when a key is absent.
                SharedPreferences sharedPreferences = CertificationRealNameActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("tokenId", sharedPreferences.getString("tokenId", "0000"));
                map.put("baseId",sharedPreferences.getString("baseId","0000"));
                map.put("idCardName", name.getText().toString());
                map.put("idCardNumber", idCardNumber.getText().toString());
                map.put("photo", backUrl );
                Log.i("backurl",backUrl);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Created on the main thread, so both delayed messages are handled there. Message 0 opens the
     * review screen and finishes this one; message 2 starts the form submission.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                startActivity(new Intent(CertificationRealNameActivity.this, CertificationSubmitActivity.class));
                finish();
            }
            if (msg.what == 2) {
                Log.i("图片上传成功返回的地址：：：：：", backUrl);
                getRealNameDataFromJson();
            }
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves the images and
        // `photolists` unchanged.
        switch (resultCode) {
            case RESULT_OK:
                // Request 2 returns a content Uri that `PhotoUtil` resolves to a file path. A null
                // path or undecodable file is ignored.
                if (requestCode == 2) {
                    Uri originalUri = data.getData();        //获得图片的uri
                    filePath = PhotoUtil.getImageAbsolutePath(this, originalUri);
                    if (filePath != null) {
                        final Bitmap bitmap = getSmallBitmap(filePath);
                        if (bitmap != null) {
                            // If `type` is neither 2 nor 3, the decoded bitmap is not shown or
                            // saved.
                            switch (type) {
                                case 2:
                                    img_front.setImageBitmap(bitmap);
                                    ProgressManager.getInstance().showProgress(this, "正在处理图片", null, false);
                                    // Saving runs off the main thread, and only the dialog cancel
                                    // is posted back to the UI. When `saveImg` returns null, the
                                    // slot keeps its previous path.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String imm = BitmapUtils.saveImg(CertificationRealNameActivity.this, bitmap, 200);
                                            if (imm != null) {
                                                filePath = imm;
                                                photolists[0]=filePath;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ProgressManager.getInstance().cancelProgress();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                    break;
                                case 3:
                                    img_back.setImageBitmap(bitmap);
                                    ProgressManager.getInstance().showProgress(this, "正在处理图片", null, false);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String imm = BitmapUtils.saveImg(CertificationRealNameActivity.this, bitmap, 200);
                                            if (imm != null) {
                                                filePath = imm;
                                                photolists[1]=filePath;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ProgressManager.getInstance().cancelProgress();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                    break;
                            }
                        }
                    }
                }
                // Request 1 reads the captured photo from a fixed file under external storage, not
                // from the Intent.
                if (requestCode == 1) {//拍照
                    final Bitmap bitmap = getSmallBitmap(Environment.getExternalStorageDirectory() + "/file/new.png");
                    if (bitmap != null) {
                        switch (type) {
                            case 2:
                                img_front.setImageBitmap(bitmap);
                                ProgressManager.getInstance().showProgress(this, "正在处理图片", null, false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imm = BitmapUtils.saveImg(CertificationRealNameActivity.this, bitmap, 200);
                                        if (imm != null) {
                                            filePath = imm;
                                            photolists[0]=filePath;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ProgressManager.getInstance().cancelProgress();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                                break;
                            case 3:
                                img_back.setImageBitmap(bitmap);
                                ProgressManager.getInstance().showProgress(this, "正在处理图片", null, false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imm = BitmapUtils.saveImg(CertificationRealNameActivity.this, bitmap, 200);
                                        if (imm != null) {
                                            filePath = imm;
                                            photolists[1]=filePath;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ProgressManager.getInstance().cancelProgress();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns a bitmap sampled down to roughly screen size, or null if the file cannot be decoded.
     */
    private Bitmap getSmallBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  // Obtain the size of the image
        // Bounds-only decode: it fills `outWidth` and `outHeight` without allocating pixels.
        BitmapFactory.decodeFile(imgPath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int windowHeight = wm.getDefaultDisplay().getHeight();
        @SuppressWarnings("deprecation")
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Integer division truncates. For example, 2000 / 1080 gives 1, so an image just under
        // twice the screen width still decodes at full size.
        int heightRatio = imageHeight / windowHeight;
        int widthRatio = imageWidth / windowWidth;
        int inSampleSize = 1;
        // The larger ratio is used when it is at least 1; an image within the screen keeps
        // inSampleSize at 1. Example: a 4000x3000 image on a 1080x1920 screen gives widthRatio 3
        // and heightRatio 1, so inSampleSize is 3. The decoder may round this down to a power of
        // two.
        if (widthRatio >= heightRatio && widthRatio >= 1) {
            inSampleSize = widthRatio;
        }
        if (widthRatio < heightRatio && heightRatio >= 1) {
            inSampleSize = heightRatio;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        if (bitmap == null) {
            return null;
        }

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in `onCreate`, so no further queued submission is dispatched
        // after the screen is gone.
        mQueue.stop();
    }
}
