/*
 * Message-notification settings screen with three toggles: receiving messages, sound and
 * vibration. Their starting states come from the "setting" preferences and are on when a key is
 * absent. onClick flips the in-memory flag, the image's selected state and the matching
 * LoginUserInfo setting. onDestroy writes the three flags back to "setting".
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener{

    private SharedPreferences settingPreferences;

    /**
     * In-memory toggle states, used as the source of truth between onCreate and onDestroy; they
     * are written to storage only in onDestroy.
     */
    private boolean switch_message_status, switch_vibration_status, switch_voice_status;
    private ImageView switch_message, switch_vibration, switch_voice;
    /**
     * A single editor, opened in onCreate and reused in onDestroy to save the flags.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);

        settingPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        editor = settingPreferences.edit();
        // Flags must be loaded before initView, which copies each one into the selected state of
        // its switch image.
        initSwitchStatus();
        initView();
    }

    private void initView() {
        switch_message = (ImageView) findViewById(R.id.switch_message_send);
        switch_vibration = (ImageView) findViewById(R.id.switch_vibration);
        switch_voice = (ImageView) findViewById(R.id.switch_voice);

        switch_message.setSelected(switch_message_status);
        switch_vibration.setSelected(switch_vibration_status);
        switch_voice.setSelected(switch_voice_status);


        switch_message.setOnClickListener(this);
        switch_vibration.setOnClickListener(this);
        switch_voice.setOnClickListener(this);
    }

    private void initSwitchStatus() {
        // The contains check and the default of true both make a missing key read as on, so only a
        // stored false turns a toggle off; on a fresh install all three start as true.
        switch_message_status = (!settingPreferences.contains("isReceiveMessage")) || settingPreferences.getBoolean("isReceiveMessage", true);
        switch_voice_status = (!settingPreferences.contains("isVoiceOn")) || settingPreferences.getBoolean("isVoiceOn", true);
        switch_vibration_status = (!settingPreferences.contains("isVibrationOn")) || settingPreferences.getBoolean("isVibrationOn", true);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MessageSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleBackground(getResources().getColor(R.color.title_bg_color));
        setTitleText("消息设置");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saved only when the activity is destroyed, and apply() writes asynchronously.
        editor.putBoolean("isReceiveMessage", switch_message_status);
        editor.putBoolean("isVoiceOn", switch_voice_status);
        editor.putBoolean("isVibrationOn", switch_vibration_status);
        editor.apply();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.switch_message_send:
                switch_message_status = !switch_message_status;
                switch_message.setSelected(switch_message_status);
                // LoginUserInfo receives inverted values: on is passed as 0 and off as 1. Voice
                // and vibration below follow the same mapping.
                if(switch_message_status){
                    LoginUserInfo.getInstance(this).setSwitchMessageStatus(0);
                    Log.i("****","*****1****");
                }else{
                    LoginUserInfo.getInstance(this).setSwitchMessageStatus(1);
                    Log.i("****","*****2****");
                }
                break;

            case R.id.switch_voice:
                switch_voice_status = !switch_voice_status;
                switch_voice.setSelected(switch_voice_status);
                if(switch_voice_status){
                    LoginUserInfo.getInstance(this).setSwitchVoice(0);
                    Log.i("****","*****3****");
                }else{
                    LoginUserInfo.getInstance(this).setSwitchVoice(1);
                    Log.i("****","*****4****");
                }
                break;
            case R.id.switch_vibration:
                switch_vibration_status = !switch_vibration_status;
                switch_vibration.setSelected(switch_vibration_status);
                if(switch_vibration_status){
                    LoginUserInfo.getInstance(this).setSwitchvibration(0);
                    Log.i("****","*****5****");
                }else{
                    LoginUserInfo.getInstance(this).setSwitchvibration(1);
                    Log.i("****","****6*****");
                }
                break;
        }

    }
}
