/*
 * Collects written feedback with an optional picture and posts it to the server. Choosing a
 * picture puts the path of a downscaled copy in filePath. On submit, a non-empty filePath makes
 * the picture upload first, and the upload result goes to the main-thread handler, which on
 * success calls pushAdvice with the returned URL in backUrl. Without a picture, pushAdvice runs at
 * once. pushAdvice sends a form POST through the Volley queue that onCreate creates and onDestroy
 * stops, then acts on the server's result code.
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.utils.PhotoUtil;
import com.belnetro.shangpinhealth.user.utils.PictureSelect;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText content;
    private RequestQueue mQueue;
    private ImageView img, add_image;
    private RelativeLayout leftLayout;
    private TextView rightText;
    private Uri cropedUri;
    /**
     * onActivityResult compares requestCode with these to tell a gallery pick from a camera
     * capture.
     */
    private int REQUEST_CODE_CAPTURE_CAMEIA = 0x001;
    private int REQUEST_CODE_PICK_IMAGE = 0x002;
    private int PHOTO_PICKED_WITH_DATA = 0x003;
    private static final int SCALE = 10;
    private Uri photoUri;

    /**
     * An empty value means no picture is attached. onClick and getParams both test it with
     * Tools.isEmpty to decide whether to upload first and whether to send the filePath parameter.
     */
    private String filePath = "";
    private String adviceURL = ApiConstants.adviceURL;
    private String loadHeadPortraitURL = ApiConstants.loadHeadPortraitURL;
    /**
     * This is set from the upload response's result field before message 0 is sent, so it is
     * filled by the time the handler calls pushAdvice.
     */
    private String backUrl;

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 0 means the image upload returned code 10000 and backUrl is already set, so the
            // advice can now be posted with that URL. 1 (any other code or an unreadable
            // response) tells the user the submission failed.
            if (msg.what == 0) {
                Log.i("backUrl:::", backUrl + "111111111111111");
                pushAdvice();
            }
            if (msg.what == 1) {
                Toast.makeText(FeedBackActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_feed_back);
        // A single queue serves every feedback POST made by this screen.
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    private void initView() {
        content = (EditText) findViewById(R.id.et_advice);
        img = (ImageView) findViewById(R.id.img);
        add_image = (ImageView) findViewById(R.id.add_image);
        img.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setOnClickListener(this);
    }


    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("意见反馈");
        setRightText("提交");
        setTitleBackground(this.getResources().getColor(R.color.title_bg_color));
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                //隐藏键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The chosen or captured picture comes back through onActivityResult.
                PictureSelect.getInstance(this).initDialog(this);
                break;
            case R.id.title_right_text:
                // Only a completely empty text is rejected. Whitespace-only text is still
                // submitted.
                if (content.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入需要反馈的信息！", Toast.LENGTH_SHORT).show();
                } else if (!Tools.isEmpty(filePath)) {
                    // On this path nothing is posted here. The feedback is sent only after the
                    // upload reports code 10000 through handler message 0.
                    this.uploadUserPortrait(filePath);
                } else {
                    // The progress shown here is dismissed by pushAdvice's listeners on both the
                    // response path and the error path.
                    ProgressManager.getInstance().showProgress(this, "", null, false);
                    pushAdvice();
                }
                break;
        }
    }

    private void pushAdvice() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, adviceURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body skips parsing but still reaches cancelProgress at the end.
                if (!s.equals("")) {
                    Log.i("提交意见反馈时获取到的Json：", s);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        // Code 10000 shows success, opens GeneralSettingsActivity and closes this
                        // screen. Code 10007 asks the user to log in. Any other code only
                        // dismisses the progress.
                        if (jsonObject.getString("code").equals("10000")) {
                            Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(FeedBackActivity.this, GeneralSettingsActivity.class));
                            finish();
                        }
                        if (jsonObject.getString("code").equals("10007")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
                            builder.setMessage("现在去登录？");
                            builder.setTitle("提示");
                            builder.setCancelable(false);
                            // Only the confirm button leaves for the login screen and closes this
                            // one. Cancel just dismisses the dialog and keeps the typed feedback.
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(FeedBackActivity.this, LoginActivity.class));
                                    finish();
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or has no code field, is only logged, and
                        // the user gets no message.
                        e.printStackTrace();
                    }
                }
                ProgressManager.getInstance().cancelProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("提交意见失败：", volleyError.toString());
                Toast.makeText(FeedBackActivity.this, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
                ProgressManager.getInstance().cancelProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the preferences and
                // the text are read at send time. A missing baseId or tokenId is sent as an empty
                // string.
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("baseId", sharedPreferences.getString("baseId", ""));
                map.put("tokenId", sharedPreferences.getString("tokenId", ""));
                if (!Tools.isEmpty(filePath)) {
                    // The uploaded picture's server URL goes under the filePath key. backUrl is
                    // assigned only by a successful upload, which is the only route into
                    // pushAdvice while filePath is set.
                    map.put("filePath", backUrl);
                }
                map.put("content", content.getText().toString());
                return map;
            }
        };
        mQueue.add(stringRequest);

    }


    //持久化图片的方法
    private void uploadUserPortrait(String str) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        File file = new File(str);
        try {
            // If the file cannot be found, the stack trace is printed and the request is still
            // posted without a file part.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true, httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    // optString gives an empty string for a missing code, so that case ends in
                    // message 1. getString throws when result is missing, and the catch below also
                    // sends message 1.
                    if (jsonObject.optString("code").equals("10000")) {
                        backUrl = jsonObject.getString("result");
                        // The result goes through the handler rather than calling pushAdvice
                        // directly. The handler was created on the main thread with that thread's
                        // Looper, so pushAdvice and the toast run there.
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }

                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                // Transport failures show only this toast. The handler is not involved.
                Toast.makeText(FeedBackActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
            }
        };
        httpManager.post(loadHeadPortraitURL, params, httpResponseHandler);
    }


    //相机、相册回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick or capture leaves filePath and the preview
        // unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                    // For a gallery pick, filePath first points at the original image. The
                    // background save then replaces it with the saved copy's path if saving
                    // succeeds.
                    Uri originalUri = data.getData();
                    filePath = PhotoUtil.getImageAbsolutePath(this, originalUri);
                    final Bitmap bitmap = getSmallBitmap(filePath);
                    ProgressManager.getInstance().showProgress(this, "正在处理图片", null, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap skips saving, so filePath keeps the original path.
                            String imm = bitmap != null ? BitmapUtils.saveImg(FeedBackActivity.this, bitmap, 200) : null;
                            if (imm != null) {
                                filePath = imm;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressManager.getInstance().cancelProgress();
                                }
                            });
                        }
                    }).start();
                    // The preview is set at once from the decoded bitmap while the save continues
                    // on the worker thread.
                    img.setImageBitmap(bitmap);
                    add_image.setVisibility(View.GONE);
                } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                    // The captured photo is read from a fixed file under external storage.
                    final Bitmap bitmap = getSmallBitmap(Environment.getExternalStorageDirectory() + "/file/new.png");
                    img.setImageBitmap(bitmap);
                    add_image.setVisibility(View.GONE);
                    ProgressManager.getInstance().showProgress(this, "正在处理图片", null, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // In the camera case filePath changes only when saving returns a path.
                            // If decoding or saving fails, filePath keeps its previous value,
                            // which is empty if no picture was chosen before.
                            if (bitmap != null) {
                                String imm = BitmapUtils.saveImg(FeedBackActivity.this, bitmap, 200);
                                if (imm != null) {
                                    filePath = imm;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressManager.getInstance().cancelProgress();
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }


    //通过本地路径，转换成Bitmap
    private Bitmap getSmallBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag the first decode reads only outWidth and outHeight, so no pixel memory is
        // used.
        options.inJustDecodeBounds = true;   //只解析图片边沿
        BitmapFactory.decodeFile(imgPath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        WindowManager wm = (WindowManager) FeedBackActivity.this.getSystemService(Context.WINDOW_SERVICE);
        // These are the default display's size in pixels, used only as the target bound for
        // scaling.
        int wh = wm.getDefaultDisplay().getHeight();
        int ww = wm.getDefaultDisplay().getWidth();

        // These are integer ratios of image size to screen size. The larger ratio becomes
        // inSampleSize when it is at least 1; an image within the screen keeps 1. Example: a
        // 4000×3000 image on a 1080×1920 screen gives 3 and 1, so inSampleSize is 3, which the
        // decoder may round down to a power of two.
        int widthFactor = imageWidth / ww;
        int heightFactor = imageHeight / wh;
        int scaleFactor = 1;
        // A tie goes to the width ratio. If both ratios are 0 (the image fits the screen),
        // scaleFactor stays 1.
        if (widthFactor >= heightFactor && widthFactor >= 1) {
            scaleFactor = widthFactor;
        }
        if (widthFactor < heightFactor && heightFactor >= 1) {
            scaleFactor = heightFactor;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        // The result is null when the file is missing or cannot be decoded. The callers check for
        // null before saving, and setImageBitmap(null) just clears the preview.
        Bitmap bitmapTemp = BitmapFactory.decodeFile(imgPath, options);
        Bitmap bitmap = bitmapTemp;
        if (bitmapTemp == null) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads after the screen is gone.
        mQueue.stop();
    }
}
