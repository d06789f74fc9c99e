/*
 * Shows the user's private doctors in a pull-to-refresh list and lets the user pick one as the
 * default doctor. assignViews builds the list and adapter, then getDoctorListData posts the stored
 * tokenId and userId and rebuilds the shared doctorList from the "result" array. Ticking a row's
 * checkbox stores the row in selectedPosition, shows the progress dialog and calls
 * setDefaulDoctor. That request reports back through the handler, which marks the default doctor,
 * stores its id in LoginUserInfo, broadcasts "selectmydoctor" and redraws the rows. The adapter
 * reads the same list object that the parser fills, so each parse must be followed by
 * notifyDataSetChanged.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.RecommendDoctorActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not itself an Activity: it is built with a Context and must be given a view through assignViews
 * before any refresh, because listView and adapter are created there.
 */
public class MyDoctorListActicity {

    /**
     * Raw list that is only emptied in assignViews when doctorList already holds entries.
     */
    private List beSelectedData = new ArrayList();
    private PullToRefreshListView listView;
    /**
     * Created by a checkbox click and dismissed when the set-default request ends.
     */
    private ProgressDialog dialog = null;
    /**
     * The adapter keeps this same list object, so the clear and add calls in getDoctorListData
     * change what the rows show once the adapter is notified.
     */
    private List<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
    private Context mContext;
    MyPrivateDoctorAdapter adapter;
    /**
     * Row index saved by the checkbox click. The handler reads it later to know which doctor
     * became the default.
     */
    private int selectedPosition;
    /**
     * Handler(Callback) runs on the looper of the thread that builds this object. Message 0 means
     * the server accepted the new default doctor, and message 1 means it returned a code other
     * than 10000.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Clears the flag on every doctor first, so that only the chosen row is "1" and
                // only its checkbox stays ticked after the redraw.
                for (DoctorInfo info : doctorList) {
                    info.setIdDefault("0");
                }
                doctorList.get(selectedPosition).setIdDefault("1");
                // The int doctorId is stored as text, the same form getDoctorListData writes when
                // the server marks a doctor as default.
                LoginUserInfo.getInstance(mContext).setPrivateDoctorId(doctorList.get(selectedPosition).getDoctorId() + "");
                Intent intent=new Intent();
                intent.setAction("selectmydoctor");
                mContext.sendBroadcast(intent);
                adapter.notifyDataSetChanged();
            }
            if (msg.what == 1) {
                Toast.makeText(mContext, "设置失败", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    public MyDoctorListActicity(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Maps each row index to false. It is rebuilt only in assignViews and only when doctorList is
     * non-empty at that moment.
     */
    private Map<Integer, Boolean> isSelected;


    public void assignViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Only the pull from the top of the list is enabled, and it reloads the whole list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        View nullLayout = LayoutInflater.from(mContext).inflate(R.layout.null_layout, null);
        listView.setEmptyView(nullLayout);
        adapter = new MyPrivateDoctorAdapter(mContext, doctorList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDoctorListData(false);
            }
        });
        // The first load passes true as the isShow flag to HttpResponseHandler. Pull-to-refresh
        // passes false.
        getDoctorListData(true);
        // Runs right after the load call. If doctorList is empty at this point, isSelected and
        // beSelectedData are left unchanged.
        if (doctorList != null && doctorList.size() != 0) {
            if (isSelected != null) {
                isSelected = null;
            }
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < doctorList.size(); i++) {
                isSelected.put(i, false);
            }
            if (beSelectedData.size() > 0) {
                beSelectedData.clear();
            }
        }
    }

    /**
     * Ends the pull-to-refresh spinner. It needs listView from assignViews.
     */
    private void completeOnRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Public entry for a reload. isShow is handed to HttpResponseHandler unchanged.
     */
    public void onRefreshloading(boolean isShow) {

        getDoctorListData(isShow);
    }

    private void getDoctorListData(boolean isShow) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        // A missing saved value is sent as an empty string, and the same applies to userId below.
        params.put("tokenId", mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("tokenId", ""));

        params.put("userId", mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", ""));
        HttpResponseHandler responseHandler = new HttpResponseHandler(mContext, isShow, httpManager) {
            @Override
            public void onSuccess(String content) {
                Log.i("two===", content);
                try {
                    JSONObject obj = new JSONObject(content);

                    // Clearing before parsing means a JSONException partway through leaves only
                    // the entries already parsed. For example, if the third entry has no "photo",
                    // the list keeps the first two and the parse-failure toast appears.
                    doctorList.clear();
                    for (int i = 0; i < obj.getJSONArray("result").length(); i++) {
                        String name = obj.getJSONArray("result").getJSONObject(i).getString("actualName");
                        String departmentName = obj.getJSONArray("result").getJSONObject(i).getString("departmentName");
                        String hospitalName = obj.getJSONArray("result").getJSONObject(i).getString("hospitalName");
                        // Reads the same "isDefault" key as isDefault below, so the consultation
                        // type and the default flag always hold the same string.
                        String consultationType = obj.getJSONArray("result").getJSONObject(i).getString("isDefault");
                        String headPic = obj.getJSONArray("result").getJSONObject(i).getString("photo");
                        int doctorId = obj.getJSONArray("result").getJSONObject(i).getInt("doctorId");
                        String postTitleName = obj.getJSONArray("result").getJSONObject(i).getString("postTitleName");
                        // myDoctorId is the id sent to setDefaulDoctor. The int doctorId is the
                        // one used to open a doctor's profile.
                        String docId = obj.getJSONArray("result").getJSONObject(i).getString("myDoctorId");
                        Log.i("docId==", docId);
                        String isDefault = obj.getJSONArray("result").getJSONObject(i).getString("isDefault");
                        String beginDate = obj.getJSONArray("result").getJSONObject(i).getString("beginDate");
                        String endDate = obj.getJSONArray("result").getJSONObject(i).getString("endDate");
                        // optInt yields 0 when the key is missing or not a number, so such entries
                        // count as not free and as not status 1.
                        int isFree = obj.getJSONArray("result").getJSONObject(i).optInt("isFree");
                        int status = obj.getJSONArray("result").getJSONObject(i).optInt("status");
                        Log.i("私人医生设置成功后：：：", name + "****" + consultationType + "***" + isDefault);
                        DoctorInfo model = new DoctorInfo();
                        model.setHeadpic(headPic);
                        model.setName(name);
                        model.setDepartmentName(departmentName);
                        model.setPostTitleName(postTitleName);
                        model.setHospital(hospitalName);
                        // Every doctor gets a fixed rating of 3 rather than a value from the
                        // response.
                        model.setEvaluateStar(3);
                        model.setDoctorId(doctorId);
                        // Any value other than "0" counts as default. If several entries qualify,
                        // the last one parsed is the id left in LoginUserInfo.
                        if (!isDefault.equals("0")) {
                            LoginUserInfo.getInstance(MyDoctorListActicity.this.mContext).setPrivateDoctorId(doctorId + "");
                        }
                        model.setIdDefault(isDefault);
                        model.setDocId(docId);
                        model.setBeginDate(beginDate);
                        model.setEndDate(endDate);
                        model.setIsFree(isFree);
                        model.setStatus(status);
                        model.setConsultation_type(consultationType);
                        doctorList.add(model);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped whether parsing succeeded or threw.
                completeOnRefresh();
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int error_code, String error_type, String error_msg, String content) {
                Toast.makeText(mContext, "网络错误！", Toast.LENGTH_SHORT).show();
                super.onFailure(error_code, error_type, error_msg, content);
                completeOnRefresh();
            }
        };
        // The list is fetched through HttpManager, while setDefaulDoctor posts through its own
        // AsyncHttpClient.
        httpManager.post("http://203.0.113.10/shangpin/user/myserve/getMyPrivateDoctorList.do", params, responseHandler);
    }

    /**
     * Sends userId and the row's myDoctorId. A body code of "10000" counts as success and posts
     * message 0. Any other code dismisses the dialog and posts message 1. A transport failure only
     * shows a toast and dismisses the dialog, so neither doctorList nor the stored id changes.
     */
    public void setDefaulDoctor(String id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", ""));
        Log.i("user===", mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", ""));
        params.put("myDoctorId", id);
        client.post(ApiConstants.SET_DEFAUL_DOCTOR, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The result comes from the JSON "code" field, not from the HTTP status.
                if ("10000".equals(response.optString("code"))) {
                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    handler.sendEmptyMessage(0);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Draws one row per DoctorInfo and wires three click targets: the checkbox sets the default,
     * the row opens the doctor's profile, and the change-doctor text opens the recommendation
     * screen.
     */
    public class MyPrivateDoctorAdapter extends BaseAdapter {
        private List<DoctorInfo> data;
        private Context context;//运行上下文

        public MyPrivateDoctorAdapter(Context _context, List<DoctorInfo> _data) {
            this.context = _context;
            this.data = _data;
        }

        @Override
        public int getCount() {
            return data.size();
        }//总的数据个数


        @Override
        public DoctorInfo getItem(int position) {
            return data.get(position);
        }//获取某个位置position的数据

        @Override
        public long getItemId(int position) {
            return position;
        }//获取唯一标识某个数据的id，这里返回position作为其id

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {//每个item的View

            ViewHolder holder;
            // Rows are inflated once and then recycled. The ViewHolder in the tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_private_doctor, null);
                holder = new ViewHolder();
                holder.headPic = (CircleImage) convertView.findViewById(R.id.doctor_list_head_pic);
                holder.nameTv = (TextView) convertView.findViewById(R.id.doctor_list_name);
                holder.professionTv = (TextView) convertView.findViewById(R.id.doctor_list_profession);
                holder.hospitalTv = (TextView) convertView.findViewById(R.id.doctor_list_hospital);
                holder.startToEndTimeTV = (TextView) convertView.findViewById(R.id.startToEndTimeTV);
                holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.timeLayout);
                // Set only when a row is inflated. No later branch hides timeLayout, so it stays
                // visible on recycled rows.
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb_my_private_doctor);
                holder.stateTV = (TextView) convertView.findViewById(R.id.stateTV);
                holder.changeDocTV = (TextView) convertView.findViewById(R.id.changeDocTV);
                holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.change_doc_layout = (LinearLayout) convertView.findViewById(R.id.change_doc_layout);
                // 为view设置标签
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            final DoctorInfo model = data.get(position);
            // isFree and status pick one of four states. Free and status 1 shows the free tag and
            // layout1. Free with another status shows the expired tag and the change-doctor
            // layout. Paid and status 1 hides the tag and shows layout1. Paid with another status
            // shows the expired tag and hides both layouts.
            if (model.getIsFree() == 1) {
                holder.stateTV.setVisibility(View.VISIBLE);
                if (model.getStatus() == 1) {
                    //未过期
                    holder.stateTV.setText("免费");
                    holder.stateTV.setBackgroundResource(R.drawable.shape_text_background_assist7);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.change_doc_layout.setVisibility(View.GONE);
                } else {
                    holder.stateTV.setText("已过期");
                    holder.stateTV.setBackgroundResource(R.drawable.shape_text_background_assist6);
                    holder.layout1.setVisibility(View.GONE);
                    holder.change_doc_layout.setVisibility(View.VISIBLE);
                }
            } else {
                //未过期
                if(model.getStatus()==1){
                    // Every branch sets visibility on stateTV, layout1 and change_doc_layout, so a
                    // recycled row never keeps the previous row's state.
                    holder.stateTV.setBackgroundResource(R.drawable.shape_text_background_assist7);
                    holder.stateTV.setVisibility(View.GONE);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.change_doc_layout.setVisibility(View.GONE);
                }else{
                    holder.stateTV.setVisibility(View.VISIBLE);
                    holder.stateTV.setText("已过期");
                    holder.stateTV.setBackgroundResource(R.drawable.shape_text_background_assist6);
                    holder.layout1.setVisibility(View.GONE);
                    holder.change_doc_layout.setVisibility(View.GONE);
                }
            }

            ImageLoader mImageLoader = ImageLoader.getInstance();
            // The display options are rebuilt on each getView call. An empty or failed photo URL
            // shows default_image.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_image) // resource
                    // or
                    // drawable
                    .showImageOnFail(R.drawable.default_image)
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
            mImageLoader.displayImage(model.getHeadpic(), holder.headPic, options);
            holder.nameTv.setText(model.getName());
            if (!Tools.isEmpty(model.getPostTitleName())) {
                holder.professionTv.setText(model.getPostTitleName());
            } else {
                holder.professionTv.setText("");
            }
            if (!Tools.isEmpty(model.getHospital())) {
                // The department name is shown only when a hospital name is present.
                holder.hospitalTv.setText(model.getDepartmentName() + "  " + model.getHospital());
            } else {
                holder.hospitalTv.setText("");
            }
            try {
                holder.startToEndTimeTV.setText("服务时间: " + model.getBeginDate() + " 到 " + model.getEndDate());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Only the exact string "0" leaves the box unticked. Any other value, such as "1",
            // ticks it.
            if (model.getIdDefault().equals("0")) {
                holder.cb.setChecked(false);
            } else {
                holder.cb.setChecked(true);
            }
            Log.i("doc====", (doctorList.get(position).getDocId()));
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so each checkbox remembers its own row when
                    // clicked later.
                    selectedPosition = position;
                    dialog = ProgressDialog.show(mContext, null, "数据加载中，请等待...");
                    // Sends docId (myDoctorId), not the int doctorId used for the profile screen.
                    setDefaulDoctor(data.get(position).getDocId());
                    Log.i("1100", data.get(position).getDocId());
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开明星医生信息界面
                    Intent intent =new Intent(mContext,StarDoctorInfoActivity.class);
                    // doctorId goes into the intent as an int extra, and the name as a String
                    // extra.
                    intent.putExtra("doctorId",model.getDoctorId());
                    intent.putExtra("doctorName",model.getName());
                    mContext.startActivity(intent);
                }
            });

            holder.changeDocTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, RecommendDoctorActivity.class);
                    // The boolean extra isChangeDoc is set to true before RecommendDoctorActivity
                    // is opened.
                    intent.putExtra("isChangeDoc",true);
                    mContext.startActivity(intent);
                }
            });

            return convertView;

        }
    }

    /**
     * Holds one row's child views so that recycled rows skip the lookups.
     */
    public class ViewHolder {
        public CircleImage headPic;
        public TextView nameTv;
        public TextView professionTv;
        public TextView startToEndTimeTV;
        public TextView hospitalTv;
        public CheckBox cb;

        public TextView stateTV, changeDocTV;
        public LinearLayout layout1, change_doc_layout;
        public RelativeLayout timeLayout;
    }

}
