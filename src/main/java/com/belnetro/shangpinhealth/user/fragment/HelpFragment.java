/*
 * Loads the current rescue subject from the server and shows its images in a horizontal list; taps
 * on the list or on two header images open the donation details screen. onCreateView registers a
 * receiver for the "refresh_data" broadcast, creates a main-looper handler, finds the views and
 * starts the request through getData. A response that parses stores a HelpHomeBean in the shared
 * bean field and posts message 0, and the handler then builds the adapter and click listeners from
 * that bean. The same path runs again each time the broadcast arrives, and onDestroy unregisters
 * the receiver.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.help.DonationRaiseDetailsActivity;
import com.belnetro.shangpinhealth.user.adapter.HelpAdapter;
import com.belnetro.shangpinhealth.user.bean.HelpHomeBean;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment {
    private View view;
    private Context mContext;
    private HorizontalListView horizontalListView;
    private static final String TAG = "HelpFragment";
    private ImageLoader loader;
    private DisplayImageOptions options;
    private HelpHomeBean bean;
    private ImageView img_jiuzhutou;
    private HelpAdapter adapter;
    private ImageView img_jiuzhu_zhaopian;
    /**
     * Created on the main looper so the response callback can hand the parsed bean over to UI work
     * through a message.
     */
    private MyHandler myHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_help, null);
        // Registered against the activity context, so the receiver outlives the view and is
        // removed only in onDestroy.
        registerBoradcastReceiver();
        // Must exist before initData runs, because the response started by getData posts to it.
        myHandler = new MyHandler(mContext.getMainLooper());
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        horizontalListView = (HorizontalListView) view.findViewById(R.id.recycler_view);
        img_jiuzhutou = (ImageView) view.findViewById(R.id.img_jiuzhutou);
        img_jiuzhu_zhaopian = (ImageView) view.findViewById(R.id.img_jiuzhu_zhaopian);
    }

    private void initData() {
        loader = ImageLoader.getInstance();
        // Sets a placeholder image for empty URIs and failed loads, and keeps loaded images in the
        // memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).cacheInMemory(true).resetViewBeforeLoading(false)
                .build();
        getData();
    }

    private void initListener() {
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, DonationRaiseDetailsActivity.class);
                // Every tap, whatever the position, sends the same rescue-apply data from the
                // latest loaded bean.
                intent.putExtra("data", bean.getRescueApply());
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化数据
     */
    public void getData() {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams = new RequestParams();
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(mContext, true, httpManager) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // Only a code of "10000" leads to parsing the result object. Any other code
                    // shows the server's message as a long toast, and a JSON error is only
                    // printed.
                    if (json.getString("code").equals("10000")) {
                        final JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject != null) {
                            bean = new HelpHomeBean(jsonObject);
                            // Sends what = 0, the only case the handler acts on, so the views are
                            // updated there rather than in this callback.
                            Message message = myHandler.obtainMessage();
                            message.what = 0;
                            myHandler.sendMessage(message);
                        }
                    } else {
                        Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(jsonStr);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                // Shows the raw json argument, not msg, to the user.
                Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                super.onFailure(statusCode, code, msg, json);
            }
        };
        httpManager.post(ApiConstants.GETCURRENTRESCUESUBJECT, requestParams, httpResponseHandler);
    }


    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A response can arrive after the fragment has left its activity; in that case
                    // nothing is updated.
                    if (getActivity() == null) {
                        break;
                    }
                    // The handler already runs on the main looper, so runOnUiThread runs the block
                    // at once on that thread.
                    if (bean.getRescueSubject() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new adapter is built for each response, so a refresh replaces
                                // the images rather than appending to them.
                                adapter = new HelpAdapter(mContext, bean.getRescueSubject().getImageList());
                                horizontalListView.setAdapter(adapter);
                                horizontalListView.setVisibility(View.VISIBLE);
                                // Both header images open the same details screen with the same
                                // extra as the list items.
                                img_jiuzhutou.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DonationRaiseDetailsActivity.class);
                                        intent.putExtra("data", bean.getRescueApply());
                                        startActivity(intent);
                                    }
                                });
                                img_jiuzhu_zhaopian.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, DonationRaiseDetailsActivity.class);
                                        intent.putExtra("data", bean.getRescueApply());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else {
                        Log.e(TAG, "bean 对象为空");
                    }
                    break;
            }
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only "refresh_data", so that is the only action expected here.
            // It reruns getData, whose response rebuilds the list.
            switch (action) {
                case "refresh_data":
                    getData();
                    break;
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh_data");
        mContext.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastReceiver is assigned in its initializer and never reassigned, so this check
        // always passes. The receiver registered in onCreateView is removed through the same
        // activity context.
        if (broadcastReceiver != null) {
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }
}
