/*
 * Base screen for the app's activities. onCreate registers each instance in the static
 * allActivityList and on the ScreenManager stack, and onDestroy removes it from both. On start it
 * binds an optional title bar with a left back area, a center title and right text or an image,
 * then calls the canSetTitle hook, which subclasses override to fill the bar. The title setters
 * only work once that binding has found the bar. Every onResume checks connectivity and offers a
 * dialog that leads to system settings, and getDicts fetches dictionary entries over HTTP and
 * reports them through BaseActivityOnBack.
 */
package com.belnetro.shangpinhealth.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.Dictionaries;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.DisplayUtility;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.ScreenManager;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Shared by all subclasses in registration order, so the last element is the most recently
     * created activity not yet destroyed.
     */
    public static List<Activity> allActivityList = new ArrayList<Activity>();
    private   TextView backText;
    private RelativeLayout titleLayout;
    private TextView titleTextView;
    private RelativeLayout rightLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout centerLayout;
    private TextView rightTextView;
    private Boolean canExit = false;
    private ImageView backButton;
    private ImageView rightImageView;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            canExit = false;
            return true;
        }
    });
    private final String TAG = BaseActivity.class.getSimpleName();
    private int titleHeight = 0;
    private DisplayMetrics dm = null;


    /**
     * Set in onCreate and never reset, so onStart always goes on to title setup once the activity
     * exists.
     */
    private boolean isCreate = false;
        @Override
    protected void onCreate(Bundle arg0) {
        addActivity();
        // Must be requested before any content is added, which is why it precedes super.onCreate
        // and any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
            MLog.i(TAG, "onCreate "+this);
        isCreate = true;
        /** 将Activity保存到堆栈 **/
        ScreenManager.getScreenManager().pushActivity(this);

        DisplayMetrics dm = Tools.getDM(this);
            MLog.i(TAG,"screen resolution:" + dm.heightPixels + "x" + dm.widthPixels);
            // Refreshes the shared display metrics each time an activity is created, including
            // when the system recreates it.
            DisplayUtility.instance().updateDisplayMetrics(this);

    }

    protected void addActivity() {
        allActivityList.add(this);
    }

    /**
     * Finishes every registered activity and empties the list. Entries otherwise leave only in
     * onDestroy, so clearing here empties the list at once, and the later removals find nothing
     * left.
     */
    protected static void finishAllActivity() {
        for (Activity a : allActivityList) {
            a.finish();
        }
        allActivityList.clear();
    }

    /**
     * Finishes the most recently added activity without removing it; it leaves the list when its
     * onDestroy runs. An empty list throws IndexOutOfBoundsException.
     */
    protected static void finishOneActivity() {
        allActivityList.get(allActivityList.size() - 1).finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MLog.i(TAG, "onStart "+this);
        // initTitle runs on every start but looks up views only the first time. canSetTitle is
        // invoked on each start, so subclass titles are reapplied whenever the screen returns to
        // the foreground.
        if (isCreate) {
            initTitle();
            canSetTitle();
        }
    }

    public void canSetTitle() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i(TAG, "onResume "+this);
        // Checked on every resume, so the dialog reappears each time the user comes back while
        // still offline.
        if (!Tools.isNetworkConnected(this)) {
                NetError();
        }
    }

    private void NetError() {
        String title = getResources().getString(R.string.no_network);
        // Confirm opens the system settings; the cancel callback does nothing here.
        DialogManage.AlertBtnClickListener listener = new DialogManage.AlertBtnClickListener() {
            @Override
            public void cancelClick(boolean ShowProgress) {
            }

            @Override
            public void buttonClick(boolean ShowProgress) {
                Tools.toSystemSetting(BaseActivity.this);
            }
        };
        DialogManage.showErrorDialog(BaseActivity.this, title, listener);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        MLog.i(TAG, "onRestart "+this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.i(TAG, "onPause "+this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.i(TAG, "onStop "+this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.i(TAG, "onDestroy "+this);
        // Removed here rather than in the finish helpers, so the list reflects only activities not
        // yet destroyed.
        allActivityList.remove(this);
        /** 将Activity从堆栈移除 **/
        ScreenManager.getScreenManager().popActivity(this);
    }


    private void initTitle() {
        dm = Tools.getDM(this);

        // Views are looked up once. A layout without title_layout leaves all title fields null,
        // and the title setters below would then throw NullPointerException.
        if (titleLayout == null) {
            titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
            if (titleLayout == null) {
                return;
            }
            backButton = (ImageView) findViewById(R.id.title_back_iv);
            backText = (TextView) findViewById(R.id.title_back_tv);
            titleTextView = (TextView) findViewById(R.id.title_text);
            rightTextView = (TextView) findViewById(R.id.title_right_text);
            rightImageView = (ImageView) findViewById(R.id.title_right_image);
            rightLayout = (RelativeLayout) findViewById(R.id.title_right_layout);
            leftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
            centerLayout = (RelativeLayout) findViewById(R.id.title_center_layout);
             // A freshly bound bar starts with a visible left area that finishes the activity when
             // tapped.
             setLeftClickBack();
            setLeftButtonVisiable(true);

        }
    }


    /**
     * Gives the right area the same width as the left so the center area stays horizontally
     * centered.
     */
    private void asyncRightLayoutWidth(int width) {
        ViewGroup.LayoutParams layoutParams = rightLayout.getLayoutParams();
        layoutParams.width = width;
        rightLayout.setLayoutParams(layoutParams);
    }

    private void listenLeftWidthChange() {
        // Runs once on the next pre-draw, when the left area has been measured. The listener
        // removes itself so later redraws do not keep resizing the right area. For example, a 120
        // px wide left area makes the right area 120 px.
        leftLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = leftLayout.getWidth();
                MLog.i(TAG, "bbbbb leftlayout width=" + width);
                asyncRightLayoutWidth(width);
                leftLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

    }


    public void setLeftButtonVisiable(boolean vis) {
        if (vis) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.INVISIBLE);		//设置它INVISIBLE 可以保持左中右 按钮的宽度一致
        }
    }

    public void setLeftText(String str) {
        backText.setText(str);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * Restores the default behaviour, where tapping the left area calls back() and so finish().
     */
    public void setLeftClickBack() {
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void setTitleBackground(int color) {
        titleLayout.setBackgroundColor(color);
    }

    public void setTitleText(int resId) {
        titleTextView.setText(resId);
    }

    /**
     * Unlike setTitleText, this overload also schedules the one-time right-width sync, so titles
     * set through it keep the center balanced.
     */
    @Override
    public void setTitle(int resId) {
        titleTextView.setText(resId);
        listenLeftWidthChange();
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }


    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setRightLayoutVisiable(boolean vis) {
        if (vis) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Showing the image hides the text with GONE so it takes no space, and also makes the right
     * area visible.
     */
    public void setRightImage(int imageId) {
        setRightLayoutVisiable(true);
        rightTextView.setVisibility(View.GONE);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(imageId);
    }
    /**
     * Unlike setRightImage, this leaves the text view and the right area's visibility untouched.
     */
    public void setRightImageVisiable(boolean vis) {
        if (vis) {
        rightImageView.setVisibility(View.VISIBLE);
    } else {
        rightImageView.setVisibility(View.INVISIBLE);
    }
    }
    /**
     * Mirror of setRightImage: shows the text and hides the image with GONE.
     */
    public void setRightText(int resId) {
        setRightLayoutVisiable(true);
        rightTextView.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.GONE);
        rightTextView.setText(resId);
    }

    public void setRightText(String text) {
        setRightLayoutVisiable(true);
        rightTextView.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.GONE);
        rightTextView.setText(text);
    }

    /**
     * Replaces all current children of the right area with the given view and shows the area.
     */
    public void setRightLayout(View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view);
        setRightLayoutVisiable(true);
    }
    public void setCenterLayout(View view) {
        centerLayout.removeAllViews();
        centerLayout.addView(view);
    }

    /**
     * Forces the left area visible before replacing its children; the click listener set on the
     * layout itself is kept.
     */
    public void setLeftLayout(View view) {
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.removeAllViews();
        leftLayout.addView(view);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    /**
     * Appends to the center area without removing its existing children. The padding values are in
     * pixels and widen the bar's right inset.
     */
    public void setSearchLayout(View view) {
        titleLayout.setPadding(5, 0, 15, 0);
        centerLayout.addView(view);
    }

    /**
     * Same as setSearchLayout but leaves the title bar's padding unchanged.
     */
    public void setSearchLayout1(View view) {
        centerLayout.addView(view);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void back() {
        finish();
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * Callback for getDicts. Succes receives the parsed List of Dictionaries typed as Object, so
     * callers must cast it. Fail carries no detail because the message has already been shown as a
     * toast.
     */
    public interface BaseActivityOnBack {
        public void Succes(Object O);
        public void Fail();
    }

    /**
     * Maps each entry to its dictItem in the same order. For example, entries with items A and B
     * give {A, B}, and an empty list gives an empty array.
     */
    public String[] DictionariesListToStrArray(List<Dictionaries> dictionaries)
    {
        String []s =new String[dictionaries.size()];
        for(int i=0;i<dictionaries.size();i++)
        {
            s[i]=dictionaries.get(i).getDictItem();
        }
   return s;
    }


    /**
     * Sends type as the only request parameter; the outcome reaches the caller only through
     * baseActivityOnBack.
     */
    public void getDicts(int type,final BaseActivityOnBack baseActivityOnBack)
    {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        String url = "http://203.0.113.1/shangpin/common/dict/list.do";
        params.put("type", type);
        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseActivity.this, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A response can arrive successfully yet carry a server-side error. That case is
                // shown as a toast and reported as Fail, not Succes.
                if (JsonParseUtil.isValidate(json)) {
                List<Dictionaries> list =JsonParseUtil.getDictionaries(json);
                    baseActivityOnBack.Succes(list);
                } else {
                    ToastUtil.showLongToast(BaseActivity.this, JsonParseUtil.getMessage(json));
                    baseActivityOnBack.Fail();
                }

            }

            @Override
            public void onFailure(int statusCode, String throwable, String content, String json) {
                super.onFailure(statusCode, throwable, content, json);
                // Transport or HTTP errors also report Fail, after a toast of whatever message
                // JsonParseUtil extracts from the body.
                ToastUtil.showLongToast(BaseActivity.this, JsonParseUtil.getMessage(json));
                baseActivityOnBack.Fail();
            }
        };
        httpManager.post(url, params, responseHandler);
    }
}
