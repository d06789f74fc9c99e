/*
 * Runs a hold-to-talk voice assistant screen. Pressing the circular wave view starts speech
 * recognition, releasing it stops listening, and the recognized fragments are joined into a
 * transcript that is posted to a conversation endpoint. The reply is spoken by the speech
 * synthesizer and shown on screen, and its conversation id is sent with the next request when its
 * type is "1". The wave view is disabled while a request or reply is pending, and re-enabled by
 * the error, failure and speech-completed paths. When a private doctor id is stored, a doctor list
 * is fetched to show a swipe-up card that opens that doctor's details.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.AImessage;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.AIJsonParser;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.NetTools;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.belnetro.shangpinhealth.user.widgets.WaveView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AIActivity extends BaseActivity implements View.OnClickListener {

    private WaveView wave;
    private ImageView ovalAnimImg1, ovalAnimImg2, ovalAnimImg3;
    private TextView cityTV, describeTV, contentTV, AIcontentTV;
    private ImageView privateDocHeadImage;
    private Button rightBtn;
    private TextView privateDocNameTV;
    private LinearLayout toPrivateDoclayout;
    private String Tag = "AIActivity";
    /**
     * Holds the three oval scale animations in order; the wave touch handler starts index 0, 1 and
     * 2 on ovalAnimImg1, 2 and 3, so initAnimView must fill it before the first press.
     */
    private List<Animation> animations = new ArrayList<>();
    /**
     * Last valid reply from the conversation endpoint; null until the first success, after which
     * its type and id decide whether the next request carries a conversationId.
     */
    private AImessage aImessage;
    /**
     * Private doctor matched in the doctor list; it is assigned in the same step that makes the
     * card visible, so the swipe handler reads it only after it is set.
     */
    private DoctorInfo doctorInfo;
    /**
     * Kept in a field so onDestroy can cancel the endlessly repeating wave animation.
     */
    private AnimatorSet waveAnimSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ai);
        // showSystemUI needs the content view already set, because it pads rootLayout and reads
        // the first child of the content frame.
        showSystemUI();
        initView();
        // Creates the recognizer and synthesizer used by the wave touch handler registered in
        // initView; the handler reads them only on a later touch, after this has run.
        initListener(this);
        initAnimView();
    }

    private void initAnimView() {
        animations.add(AnimationUtils.loadAnimation(this, R.anim.ovalscale_speech1));
        animations.add(AnimationUtils.loadAnimation(this, R.anim.ovalscale_speech2));
        animations.add(AnimationUtils.loadAnimation(this, R.anim.ovalscale_speech3));
        ovalAnimImg1 = (ImageView) findViewById(R.id.ovalAnimImg1);
        ovalAnimImg2 = (ImageView) findViewById(R.id.ovalAnimImg2);
        ovalAnimImg3 = (ImageView) findViewById(R.id.ovalAnimImg3);
        // Gives the three rings rising alpha values of 20, 30 and 40 on the 0 to 255 drawable
        // scale.
        ovalAnimImg1.getDrawable().setAlpha(20);
        ovalAnimImg2.getDrawable().setAlpha(30);
        ovalAnimImg3.getDrawable().setAlpha(40);
    }

    private void initView() {
        privateDocHeadImage = (ImageView) findViewById(R.id.privateDocHeadImage);
        toPrivateDoclayout = (LinearLayout) findViewById(R.id.toPrivateDoclayout);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        cityTV = (TextView) findViewById(R.id.cityTV);
        describeTV = (TextView) findViewById(R.id.describeTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        AIcontentTV = (TextView) findViewById(R.id.AIcontentTV);
        privateDocNameTV = (TextView) findViewById(R.id.privateDocNameTV);
        rightBtn.setOnClickListener(this);
        // The card starts hidden and is shown only from getDoctorListData's success callback; with
        // no stored private doctor id the request is skipped and the card stays hidden.
        toPrivateDoclayout.setVisibility(View.GONE);
        if (!Tools.isEmpty(LoginUserInfo.getInstance(this).getPrivateDoctorId())) {
            getDoctorListData();
        }
        wave = (WaveView) findViewById(R.id.wave);
        wave.setShapeType(WaveView.ShapeType.Circle);
        wave.setWaveColor(Color.parseColor("#9F9DE1"), Color.parseColor("#ffffff"));
        wave.setBorder(1, Color.parseColor("#ffffff"));
        // The wave animation starts right away and keeps running until onDestroy cancels it.
        waveAnimSet = inintWave(wave);
        waveAnimSet.start();
        wave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ovalAnimImg1.startAnimation(animations.get(0));
                        ovalAnimImg2.startAnimation(animations.get(1));
                        ovalAnimImg3.startAnimation(animations.get(2));
                        describeTV.setText("正在聆听..");
                        // Clearing the stored fragments keeps text from the previous utterance out
                        // of the transcript that onResult rebuilds for this one.
                        mIatResults.clear();
                        contentTV.setText("");
                        // Parameters are reapplied on every press, since setRecognizerParam begins
                        // by clearing all recognizer parameters.
                        setRecognizerParam();
                        int ret = mIat.startListening(mRecoListener);
                        // A failed start only shows a toast with the code; the release that
                        // follows still reaches the ACTION_UP branch.
                        if (ret != ErrorCode.SUCCESS) {
                            Toast.makeText(AIActivity.this, "听写失败,错误码:" + ret, Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        ovalAnimImg1.clearAnimation();
                        ovalAnimImg2.clearAnimation();
                        ovalAnimImg3.clearAnimation();
                        // With a connection, listening is stopped and the wave disabled until a
                        // reply, error or finished speech re-enables it; without one, only a toast
                        // appears and stopListening is not called here.
                        if (NetTools.isConnected(AIActivity.this)) {
                            describeTV.setText("正在诊断..");
                            wave.setEnabled(false);
                            mIat.stopListening();
                        } else {
                            Toast.makeText(AIActivity.this, "无有效的网络连接 ", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture, so this view keeps receiving the matching
                // ACTION_UP.
                return true;
            }
        });

        // Detects an upward swipe on the card: ACTION_DOWN records the start y and resets isShow,
        // any ACTION_MOVE above that start sets isShow, and ACTION_UP opens the doctor screen only
        // if isShow was set. For example, a press at y=200 moving to y=150 gives -50 < 0 and opens
        // it, while a move to y=210 does not.
        toPrivateDoclayout.setOnTouchListener(new View.OnTouchListener() {
            private float x0;
            private float y0;
            private float x;
            private float y;
            private boolean isShow = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y0 = event.getY();
                        isShow = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y = event.getY();
                        if (y - y0 < 0) {
                            isShow = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Passes the doctor id, doctorType 1 and the name, sets a slide-up
                        // transition, then finishes this screen so it is not kept underneath.
                        if (isShow) {
                            isShow = false;
                            Intent intent = new Intent(AIActivity.this, StarDoctorInfoActivity.class);
                            intent.putExtra("doctorId", doctorInfo.getDoctorId());
                            intent.putExtra("doctorType", 1);
                            intent.putExtra("doctorName", doctorInfo.getName());
                            startActivity(intent);
                            AIActivity.this.overridePendingTransition(R.anim.ex_bottom_in, R.anim.ex_bottom_out);
                            finish();
                        }
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Builds, without starting, three animators played together on WaveView properties:
     * waveTranslateRatio loops linearly from 0 to 1 each second, waveLevelRatio holds 0.5 for five
     * seconds, and waveAmplitudeRatio holds 0.05 while repeating in reverse mode. ObjectAnimator
     * finds these properties by name, so WaveView needs setters matching these strings.
     */
    private AnimatorSet inintWave(WaveView wave) {
        //translationAnimator
        ObjectAnimator translate = ObjectAnimator.ofFloat(wave, "waveTranslateRatio", 0f, 1f);
        translate.setRepeatCount(ValueAnimator.INFINITE);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(1000);

        //levelAnimator
        ObjectAnimator level = ObjectAnimator.ofFloat(wave, "waveLevelRatio", 0.5f, 0.5f);
        level.setInterpolator(new DecelerateInterpolator());
        level.setDuration(5000);

        //amplitudeAnimator
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(wave, "waveAmplitudeRatio", 0.05f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setInterpolator(new LinearInterpolator());
        amplitude.setDuration(5000);

        //play animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translate, level, amplitude);
        return animatorSet;
    }

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    // 语音合成对象
    private SpeechSynthesizer mTts;

    // 当前缓冲进度
    private int mPercentForBuffering = 0;
    // 当前播放进度
    private int mPercentForPlaying = 0;

    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * Spoken once by initTtsListener as soon as the synthesizer reports successful initialization.
     */
    private String defaultfirstSpeek = "我是上品健康小助手，我的名字叫小悠，我有什么可以帮助你的？";

    /**
     * Spoken by the recognizer's onError for error code 10118.
     */
    private String defaultNoSpeek = "我还没有听见您的声音，请先提出你的问题。";

    private String defaultNoNet = "没有检测到你的网络，请保持网络通畅。";

    /**
     * 初始化监听。
     */
    private InitListener initIatListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener initTtsListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // The greeting is spoken only on a success code; parameters are applied first so it
            // uses the same voice settings as later replies.
            if (code == ErrorCode.SUCCESS) {

                setTTSParam();
                mTts.startSpeaking(defaultfirstSpeek, mTtsListener);
            }
        }
    };

    /**
     * 初始化语音识别
     */
    private void initListener(Context context) {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // 初始化识别无UI识别对象
        mIat = SpeechRecognizer.createRecognizer(context, initIatListener);
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(context, initTtsListener);
    }

    /**
     * Resets and rebuilds the recognizer parameters: cloud engine, dictation domain, JSON results,
     * Chinese with the mandarin accent, both silence timeouts at 10000, and no punctuation in
     * results.
     */
    public void setRecognizerParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置引擎类型及返回结果格式
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // onResult depends on JSON results, reading the sn field from the raw string and passing
        // it to AIJsonParser for the text.
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // lag is fixed to "mandarin", so the else branch runs, setting zh_cn with mandarin as the
        // accent.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点 开始语音的等待时间
        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");

        // 设置语音后端点 语音结束的等待时间
        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");

        // 设置标点符号，设置为"0"返回结果无标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * 参数设置
     */
    private void setTTSParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");

        // 设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, "30");
        // 设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, "50");
        // 设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, "50");

        int type = 3;
        mTts.setParameter(SpeechConstant.STREAM_TYPE, String.valueOf(type));

        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Hands the screen back to the user when speaking ends, restoring the hold-to-speak
            // prompt and re-enabling the wave; an error also shows its plain description.
            describeTV.setText("按住说话");
            wave.setEnabled(true);
            if (error != null) {
                String errorMsg = error.getPlainDescription(true);
                Toast.makeText(AIActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };


    @Override
    protected void onDestroy() {
        // Releases both speech engines and stops the looping wave animation; each null check skips
        // an engine that was never created.
        super.onDestroy();
        // 退出时释放连接
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
        }
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
        if (waveAnimSet != null) {
            waveAnimSet.cancel();
        }
    }

    // 语音识别对象
    private SpeechRecognizer mIat;

    /**
     * 识别回调监听。
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        /**
         * 听写结果回调，完整的识别内容是多次结果的累加；isLast等于true 时提交识别内容。
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each call parses one fragment, stores it under its sn, then joins every stored
            // fragment in insertion order and shows the result. Only the call with isLast true
            // sends the transcript to getAISpeechMessage. For example, fragments "A" with sn 1 and
            // "B" with sn 2 display "AB" after the second call.
            Log.d("Result:", results.getResultString());

            // 显示
            String text = AIJsonParser.parseIatResult(results.getResultString());

            // sn stays null if the raw result is not valid JSON, and such fragments then share the
            // single null key in mIatResults.
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mIatResults.put(sn, text);

            StringBuffer resultBuffer = new StringBuffer();

            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            contentTV.setText(resultBuffer.toString());
            // 是否上传判断
            if (isLast) {
                getAISpeechMessage(resultBuffer.toString());
            }

        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            // Any recognizer error restores the prompt and re-enables the wave; code 10118 then
            // speaks defaultNoSpeek, codes 20001 to 20003 show the description in a toast, and
            // other codes add nothing.
            describeTV.setText("按住说话");
            wave.setEnabled(true);
            if (error.getErrorCode() == 10118) {
                // setTTSParam runs before every startSpeaking in this class, so each utterance
                // gets the same voice settings.
                setTTSParam();
                mTts.startSpeaking(defaultNoSpeek, mTtsListener);
            } else if (error.getErrorCode() == 20001 || error.getErrorCode() == 20002 || error.getErrorCode() == 20003) {
                String errorMsg = error.getPlainDescription(true);
                Toast.makeText(AIActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2,
                            Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int arg0, byte[] arg1) {

        }

        @Override
        public void onEndOfSpeech() {

        }
    };

    /**
     * Posts the final transcript as userSaid and disables the wave until a response arrives.
     * conversationId is added only when a previous reply exists, its type equals "1" and its id is
     * non-empty; otherwise the request goes without it.
     */
    public void getAISpeechMessage(String speekConent) {
        describeTV.setText("正在诊断..");
        wave.setEnabled(false);
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("userSaid", speekConent);
        if (aImessage != null) {
            if ("1".equals(aImessage.getType())) {
                if (!Tools.isEmpty(aImessage.getId())) {
                    params.put("conversationId", aImessage.getId());
                }
            }
        }
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, false, httpManager) {
            @Override
            public void onSuccess(String json) {
                // A valid reply replaces aImessage before speaking, so its type and id drive the
                // next request. A nonzero startSpeaking code means the text was not spoken, so the
                // wave is re-enabled here directly; on zero the text is shown and
                // mTtsListener.onCompleted re-enables the wave later.
                if (JsonParseUtil.isAIValidate(json)) {
                    aImessage = JsonParseUtil.getAImessage(json);
                    setTTSParam();
                    int code = mTts.startSpeaking(aImessage.getContent(), mTtsListener);
                    if (code != 0) {
                        describeTV.setText("按住说话");
                        wave.setEnabled(true);
                        String erroormsg = "不能识别,错误码: " + code;
                        Toast.makeText(AIActivity.this, erroormsg, Toast.LENGTH_SHORT).show();
                    } else {
                        AIcontentTV.setText(aImessage.getContent());
                    }
                } else {
                    // An invalid reply restores the prompt, re-enables the wave, and shows and
                    // logs the server's message.
                    describeTV.setText("按住说话");
                    wave.setEnabled(true);
                    Toast.makeText(AIActivity.this, JsonParseUtil.getMessage(json), Toast.LENGTH_LONG).show();
                    Log.v(Tag, JsonParseUtil.getMessage(json));
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                // A failed request restores the prompt and re-enables the wave so the user can try
                // again, and shows the failure code.
                describeTV.setText("按住说话");
                wave.setEnabled(true);
                Toast.makeText(AIActivity.this, "访问失败：" + code, Toast.LENGTH_SHORT).show();
            }
        };
        httpManager.post("http://203.0.113.10/api/ai/conversation.do", params, responseHandler);
    }

    /**
     * Collects every doctor parsed from the list response; its size decides whether the card is
     * hidden after parsing.
     */
    private List<DoctorInfo> doctorInfos = new ArrayList<>();

    /**
     * Posts the stored token and user id, then builds a DoctorInfo for each entry in the result
     * array. An entry whose doctorId matches the stored private doctor id becomes doctorInfo, and
     * the card shows its name and a rounded head image; with several matches the last one wins.
     */
    private void getDoctorListData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        map.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
        map.put("userId", LoginUserInfo.getInstance(this).getUserId());
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, true, httpManager) {
            @Override
            public void onSuccess(String content) {
                Log.i("doctorInfos===", content);
                try {
                    String privateDocId = LoginUserInfo.getInstance(AIActivity.this).getPrivateDoctorId();
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing result key throws JSONException, which is caught and printed, so
                    // super.onSuccess below still runs.
                    for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++) {
                        String name = jsonObject.getJSONArray("result").getJSONObject(i).optString("actualName");
                        String zhicheng = jsonObject.getJSONArray("result").getJSONObject(i).optString("departmentName");
                        String address = jsonObject.getJSONArray("result").getJSONObject(i).optString("hospitalName");
                        String wenZhengType = jsonObject.getJSONArray("result").getJSONObject(i).optString("isDefault");
                        String headePic = jsonObject.getJSONArray("result").getJSONObject(i).optString("photo");
                        // A missing or non-integer doctorId becomes -1, which matches only a
                        // stored id of "-1".
                        int doctorId = jsonObject.getJSONArray("result").getJSONObject(i).optInt("doctorId", -1);
                        String postTitleName = jsonObject.getJSONArray("result").getJSONObject(i).optString("postTitleName");
                        String docId = jsonObject.getJSONArray("result").getJSONObject(i).optString("myDoctorId");
                        String defaults = jsonObject.getJSONArray("result").getJSONObject(i).optString("isDefault");
                        DoctorInfo doctor = new DoctorInfo();
                        doctor.setHeadpic(headePic);
                        doctor.setName(name);
                        doctor.setDepartmentName(zhicheng);
                        doctor.setPostTitleName(postTitleName);
                        doctor.setHospital(address);
                        // The star rating is fixed at 3 rather than read from the response.
                        doctor.setEvaluateStar(3);
                        doctor.setDoctorId(doctorId);
                        doctor.setIdDefault(defaults);
                        doctor.setDocId(docId);
                        doctor.setConsultation_type(wenZhengType);
                        doctorInfos.add(doctor);
                        // Ids are compared as strings: doctorId 42 becomes "42", which matches a
                        // stored "42" but not "042".
                        if (!Tools.isEmpty(privateDocId) && privateDocId.equals(doctor.getDoctorId() + "")) {
                            doctorInfo = doctor;
                            toPrivateDoclayout.setVisibility(View.VISIBLE);
                            String privateDocHead = doctor.getHeadpic();
                            privateDocNameTV.setText("我的私人医生-"+doctor.getName());
                            ShangPinApplication.getImageLoader().displayImage(privateDocHead, privateDocHeadImage, UniversalImageLoaderOptions
                                    .getRoundedOptions(R.drawable.face_yisheng));
                        }

                    }
                    // Hides the card only for an empty array; a non-empty list with no match
                    // leaves the card as initView set it, hidden.
                    if (doctorInfos.size() == 0) {
                        toPrivateDoclayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String method, String code, String err) {
                super.onFailure(statusCode, method, code, err);
            }
        };
        httpManager.post("http://203.0.113.10/api/user/myserve/getMyPrivateDoctorList.do", map, responseHandler);
    }

    @Override
    public void onClick(View v) {
        // rightBtn is the only view given this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.rightBtn:
                finish();
                break;
            default:
                break;
        }
    }
    @SuppressLint("NewApi")
    private void showSystemUI() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#00000000"));
            ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是 ContentView 的第一个子 View
                ViewCompat.setFitsSystemWindows(mChildView, false);

            }

            // 顶部留出状态栏高度
            final View RootVoew = findViewById(R.id.rootLayout);
            // Keeps the existing left, right and bottom padding and replaces only the top, which
            // becomes 0 if the height lookup fails.
            RootVoew.setPadding(RootVoew.getPaddingLeft(),
                    getStatusBarHeight(this),
                    RootVoew.getPaddingRight(),
                    RootVoew.getPaddingBottom()
            );

        }
    }

    /**
     * Reads the status_bar_height id from the platform's internal R$dimen class by reflection and
     * converts it to pixels with getDimensionPixelSize; any exception is printed and 0 is
     * returned, leaving no top padding.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(object).toString());
            result = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
