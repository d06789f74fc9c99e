/*
 * Collects a real-name certification (name, ID number and three ID photos) and submits it in two
 * network steps. Tapping one of the three image slots sets type to 1, 2 or 3 and opens a photo
 * popup, and onActivityResult crops the chosen or captured picture and stores its URI at list[type
 * - 1]. The submit button requires both text fields and all three URIs, then uploads the files.
 * The upload reply's addresses are joined into backUrl, and the handler then posts the
 * certification form through Volley. On success the handler opens the auditing screen after a
 * short delay.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.ImageTools;
import com.belnetro.shangpinhealth.user.utils.PhotoUtil;
import com.belnetro.shangpinhealth.user.utils.PhotoUtils;
import com.belnetro.shangpinhealth.user.widgets.PhotoPopupWindow;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传医生相关资质页面
 */
public class UploadInfoPicActivity extends BaseActivity implements View.OnClickListener{

    private TextView mRightText;
    private ImageView mBack;
    private TextView mTitle;
    private RequestQueue mQueue;
    private SharedPreferences sharedPreferences;
    private Intent intent;
    /**上传执业证书身份证图片验证信息*/
    private ImageView img_hand,img_front,img_back;
    private Button submit;
    /**
     * MediaStore row inserted before each popup opens; camera results are written here and cropped
     * in place, and it is deleted if the camera is cancelled.
     */
    private Uri photoUri;//拍照选图路径
    private EditText name,idCardNumber;//姓名，身份证号
    /**
     * Counts the addresses read from the upload reply, so the first starts backUrl, later ones are
     * appended, and the third triggers submission.
     */
    private int count;//记录第几次执行操作
    private boolean flag1,flag2,flag3;
    /**
     * Target of the crop in progress; it is set before the crop starts and consumed and cleared
     * when REQUEST_CODE_CROP_IMAGE returns or is cancelled.
     */
    private Uri cropedUri;//裁剪后的图片
    public final static int EDIT_TYPE_GENDER = 2;
    public final static int EDIT_TYPE_BIRTHDAY = 3;

    /**
     * Selects both the preview ImageView and the list index (type - 1) that the next result is
     * written to, so it must be set before the popup is shown.
     */
    private int type;//1，2，3分别表示三种证件上传的图片

    public final static int REQUEST_CODE_EDIT_MY_INFO    = 10000;
    public final static int REQUEST_CODE_EDIT_HOSPITAL_INFO = 10001;
    public final static int REQUEST_CODE_EDIT_EDUCATION = 10002;

    /**
     * Both sides are divided by this value, so a 4000x3000 picture becomes 80x60.
     */
    private static final int SCALE = 50;// 照片缩小比例
    private static final int TAKE_PICTURE = 0x000000; // 拍照选图
    private static final int CHOOSE_PICTURE = 10; // 本地选图
    public static final int REQUEST_CODE_CROP_IMAGE = 100;
    private String uploadphotosURL = "http://203.0.113.10/shangpin/fileupload/multiUpload.do";
    /**
     * Index 0 holds the hand-held ID photo, 1 the front and 2 the back; submission is refused
     * while any entry is null.
     */
    private Uri[] list = new Uri[3];//存放三张图片uri的集合
    /**
     * Comma-joined server addresses of the uploaded images, sent as the "photo" form field.
     */
    private String backUrl;//后台返回的图片的访问地址
    //请求码
    private static final int CROP = 20;
    private static final int CROP_PICTURE = 30;

    private String submitCertificationURL = "http://203.0.113.10/shangpin/common/certification/idCertification.do";

    /**
     * Runs on the main thread, so callbacks from the network layers post here before touching the
     * UI or starting the next step.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Sent 1000 ms after the certification form is accepted, so the success toast is
            // visible before the auditing screen opens.
            if (msg.what == 0){
                startActivity(new Intent(UploadInfoPicActivity.this,AuditingActivity.class));
            }
            // Sent once the upload reply has yielded its third address, so backUrl holds all three
            // before the form is built.
            if (msg.what == 2){
                Toast.makeText(UploadInfoPicActivity.this,"图片上传成功",Toast.LENGTH_SHORT).show();
                Log.i("图片上传成功返回的地址：：：：：",backUrl);
                getRealNameDataFromJson();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_info_pic);
        initView();
        // The queue is created here and stopped in onDestroy; getRealNameDataFromJson depends on
        // it being non-null.
        mQueue = Volley.newRequestQueue(this);
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
    }
        private void initView() {
        mRightText = (TextView) findViewById(R.id.title_right_text);
        mRightText.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.title_back_iv);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_text);
        mRightText.setText("提交");
        mTitle.setText("发起救助");
        mBack.setImageResource(R.drawable.top_btn_back);
            /**上传执业证书身份证图片验证信息*/
            img_hand = (ImageView) findViewById(R.id.certification_real_name_hand_idcard_iv);
            img_hand.setOnClickListener(this);
            img_front = (ImageView) findViewById(R.id.certification_real_name_idcard_front_iv);
            img_front.setOnClickListener(this);
            img_back = (ImageView) findViewById(R.id.certification_real_name_idcard_back_iv);
            img_back.setOnClickListener(this);
            name = (EditText) findViewById(R.id.doctor_certification_real_name_et);
            idCardNumber = (EditText) findViewById(R.id.doctor_certification_id_card_number_et);
            submit = (Button) findViewById(R.id.doctor_certification_real_name_save_btn);
            submit.setOnClickListener(this);
        }

        @Override
        public void canSetTitle() {
            super.canSetTitle();
            setTitleText("实名认证");
            setRightText("快速认证");
        }

    /**
     * The three image slots share one flow, differing only in type, target view and list index.
     */
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.certification_real_name_hand_idcard_iv:
                type = 1;
                initPhotoPopupWindow();
                // The popup result arrives later through onActivityResult, so this shows any crop
                // URI still held from an earlier result in the tapped slot, and the field is
                // cleared so it cannot land in a second slot.
                PhotoUtils.setPhoto(UploadInfoPicActivity.this,cropedUri,img_hand);
                if (cropedUri != null){
                    Log.i("cropedUri:::",cropedUri.toString());
                    list[0] = cropedUri;
                }
                cropedUri = null;
                break;
            case R.id.certification_real_name_idcard_front_iv:
               type = 2;
                initPhotoPopupWindow();
                PhotoUtils.setPhoto(UploadInfoPicActivity.this,cropedUri,img_front);
                if (cropedUri != null){
                    Log.i("cropedUri:::",cropedUri.toString());
                    list[1] = cropedUri;
                }
                cropedUri = null;
                break;
            case R.id.certification_real_name_idcard_back_iv:
               type = 3;
                initPhotoPopupWindow();
                PhotoUtils.setPhoto(UploadInfoPicActivity.this,cropedUri,img_back);
                if (cropedUri != null){
                    Log.i("cropedUri:::", cropedUri.toString());
                    list[2] = cropedUri;
                }
                cropedUri = null;
                break;
            case R.id.doctor_certification_real_name_save_btn://上传认证信息
                // Both fields are required before any images are checked or sent.
                if (idCardNumber.getText().toString().equals("") ||name.getText().toString().equals("")){
                    Toast.makeText(UploadInfoPicActivity.this,"请填写完成数据",Toast.LENGTH_SHORT).show();
                }else {
                    Log.i("list的长度:::",""+ list[0]);
                    Log.i("list的长度:::",""+list[1]);
                    Log.i("list的长度:::",""+list[2]);
                    // All three images are needed because the upload reply is expected to give
                    // three addresses before the form is sent.
                    if (list[0]!=null && list[1]!=null && list[2]!=null){
                        uploadLicenseCertificationInfo(list);
                    }else {
                        Toast.makeText(UploadInfoPicActivity.this,"请选择需要上传的图片！！！",Toast.LENGTH_SHORT).show();
                    }
                }
                cropedUri = null;
                break;
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.title_right_text:
                intent = new Intent(this,CertificationActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A fresh, empty MediaStore image entry is inserted for each popup, so a camera capture has a
     * URI to write into.
     */
    private void initPhotoPopupWindow() {
        ContentValues values = new ContentValues();
        photoUri = UploadInfoPicActivity.this.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        PhotoPopupWindow photoPoWindow = new PhotoPopupWindow(UploadInfoPicActivity.this, photoUri);
        photoPoWindow.showPhotoPopupWindow();
        // The popup needs a view to anchor its bottom placement, so a layout is inflated just for
        // that purpose and is not attached to the screen.
        View rootview = LayoutInflater.from(UploadInfoPicActivity.this).inflate(R.layout.activity_mypage_my_info, null);
        photoPoWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

     //选取两种路径后面的
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        Uri uri = null;
        // Nothing runs unless the result is OK; cancels clean up the MediaStore rows inserted
        // beforehand, and other codes only show a failure toast for the photo requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE://拍照选图
                    // 拍照压缩选择的照片
                    Bitmap bitmap = BitmapFactory.decodeFile(Environment
                            .getExternalStorageDirectory() + "/image.jpg");
                    // 这里改变缩放比例（SCALE）,原比例缩小到五十分之一
                    Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
                            bitmap.getWidth() / SCALE, bitmap.getHeight()
                                    / SCALE);
                    bitmap.recycle();
                    switch (type){
                        case 1:
                            img_hand.setImageBitmap(newBitmap);
                            break;
                        case 2:
                            img_front.setImageBitmap(newBitmap);
                            break;
                        case 3:
                            img_back.setImageBitmap(newBitmap);
                            break;
                    }
                    // 将拍照所得的相片保存到SD卡根目录
                    ImageTools.savePhotoToSDCard(newBitmap, Environment
                                    .getExternalStorageDirectory().getAbsolutePath(),
                            String.valueOf(System.currentTimeMillis()));
                    break;
                // Camera result: the captured image in photoUri is cropped back onto the same URI,
                // which becomes cropedUri for the REQUEST_CODE_CROP_IMAGE step.
                case 1://拍照返回，裁剪拍得的图片
                    cropedUri = this.photoUri;
                    PhotoUtil.cropFaceImage(UploadInfoPicActivity.this, this.photoUri, this.photoUri, REQUEST_CODE_CROP_IMAGE);
                    break;
                // Gallery result: the picked image is cropped into a newly inserted MediaStore
                // row, so the original picture is left unchanged.
                case 2://相册选图返回，裁剪到新建的图片地址
                    uri = data.getData();
                    ContentValues values = new ContentValues();
                    cropedUri = UploadInfoPicActivity.this.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    System.out.println(cropedUri.toString());
                    PhotoUtil.cropFaceImage(UploadInfoPicActivity.this, uri, cropedUri, REQUEST_CODE_CROP_IMAGE);
                    break;
                // A file path on the returned URI is tried first; if it fails, the bitmap is taken
                // from the "data" extra that cropImage requests with return-data.
                case CROP_PICTURE: // 处理裁剪后的头像
                    Bitmap photo = null;
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (photo == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                    }
                    switch (type){
                        case 1:
                            img_hand.setImageBitmap(photo);
                            break;
                        case 2:
                            img_front.setImageBitmap(photo);
                            break;
                        case 3:
                            img_back.setImageBitmap(photo);
                            break;
                    }
                    break;

                // Loads the picked image through the content resolver and shrinks it by SCALE;
                // exceptions are only printed, and the slot is left unchanged.
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    try {
                        // 使用ContentProvider通过URI获取原始图片
                        Bitmap photo2 = MediaStore.Images.Media.getBitmap(resolver,
                                originalUri);
                        if (photo2 != null) {
                            // 这里改变缩放比例（SCALE）,原比例缩小到五十分之一
                            Bitmap smallBitmap = ImageTools.zoomBitmap(photo2,
                                    photo2.getWidth() / SCALE, photo2.getHeight()
                                            / SCALE);
                            // 释放原始图片占用的内存，防止out of memory异常发生
                            photo2.recycle();
                            switch (type){
                                case 1:
                                    img_hand.setImageBitmap(smallBitmap);
                                    break;
                                case 2:
                                    img_front.setImageBitmap(smallBitmap);
                                    break;
                                case 3:
                                    img_back.setImageBitmap(smallBitmap);
                                    break;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // Without result data, the image is found by a file name saved in the "temp"
                // preferences. An empty name resolves to the storage root itself, and the result
                // is then cropped to 500x500 with CROP_PICTURE as the follow-up code.
                case CROP: {
                    if (data != null) {
                        uri = data.getData();
                        System.out.println("Data");
                    } else {
                        System.out.println("File");
                        String fileName = getSharedPreferences("temp",Context.MODE_WORLD_WRITEABLE).getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), fileName));
                    }
                    cropImage(uri, 500, 500, CROP_PICTURE);
                    break;
                }
                // The crop finished, so its URI is stored for upload and previewed. Example: with
                // type 2, list[1] gets the URI and img_front shows it.
                case REQUEST_CODE_CROP_IMAGE://裁剪完成，保存到当前点击的位置
                    if (cropedUri != null){
                        list[type - 1] = cropedUri;
                        PhotoUtils.setPhoto(UploadInfoPicActivity.this, cropedUri,
                                type == 1 ? img_hand : type == 2 ? img_front : img_back);
                    }
                    cropedUri = null;
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            // Camera cancelled: the empty row inserted by initPhotoPopupWindow is removed.
            if (requestCode == 1) {
                getContentResolver().delete(photoUri, null, null);
            }
            // Crop cancelled: the target row for the crop is deleted and cleared, so it is never
            // uploaded.
            if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                System.out.println(cropedUri);
                getContentResolver().delete(cropedUri, null, null);
                cropedUri = null;
            }
        } else {
            if (requestCode == 1 || requestCode == 2 || requestCode==REQUEST_CODE_CROP_IMAGE) {
                Toast.makeText(this, "选择照片失败，请尝试其他方式", Toast.LENGTH_LONG)
                        .show();
            }
        }

        // The base class is called last, after this activity has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //裁剪相应图片，通过命令裁剪尺寸
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }


    /**
     * 上传证件图片
     */
    private void uploadLicenseCertificationInfo(Uri[] list){
        HttpManager mHttpClient = HttpManagerFactory.getInstance()
                .getHttpManager();
        RequestParams params = new RequestParams();
        // Each content URI is resolved to a file path, so the files array keeps the order of list:
        // hand-held photo, front, then back.
        File[] files = new File[list.length];
       for (int i = 0;i<list.length;i++){
           files[i] = new File(PhotoUtil.getImageAbsolutePath(UploadInfoPicActivity.this,list[i]));
       }
        try {
            // An unreadable file stops the upload here with a toast, before any request is sent.
            params.put("files",files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(UploadInfoPicActivity.this,"请选择需要上传的图片！！！",Toast.LENGTH_SHORT).show();
            return;
        }
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true,
                mHttpClient) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // Only code "10000" counts as success; any other code and any JSON parse error
                    // show the same failure toast.
                    if (obj.optString("code").equals("10000")){
                        if (!obj.getJSONArray("result").isNull(0)){
                            count = 0;
                            // Joins the addresses with commas. For a result of ["a","b","c"],
                            // backUrl becomes "a,b,c" and message 2 is sent at i = 2. With fewer
                            // than three, nothing is submitted; each entry after the third sends
                            // another message.
                            for (int i=0;i<obj.getJSONArray("result").length();i++){
                                Log.i("返回的文件地址：：：",obj.getJSONArray("result").getString(i));
                                if (count == 0){
                                    backUrl = obj.getJSONArray("result").getString(i);
                                }else if (count == 1){
                                    backUrl = backUrl +","+obj.getJSONArray("result").getString(i);
                                }else {
                                    backUrl = backUrl +","+obj.getJSONArray("result").getString(i);
                                    Message message =new Message();
                                    message.what = 2;
                                    UploadInfoPicActivity.this.handler.sendMessage(message);
                                }
                                count ++;
                            }
                        }
                    }else {
                        Toast.makeText(UploadInfoPicActivity.this,"提交失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UploadInfoPicActivity.this,"提交失败",Toast.LENGTH_LONG).show();
                }
                // The base handler's success logic runs after the reply has been processed,
                // including when parsing failed.
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code,
                                   String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                Toast.makeText(UploadInfoPicActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }
        };
        mHttpClient.post(uploadphotosURL,params,httpResponseHandler);
    }

    /**
     * volley网络请求方式 提交认证信息
     */
    public void  getRealNameDataFromJson() {
        // Form POST sent through the Volley queue. An empty body is ignored without a message, and
        // only code "10000" leads to the delayed switch to the auditing screen.
        StringRequest request = new StringRequest(Request.Method.POST, submitCertificationURL,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("")){
                    Log.i("提交认证信息时的json::",s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        if (obj.getString("code").equals("10000")){
                            Toast.makeText(UploadInfoPicActivity.this, "认证消息提交成功！", Toast.LENGTH_SHORT).show();
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessageDelayed(message,1000);
                        }else {
                            Toast.makeText(UploadInfoPicActivity.this,"提交失败",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(UploadInfoPicActivity.this,"提交失败",Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("提交认证数据错误：：：",volleyError.toString());
                Toast.makeText(UploadInfoPicActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences settings = getSharedPreferences("user", 0);

                Map<String, String> maps = new HashMap<String, String>();

                maps.put("tokenId", settings.getString("tokenId","0000"));
                maps.put("baseId", settings.getString("baseId", "0000"));
                maps.put("idCardName", name.getText().toString());
                maps.put("idCardNumber", idCardNumber.getText().toString());
                maps.put("photo",backUrl);
                Log.i("backurl",backUrl);
                return maps;
            }
        };
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
