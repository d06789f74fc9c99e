/*
 * Shows and edits the signed-in user's profile. initView fills the fields from the "user"
 * SharedPreferences, row clicks open pickers, popups and other screens, and the title's save
 * button posts the edited values. Saving takes one of two paths. If a cropped photo is on disk
 * (filePath, set in onActivityResult), uploadUserPortrait posts the file first, and its success
 * message on handler calls uploadUserInfo with the returned server value. Otherwise uploadUserInfo
 * runs directly. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * updates the certification and address labels and their stored values, and the avatar is fetched
 * through the Volley queue that onDestroy stops.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.PictureSelect;
import com.belnetro.shangpinhealth.user.utils.SelectBirthday;
import com.belnetro.shangpinhealth.user.widgets.GenderPopupWindow;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息activity
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImgIV;
    private TextView tvShowCertification;
    private EditText nameTV;
    private TextView genderTV, phoneTv;
    private EditText mobileTV;
    private TextView birthdayTV;
    private TextView levelTv;
    private TextView addressTv;
    private TextView fansTv;
    private RelativeLayout name;
    private RelativeLayout realNameCertification;
    private Intent intent;
    private GenderPopupWindow genderPopWindow;
    private static String TAG = "MyInfoActivity";
    private SharedPreferences sharedPreferences;
    private RelativeLayout rl_save;
    private int clickShiming = 0;

    private String mIsRealName;
    private String mName;
    private String mGender;
    private String mPhoneNumber;
    private String mLevel;
    private String mBirthday;
    private String mAddress;
    private String mFansCount;
    private String mCoupon;
    private String mRedpacket;
    private String mBankCardCount;
    private String mCheckoutBalance;
    private String mPoint;
    private String mHeadUrl;
    private String mUncheckoutBalanc;
    private Activity mContext;

    /**
     * Local path of the last cropped photo, set in onActivityResult for request code 3; while it
     * is null, saving skips the photo upload and posts only the form.
     */
    private String filePath = null;
    /**
     * Server-side photo value taken from the upload response's "result" field; the handler reads
     * it on message 0 and passes it to uploadUserInfo as the "photo" parameter.
     */
    private String getFilePath;

    private String changeUserInfoURL = ApiConstants.changeUserInfoURL;
    private String loadHeadPortraitURL = ApiConstants.loadHeadPortraitURL;
    private String initStartDateTime = "1970-1-01";
    /**
     * initView points queue at mQueue, so both refer to the single Volley queue created in
     * onCreate.
     */
    private RequestQueue queue;
    private RequestQueue mQueue;

    /**
     * Carries portrait upload outcomes: what 0 means the upload succeeded and chains into saving
     * the profile with getFilePath, what 1 means it failed (missing file, non-success code or
     * unparsable reply); any other what value does nothing and the message is still consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what ==0){
                Toast.makeText(MyInfoActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                uploadUserInfo(getFilePath);
            }
            if(msg.what == 1){
                Toast.makeText(MyInfoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }

            return true;
        }
    });

    /**
     * Starts this screen from the given context without any extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_my_info);
        // Registration comes first; receiver callbacks run on the main thread, so they can only
        // touch the views after onCreate, and with it initView, has returned.
        registerBoradcastReceiver();
        // mQueue must exist before initView, which may call getUserPortrait and add a request to
        // it.
        mQueue = Volley.newRequestQueue(this);
        sharedPreferences=getSharedPreferences("user",MODE_PRIVATE);
        mContext = this;
        initView();
    }


    private void initView() {
        queue =  mQueue;

        rl_save = (RelativeLayout) findViewById(R.id.title_right_layout);
        /*实名认证状态*/
        tvShowCertification = (TextView) findViewById(R.id.my_info_hospital_tv);
        /*姓名*/
        nameTV = ((EditText) findViewById(R.id.my_info_name_tv));
        nameTV.setText(sharedPreferences.getString("actualName",""));
        /*性别*/
        genderTV = ((TextView) findViewById(R.id.my_info_gender_tv));
         // Stored gender "1" shows as 男 and "0" as 女; any other value, including a missing key,
         // leaves the label empty, and uploadUserInfo then sends no gender at all.
         if(sharedPreferences.getString("gender","").equals("1")){
            genderTV.setText("男");
        }else if(sharedPreferences.getString("gender","").equals("0")){
            genderTV.setText("女");
        }else{
            genderTV.setText("");
        }

        birthdayTV = ((TextView) findViewById(R.id.my_info_birthday_tv));
        // A stored literal string "null" is kept off the label; any other value, including the
        // empty default, is shown as is and later sent back by uploadUserInfo.
        if(!sharedPreferences.getString("birthday","").equals("null")){
            birthdayTV.setText(sharedPreferences.getString("birthday",""));
        }
        mobileTV = (EditText) findViewById(R.id.my_info_mobile_tv);
        mobileTV.setText(sharedPreferences.getString("mobile",""));
        /*级别*/
        levelTv = (TextView) findViewById(R.id.my_info_level_tv);
        levelTv.setText(sharedPreferences.getString("degreeName",""));
        levelTv.setClickable(false);
        headImgIV = (ImageView) findViewById(R.id.my_info_headimg_iv);
        // Only a non-empty stored photo URL triggers the network fetch; otherwise the layout's own
        // image stays.
        if(!sharedPreferences.getString("photo","").equals("")){
            Log.i("得到的用户头像的url:::",sharedPreferences.getString("photo","11111111"));
            getUserPortrait();
        }
        /*地址*/
        addressTv = ((TextView) findViewById(R.id.my_info_address_tv));
        // The count is a decimal string: a missing key or "0" reads as no address, anything else,
        // even text that is not a number, as added.
        if(sharedPreferences.getString("addressCount","").equals("") || sharedPreferences.getString("addressCount","").equals("0")){
            addressTv.setText("未添加");
        }else{
            addressTv.setText("已添加");
        }
        /*粉丝数量*/
        fansTv = ((TextView) findViewById(R.id.my_info_fans_tv));
        fansTv.setText(sharedPreferences.getString("fansCount",""));
        findViewById(R.id.my_info_birthday_rl).setOnClickListener(this);
        findViewById(R.id.my_info_gender_rl).setOnClickListener(this);
        findViewById(R.id.my_info_headimg_rl).setOnClickListener(this);
        findViewById(R.id.my_info_name_rl).setOnClickListener(this);
        findViewById(R.id.my_info_address_rl).setOnClickListener(this);
        findViewById(R.id.my_info_fans_rl).setOnClickListener(this);
        /*实名认证*/
        realNameCertification = (RelativeLayout) findViewById(R.id.my_info_certification_real_name_rl);
        realNameCertification.setOnClickListener(this);
         // Status "2" shows verified, "0" unverified and "3" failed; "1", a missing key (default
         // "0000") or any other value falls through to the under-review label.
         if(sharedPreferences.getString("realnameAuthStatus","0000").equals("2")){
            // This must follow setOnClickListener, which makes the view clickable again; with
            // status "2" the row and the name field stop reacting, so a verified name can't be
            // edited.
            realNameCertification.setClickable(false);
             nameTV.setFocusable(false);
             nameTV.setFocusableInTouchMode(false);
            tvShowCertification.setText("已认证");
            tvShowCertification.setClickable(false);
        }else if(sharedPreferences.getString("realnameAuthStatus","0000").equals("0")){
            tvShowCertification.setText("未认证");
             realNameCertification.setOnClickListener(this);
        }else if(sharedPreferences.getString("realnameAuthStatus","0000").equals("3")){
             tvShowCertification.setText("认证失败");
         }else{
             tvShowCertification.setText("正在审核");
         }

    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("个人信息");
        setTitleBackground(getResources().getColor(R.color.transparent));
        setRightText("保存");
        setRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves this screen's rows, the gender popup's items (the popup gets this
        // listener through showPhotoPopupWindow) and the title's save button, so ids from all
        // three layouts are switched on here.
        switch (v.getId()) {
            case R.id.my_info_headimg_rl:
                // onActivityResult below handles request codes 1 (camera file), 2 (gallery URI)
                // and 3 (cropped file) through the same PictureSelect instance.
                PictureSelect.getInstance(this).initDialog(this);
                break;
            case R.id.my_info_gender_rl:
                // A new popup is built on each click and kept in genderPopWindow; the popup item
                // cases below dismiss it and rely on this case having run first.
                genderPopWindow = new GenderPopupWindow(mContext);
                genderPopWindow.showPhotoPopupWindow(this);
                // A freshly inflated, unattached copy of the layout serves only as the anchor view
                // handed to showAtLocation.
                View rootview = LayoutInflater.from(mContext).inflate(R.layout.activity_mypage_my_info, null);
                genderPopWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.my_info_birthday_rl:
                //日期选择器

              SelectBirthday birthday = new SelectBirthday(this, birthdayTV);
              // SelectBirthday receives birthdayTV and is shown over the content root; whatever
              // that label reads at save time is what uploadUserInfo sends as the birthday.
              birthday.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

                break;
            case R.id.my_info_certification_real_name_rl:
                clickShiming = 1;
                SharedPreferences preferences1 = getSharedPreferences("user", MODE_PRIVATE);
                int i =10;
                // Maps the stored status string to 0–3; any other value leaves i at 10, which
                // matches no case, so the click does nothing. Unlike initView, a missing key
                // defaults to "0" here, so it opens the certification form. Example: status "1"
                // leads to CertificationSubmitActivity.
                switch (preferences1.getString("realnameAuthStatus","0")){
                    case "0":
                        i=0;
                        break;
                    case "1":
                        i=1;
                        break;
                    case "2":
                        i=2;
                        break;
                    case "3":
                        i=3;
                        break;
                }
                switch (i){
                    case 0:
                        //认证实名
                        Intent intent = new Intent(this, CertificationRealNameActivity.class);
                        intent.putExtra("type", "myInfoActivity");
                        startActivity(intent);

                        break;
                    case 1:
                        startActivity(new Intent(this,CertificationSubmitActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(this,CertificationSuccessActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(this,AuditingActivity.class));
                        break;
                }
                break;
            case R.id.my_info_address_rl:
                MyReceiveAddressActivity.launch(this);
                break;
            case R.id.my_info_fans_rl:
                intent = new Intent(this, MyFansMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.popwindow_gender_m_ll:
                // Picking a gender only changes the label text, which uploadUserInfo maps back to
                // "1" or "0" when saving.
                genderTV.setText("男");
                genderPopWindow.dismiss();
                break;
            case R.id.popwindow_gender_f_ll:
                genderTV.setText("女");
                genderPopWindow.dismiss();
                break;
            case R.id.popwindow_gender_cancel_ll:
                genderPopWindow.dismiss();
                break;
            case R.id.title_right_layout:
                // With a cropped photo pending, the portrait upload goes first and the profile
                // post follows from the handler; otherwise the profile is posted without a photo
                // field.
                if(filePath !=null){
                    Log.i("cropedUri:::",filePath.toString());
                    uploadUserPortrait(filePath);
                }else{
                    uploadUserInfo(null);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or crop leaves filePath as it was,
        // so an earlier crop is still uploaded on the next save.
        if (resultCode == Activity.RESULT_OK){
           // Code 2 carries the picked image's URI in data and code 1 reads the camera file from
           // PictureSelect; both feed startCrop, whose result is handled below as code 3.
           if(requestCode==2){
               Uri originalUri = data.getData();
                if (originalUri != null) {
                    PictureSelect.getInstance(this).startCrop(this,originalUri);
                }
            }else if(requestCode == 1){//拍照
               File f = PictureSelect.getInstance(this).getCameraFile();
               if (f != null && f.isFile()) {
                       PictureSelect.getInstance(this).startCrop(this, Uri.fromFile(f));
                   }

           }else if(requestCode == 3){//裁剪后回调结果
               // The cropped file is previewed at once, and its path is kept in filePath for the
               // next save.
               File f = PictureSelect.getInstance(this).getPhotoCropFile();
               if (f != null && f.isFile()) {
                   headImgIV.setImageDrawable(Drawable.createFromPath(f.getPath()));
               }
               filePath = f.getPath();
           }
        }

    }

    /**
     * Posts the whole form, read from the views at call time rather than from preferences; imgUri
     * is the server photo value from the upload step, or null to leave out the photo field. Gender
     * is sent only when the label reads 男 ("1") or 女 ("0"), while birthday and mobile are sent as
     * displayed, even when empty.
     */
    private void uploadUserInfo(String imgUri) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        // baseId and userType come from preferences, falling back to "0000" and "1" when the keys
        // are missing.
        params.put("baseId", sharedPreferences.getString("baseId", "0000"));
        params.put("userType", sharedPreferences.getString("userType", "1"));
            params.put("actualName", nameTV.getText().toString());
        if(genderTV.getText().toString().equals("男")){
            params.put("gender", "1");
        }
        if(genderTV.getText().toString().equals("女")){
            params.put("gender", "0");
        }
            params.put("birthday", birthdayTV.getText().toString());
            Log.i("生日，，，，，：：",birthdayTV.getText().toString());

        params.put("mobile",mobileTV.getText().toString());

        if(imgUri !=null){
            params.put("photo",imgUri);
        }

          HttpResponseHandler httpResponseHandler = new HttpResponseHandler(this, true,
                httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jb = new JSONObject(jsonStr);
                    // Code "10000" is the only success: the screen shows a toast, opens
                    // MainActivity with the extra check=4 and finishes. Any other code only shows
                    // a failure toast and keeps the form, and a body that is not JSON is only
                    // logged.
                    if(jb.optString("code").equals("10000")){
                        Toast.makeText(MyInfoActivity.this, "修改用户资料成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyInfoActivity.this, MainActivity.class);
                        intent.putExtra("check", 4);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(MyInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base handler's onSuccess runs after the local handling, even when parsing
                // failed or the activity has just finished.
                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                Toast.makeText(MyInfoActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }
        };
        httpManager.post(changeUserInfoURL, params, httpResponseHandler);
    }
    //获取用户头像
    private void getUserPortrait() {
        // Fetches the stored photo URL with Volley, decoded in ARGB_8888 and scaled to fit within
        // 70 by 70; on success the bitmap replaces the avatar, on error only a log line is
        // written.
        ImageRequest imageRequest = new ImageRequest(sharedPreferences.getString("photo",""), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                headImgIV.setImageBitmap(bitmap);
            }
        }, 70, 70, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("获取用户头像失败：：：", error.toString());
            }
        });
        mQueue.add(imageRequest);
    }
    /*上传用户头像*/
    private void uploadUserPortrait(String filePath) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        File file = new File(filePath);
        try {
            params.put("file",file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
            return;
        }
        HttpResponseHandler httpResponseHandler =new HttpResponseHandler(MyInfoActivity.this, true,
                httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jb = new JSONObject(jsonStr);
                    if(jb.optString("code").equals("10000")){
                        // getString throws if "result" is missing, which lands in the catch below
                        // and reports failure.
                        getFilePath = jb.getString("result");
                        handler.sendEmptyMessage(0);
                    }else {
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
                Toast.makeText(MyInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

        };

         httpManager. post(loadHeadPortraitURL,params,httpResponseHandler);
    }

    //根据路径得到bitmap对象
    private Bitmap getSmallBitmap(String imgPath) {
        // Two-pass decode: the first pass with inJustDecodeBounds reads only the size, and the
        // second decodes with a whole-number inSampleSize based on how many screen widths or
        // heights the image spans. Example: a 3000×4000 image on a 1080×1920 screen gives scaleX 2
        // and scaleY 2, so inSampleSize 2 yields about 1500×2000.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //只读取图片尺寸，不分配像素内存
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        //获取到这个图片的原始宽度和高度
        int picHeight = options.outHeight;
        int picWidth = options.outWidth;

        //获取屏的宽度和高度
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // Integer division drops the remainder: a 2000-pixel width over a 1080-pixel screen gives
        // 1, so that image is decoded at full size.
        int scaleX = picWidth / screenWidth;
        int scaleY = picHeight / screenHeight;

        //isSampleSize是表示对图片的缩放程度
        int inSampleSize = 1;
        // The larger ratio is used when it is at least 1; an image within the screen keeps
        // inSampleSize at 1 and is decoded whole.
        if(scaleX >= scaleY && scaleX >= 1){
            inSampleSize = scaleX;
        }

        if(scaleX < scaleY && scaleY >= 1){
            inSampleSize = scaleY;
        }

        options.inSampleSize = inSampleSize;

        //根据这个inSampleSize再次读入图片，这次的图片将大大减少所有空间
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, options);
        return bitmap == null ? null : bitmap;
    }


    /*注册广播，得到各种界面跳转过来数据*/
    public void registerBoradcastReceiver() {
        // Listens for three app-defined actions; the receiver stays registered for the activity's
        // whole lifetime until onDestroy removes it.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("shiming_myinfo");
        mFilter.addAction("address_change_add");
        mFilter.addAction("address_change_reduce");

        this.registerReceiver(broadcastReceiver, mFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // shiming_myinfo marks the submission as pending: the label becomes 审核中 and status "1"
            // is committed, so a later click on the row opens CertificationSubmitActivity.
            if (action.equals("shiming_myinfo")) {
                tvShowCertification.setText("审核中");
                SharedPreferences preferences = getSharedPreferences("user",MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("realnameAuthStatus", "1");
                edit.commit();
            }else if (action.equals("address_change_add")) {
                SharedPreferences preferences = getSharedPreferences("user",MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // The address count is stored as a decimal string: the number the list loaded.
                edit.putString("addressCount", String.valueOf(intent.getIntExtra("addressCount", 1)));
                // commit writes synchronously, so the next initView reads the new count; if the
                // extra was missing, "1" is stored.
                edit.commit();
                Log.i("YJ","*333333***");
                addressTv.setText("已添加");
            }else if (action.equals("address_change_reduce")) {
                SharedPreferences preferences = getSharedPreferences("user",MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // Sent when the list's last address was deleted.
                edit.putString("addressCount", "0");
                edit.commit();
                 Log.i("YJ","*444444***");
                addressTv.setText("未添加");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering pairs with registerBoradcastReceiver in onCreate; stopping mQueue halts
        // the dispatchers of the queue used for the avatar fetch.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        mQueue.stop();
    }
}
