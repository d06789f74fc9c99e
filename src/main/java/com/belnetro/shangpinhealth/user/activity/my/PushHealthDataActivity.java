/*
 * Lets the user write a title and a description, pick up to eight images and save them as one
 * health record of the type passed in the launching intent. After the save button passes its
 * checks, doSomePicture decodes each picked image at a reduced size and writes it to a file on a
 * background thread. uploadSinglePicture then posts all files in one request and joins the
 * returned addresses with commas into backUrl. A handler message hands that string to uploadData,
 * which posts the record to the endpoint chosen in onCreate. The progress dialog opened on save
 * stays up until one of the response callbacks closes it.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.ImgsGridAdapter;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.BitmapUtils;
import com.belnetro.shangpinhealth.user.widgets.ProgressManager;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上传健康数据
 * type：4 --- 体检，5 --- 检验，6 --- 病例
 */
public class PushHealthDataActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Always the activity itself; inner listeners use it where they need a Context.
     */
    private PushHealthDataActivity mContext;
    private EditText title, content;
    private TextView mRightText;
    private ScrollGridView gridView;
    /**
     * Used twice: onCreate uses it to choose the endpoint, and uploadData sends it as
     * attachmentType.
     */
    private int type;
    private RequestQueue mQueue;
    /**
     * Set in onCreate from type; for any type other than 4, 5 or 6 it keeps its null value.
     */
    private String url = null;
    private String uploadphotosURL = ApiConstants.uploadphotosURL;
    private int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private int REQUEST_CODE_PICK_IMAGE = 2;
    private int PHOTO_PICKED_WITH_DATA = 3;
    private static final int SCALE = 10;
    private String addUserCheckURL = ApiConstants.addUserCheckURL;
    private String addIllnessURL = ApiConstants.addIllnessURL; // 增加病例接口
    private String addUserHealthCheckURL = ApiConstants.addUserHealthCheckURL;
    private ImgsGridAdapter imgsGridAdapter;
    /**
     * Paths of the picked images, with ImgsGridAdapter.imagePath appended last as the add-image
     * slot whenever fewer than multis images are picked; each picker result replaces the whole
     * list.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Comma-joined list of the addresses returned by the image upload; the handler sends it as
     * photoUrl.
     */
    private String backUrl;
    /**
     * Filled by the background thread in doSomePicture, and read only afterwards by
     * uploadSinglePicture, which runs once every slot is written.
     */
    private File[] files;
    /**
     * Number of addresses appended to backUrl so far in the current upload response.
     */
    private int count;
    private int multis = 8;// 最多可选图片数
    /**
     * Created along with the activity on the main thread, so handleMessage runs there and can show
     * toasts and start uploadData.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 2, sent once all upload addresses are collected, triggers the record
            // upload; any other message is consumed and ignored.
            if (msg.what == 2) {

                Toast.makeText(PushHealthDataActivity.this, "图片上传成功",
                        Toast.LENGTH_SHORT).show();
                Log.i("图片上传成功返回的地址：：：：：", backUrl);
                uploadData(backUrl, type);
            }
            return true;
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_push_health_data);

        mQueue = Volley.newRequestQueue(this);
        initView();
        // Falls back to 4 when the launching intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 4);
        Log.i("新增健康数据传过来的type的值为：", type + "");
        // Per the class comment, 4 selects the physical-exam endpoint, 5 the lab-test endpoint and
        // 6 the case-record endpoint.
        switch (type) {
            case 4:
                url = addUserHealthCheckURL;
                break;
            case 5:
                url = addUserCheckURL;
                break;
            case 6:
                url = addIllnessURL;
                break;
        }
    }

    private void initView() {

        gridView = (ScrollGridView) findViewById(R.id.gridView);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        mRightText = (TextView) findViewById(R.id.title_right_text);

        mRightText.setOnClickListener(this);
        // 初始化gridview
        mSelectPath = new ArrayList<String>();
        // With only the add slot in the list, the grid starts with a single cell.
        mSelectPath.add(ImgsGridAdapter.imagePath);
        imgsGridAdapter = new ImgsGridAdapter(this, mSelectPath);
        imgsGridAdapter.setMultis(multis);
        gridView.setAdapter(imgsGridAdapter);
        // A click on any cell, not only the add slot, opens the picker with the current selection.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(mContext,
                        MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
                        true);
                // max select image amount
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
                        multis);
                // select mode (MultiImageSelectorActivity.MODE_SINGLE OR
                // MultiImageSelectorActivity.MODE_MULTI)
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                        MultiImageSelectorActivity.MODE_MULTI);
                // A copy without the add-slot entry is passed, so the picker pre-selects only real
                // images.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    ArrayList<String> selected = new ArrayList<String>(mSelectPath);
                    selected.remove(ImgsGridAdapter.imagePath);
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selected);
                }
                // The chosen paths come back in onActivityResult under REQUEST_CODE_PICK_IMAGE.
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    /**
     * Puts a "保存" text button in the title bar and routes its clicks to onClick.
     */
    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("上传健康数据");
        setRightLayoutVisiable(true);
        setRightText("保存");
        setRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // The checks run in order, and only the first failing one shows a toast, so an
                // empty title hides a missing description or missing images.
                if (title.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else if (content.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
                } else if (gridView.getCount() <= 1) {
                    Toast.makeText(this, "请添加上传图片", Toast.LENGTH_SHORT).show();
                } else {
                    // Not cancelling on outside touch keeps the user from acting while compression
                    // and both uploads are still running.
                    ProgressManager.getInstance().showProgress(
                            PushHealthDataActivity.this, "正在提交", null, false);
                    doSomePicture();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 保存并上传数据
     *
     * @param imgPath        图片路径
     * @param attachmentType 附件类型
     */
    private void uploadData(String imgPath, int attachmentType) {

        // userId and tokenId come from the "user" preferences, and "0000" is sent when either is
        // absent.
        SharedPreferences sp = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        HttpManager mHttpManager = HttpManagerFactory.getInstance()
                .getHttpManager();
        RequestParams params = new RequestParams();
        params.put("userId", sp.getString("userId", "0000"));
        params.put("tokenId", sp.getString("tokenId", "0000"));
        params.put("title", title.getText().toString());
        params.put("content", content.getText().toString());
        // For example "a.jpg,b.jpg" when the image upload returned two addresses.
        params.put("photoUrl", imgPath);
        params.put("attachmentType", attachmentType);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
                this, true, mHttpManager) {

            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    // Only the code "10000" counts as success; the user is then sent to
                    // TabFragmentActivity with type 6 and this screen is closed, whatever record
                    // type was saved.
                    if (jsonObject.optString("code").equals("10000")) {
                        ProgressManager.getInstance().cancelProgress();
                        Toast.makeText(PushHealthDataActivity.this, "提交体检数据成功",
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PushHealthDataActivity.this,
                                TabFragmentActivity.class);
                        intent.putExtra("type", 6);
                        startActivity(intent);
                        finish();
                    } else {
                        ProgressManager.getInstance().cancelProgress();
                        Toast.makeText(PushHealthDataActivity.this, "上传失败",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON only prints the stack trace; the base handler's
                    // onSuccess below still runs.
                    e.printStackTrace();
                }

                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String errorNo,
                                  String strMsg, String json) {
                super.onFailure(statusCode, errorNo, strMsg, json);
                ProgressManager.getInstance().cancelProgress();
                Toast.makeText(PushHealthDataActivity.this, "获取失败",
                        Toast.LENGTH_LONG).show();
            }
        };

        // Posts to the type-specific url set in onCreate.
        mHttpManager.post(url, params, httpResponseHandler);

    }

    /**
     * 上传图片
     */
    private void uploadSinglePicture() {

        // 每次上传都重新拼接返回的地址
        count = 0;
        // Obtains the manager from HttpManagerFactory, as uploadData does.
        HttpManager mHttpManager = HttpManagerFactory.getInstance()
                .getHttpManager();
        RequestParams params = new RequestParams();
        try {

            // Every compressed file goes into one multipart request under the single key "files";
            // if any file is missing, the progress is closed and nothing is sent.
            params.put("files", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ProgressManager.getInstance().cancelProgress();
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
                this, true, mHttpManager) {

            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    if (jsonObject.optString("code").equals("10000")) {

                        // isNull(0) is also true for an empty array, so a success code with no
                        // addresses is reported as a failed upload.
                        if (!jsonObject.getJSONArray("result").isNull(0)) {
                            for (int i = 0; i < jsonObject.getJSONArray("result")
                                    .length(); i++) {
                                Log.i("返回的文件地址：：：", jsonObject.getJSONArray("result")
                                        .getString(i));
                                // For the result ["a","b"], the first pass sets backUrl to "a" and
                                // the second makes it "a,b".
                                if (count == 0) {
                                    backUrl = jsonObject.getJSONArray("result").getString(i);
                                } else {
                                    backUrl = backUrl
                                            + ","
                                            + jsonObject.getJSONArray("result")
                                            .getString(i);
                                }
                                count++;
                                // count reaches the array length only on the last pass, so exactly
                                // one message is sent per successful response.
                                if (count == jsonObject.getJSONArray("result")
                                        .length()) {
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);

                                }
                            }
                        } else {
                            ProgressManager.getInstance().cancelProgress();
                            Toast.makeText(PushHealthDataActivity.this, "上传失败",
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        ProgressManager.getInstance().cancelProgress();
                        Toast.makeText(PushHealthDataActivity.this, "上传失败",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String errorNo,
                                  String strMsg, String json) {
                super.onFailure(statusCode, errorNo, strMsg, json);
                ProgressManager.getInstance().cancelProgress();
                Toast.makeText(PushHealthDataActivity.this, "网络异常",
                        Toast.LENGTH_LONG).show();
            }
        };

        // Posts to the image-upload endpoint; on success the handler then starts the second
        // request.
        mHttpManager.post(uploadphotosURL, params, httpResponseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue that onCreate created.
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the grid and the selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                mSelectPath = data
                        .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // With all eight slots filled, no add-image cell is appended.
                if (mSelectPath.size() == multis) {
                    imgsGridAdapter.clear();
                    imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
                    imgsGridAdapter.setMultis(multis);
                    gridView.setAdapter(imgsGridAdapter);
                } else {
                    imgsGridAdapter.clear();
                    // The add slot is appended last, so doSomePicture can skip it by index when it
                    // counts only real images.
                    mSelectPath.add(ImgsGridAdapter.imagePath);
                    imgsGridAdapter = new ImgsGridAdapter(mContext, mSelectPath);
                    imgsGridAdapter.setMultis(multis);
                    imgsGridAdapter.addAll(mSelectPath);
                    imgsGridAdapter.notifyDataSetChanged();
                    gridView.setAdapter(imgsGridAdapter);
                }
            }
        }
    }

    /**
     * 压缩照片
     *
     * @param imgPath
     * @return
     */
    private Bitmap getSmallBitmap(String imgPath) {

        // 计算照片的宽高
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // 获取屏幕的宽高
        int windowHeight = 0;
        int windowWidth = 0;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowHeight = wm.getDefaultDisplay().getHeight();
        windowWidth = wm.getDefaultDisplay().getWidth();

        int scaleX = 0;
        int scaleY = 0;
        // Integer division; for a 3240x4000 image on a 1080x1920 screen, scaleX is 3 and scaleY is
        // 2, while an image smaller than the screen gives 0.
        scaleX = imageWidth / windowWidth;
        scaleY = imageHeight / windowHeight;

        // 设置缩放的最大倍数
        int scale = 1;
        // The larger ratio is used when it is at least 1; an image within the screen keeps 1.
        // In the example above, scale becomes 3.
        if (scaleX >= scaleY && scaleX >= 1) {
            scale = scaleX;
        }
        if (scaleX < scaleY && scaleY >= 1) {
            scale = scaleY;
        }

        // 设置最大缩放倍数
        options.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 decodes at
        // half size.
        options.inSampleSize = scale;

        // 压缩后的照片
        bitmap = BitmapFactory.decodeFile(imgPath, options);

        if (bitmap == null) {
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * 对图片压缩，获取压缩后的路径
     */

    private void doSomePicture() {
        // The trailing add-image slot, when there is one, is left out.
        final int size = imgsGridAdapter.getCount() - (mSelectPath.contains(ImgsGridAdapter.imagePath) ? 1 : 0);
        // The bitmaps are decoded here on the UI thread, in grid order, before the background
        // thread starts.
        final List<Bitmap> imgList = new ArrayList<>(size);
        files = new File[size];

        // Relies on the add slot being last, so indices 0 to size-1 are all real image paths.
        for (int i = 0; i < size; i++) {
            imgList.add(getSmallBitmap(imgsGridAdapter.getItem(i)));
        }
        // Only writing the files runs off the UI thread; the upload is then handed back to the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < size; i++) {
                    // BitmapUtils.saveImg is called with the value 200 and returns a path;
                    // files[i] keeps the same order as the grid.
                    files[i] = new File(BitmapUtils.saveImg(
                            PushHealthDataActivity.this, imgList.get(i), 200));
                }

                // Starts the upload only after every files slot has been written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadSinglePicture();
                    }
                });
            }
        }).start();

    }

}
