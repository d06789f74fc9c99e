/*
 * Lists service orders as doctor rows in the item_list_doctor layout, adding appointment time,
 * order time and a status label. getView reuses rows through a ViewHolder kept in the view tag and
 * calls initView with the DoctorInfo at that position. initView fills the plain text fields first.
 * It then derives the status label and its colour from three codes in turn: pay status, then order
 * status, then service status. Each later code is consulted only when the earlier one allows it,
 * so one label comes from one path through that chain.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyServiceListAdapter extends BaseAdapter {
    public static int NOTSINGLE = 1;
    public static int SINGLEONE = 2;
    public static int SINGLETWO = 3;
    public static int COMPLETE = 4;
    private List<DoctorInfo> list;
    private Context context;
    private int serverType;

    public MyServiceListAdapter(List<DoctorInfo> list, Context context, int serverType) {
        super();
        this.list = list;
        this.context = context;
        this.serverType = serverType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_doctor, null);
            holder = new ViewHolder();
            // setHolder looks up all ten child views once per inflated row; reused rows skip the
            // lookups.
            holder.setHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("1111", list.size() + "");
        // initView rewrites every text field on each bind, so stale text from a reused row is
        // cleared. Only the status colour can carry over, as noted below.
        holder.initView(list.get(position));


        return convertView;
    }

    class ViewHolder {
        public CircleImage headPic;
        public TextView nameTv;
        public TextView professionTv;
        public TextView positionTv;
        public TextView hospitalTv;
        public TextView consultation_type;
        public TextView order_status;
        public TextView yyTime;
        public TextView OrderTime;
        public LinearLayout ll_null;

        public void setHolder(View view) {
            headPic = (CircleImage) view.findViewById(R.id.doctor_list_head_pic);
            nameTv = (TextView) view.findViewById(R.id.doctor_list_name);
            professionTv = (TextView) view.findViewById(R.id.doctor_list_profession);
            positionTv = (TextView) view.findViewById(R.id.doctor_list_position);
            hospitalTv = (TextView) view.findViewById(R.id.doctor_list_hospital);
            consultation_type = (TextView) view.findViewById(R.id.consultation_type);
            order_status = (TextView) view.findViewById(R.id.order_status);
            yyTime = (TextView) view.findViewById(R.id.yyTime);
            OrderTime = (TextView) view.findViewById(R.id.OrderTime);
            ll_null = (LinearLayout) view.findViewById(R.id.ll_null);

        }

        public void initView(DoctorInfo doctor) {
            ImageLoader mImageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                    .build();
            // The head picture loads through the ImageLoader singleton, using options rebuilt on
            // every bind with default_image as the fallback drawable.
            mImageLoader.displayImage(doctor.getHeadpic(), headPic, options);
            nameTv.setText(doctor.getName());
            professionTv.setText(doctor.getDepartmentName());
            positionTv.setText(doctor.getPostTitleName());
            hospitalTv.setText(doctor.getHospital());
            consultation_type.setText(doctor.getConsultation_type());

            String appointTime = doctor.getAppointmentTime();
            // Each time label gets its prefix only when Tools.isEmpty reports a value; otherwise
            // it is set to an empty string so a reused row does not keep the previous order's
            // time.
            if (!Tools.isEmpty(appointTime)) {
                yyTime.setText("预约：" + appointTime);
            } else {
                yyTime.setText("");
            }

            String createdAt = doctor.getCreatedAt();
            // The order time follows the same rule: prefixed when present, emptied otherwise.
            if (!Tools.isEmpty(createdAt)) {
                OrderTime.setText("订单：" + createdAt);
            } else {
                OrderTime.setText("");
            }

            // 状态　0:未付款; 1:已付款；　2:已退款; 3:未退款。10:未付款已取消，11已付款已取消
            order_status.setText("");
            // The label text was just cleared, but its colour is not reset, so any path that sets
            // no colour keeps the previous bind's colour. Pay statuses 0 and 10 both show the
            // unpaid label and skip the later checks. Pay statuses 2, 3 and any other value match
            // no branch, so the label stays empty.
            if (0 == doctor.getPayStatus()) {
                order_status.setText("未支付");
                order_status.setTextColor(Color.parseColor("#FF6E00"));
            } else if (10 == doctor.getPayStatus()) {
                order_status.setText("未支付");
                order_status.setTextColor(Color.parseColor("#FF6E00"));
            } else if (1 == doctor.getPayStatus() || 11 == doctor.getPayStatus()) {
                // An empty order status leaves the label empty.
                if (!Tools.isEmpty(doctor.getOrderStatus())) {
                    // 0:未接单；1:已接单；2:取消
                    if (Integer.valueOf(doctor.getOrderStatus()) == 0) {
                        // Order status is parsed with Integer.valueOf, which throws
                        // NumberFormatException on a non-numeric string. Codes other than 0, 1 and
                        // 2 leave the label empty.
                        order_status.setText("未接单");
                        order_status.setTextColor(Color.parseColor("#999999"));
                    } else if (Integer.valueOf(doctor.getOrderStatus()) == 2) {
                        order_status.setText("已取消");
                        order_status.setTextColor(Color.parseColor("#999999"));
                    } else if (Integer.valueOf(doctor.getOrderStatus()) == 1) {
                        // An empty service status leaves the label empty even though the order was
                        // accepted.
                        if (!Tools.isEmpty(doctor.getServiceStatus())) {
                            // 0:未开始服务;1:服务中;2:服务完成;
                            // 3:未提交服务完成;4:未采纳服务完成:5:已采纳服务完成
                            String serverSatusDes = "";
                            // Service status is parsed again for each comparison. For example,
                            // payStatus 11 with orderStatus "1" and serviceStatus "4" passes every
                            // check above and ends with the confirmed-complete label in #333333. A
                            // code outside 0 to 5 leaves serverSatusDes empty, so the label is
                            // blank but keeps the colour from the previous bind.
                            if (2 == Integer.valueOf(doctor.getServiceStatus())) {
                                serverSatusDes = "已完成";
                                order_status.setTextColor(Color.parseColor("#333333"));
                            } else if (3 == Integer.valueOf(doctor.getServiceStatus())) {
                                serverSatusDes = "未完成";
                                order_status.setTextColor(Color.parseColor("#1aa1f6"));
                            } else if (Integer.valueOf(doctor.getServiceStatus()) == 0) {
                                serverSatusDes = "待服务";
                                order_status.setTextColor(Color.parseColor("#1aa1f6"));
                            } else if (1 == Integer.valueOf(doctor.getServiceStatus())) {
                                serverSatusDes = "服务中";
                                order_status.setTextColor(Color.parseColor("#1aa1f6"));
                            } else if (4 == Integer.valueOf(doctor.getServiceStatus()) || 5 == Integer.valueOf(doctor.getServiceStatus())) {
                                serverSatusDes = "已确认完成";
                                order_status.setTextColor(Color.parseColor("#333333"));
                            }
                            // Written once after the chain so a single setText covers all six
                            // codes; codes 4 and 5 share one label.
                            order_status.setText(serverSatusDes);
                        }
                    }
                }
            }

        }

    }
}
