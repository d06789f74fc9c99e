/*
 * Renders appointment time rows from item_yuyue_layout, each with three columns, and highlights
 * the column chosen by the bean's quantum. When a row is first inflated, its ViewHolder records
 * each column's text, text colors and background. Each getView restores those values before
 * applying the highlight, so a recycled row never keeps a highlight from another bean.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.YuYueTimeBean;
import com.belnetro.shangpinhealth.user.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 预约时间的段
 */
public class YuYueTimeAdapter extends BaseAdapter {
    private ArrayList<YuYueTimeBean> arrayList;
    private Activity mContext;
    private int width;

    public YuYueTimeAdapter(Activity context, ArrayList<YuYueTimeBean> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
        width = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public YuYueTimeBean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final YuYueTimeBean bean = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_yuyue_layout, null);
            holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.text2);
            holder.textView3 = (TextView) convertView.findViewById(R.id.text3);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.rootview);
            // Must run after the three columns are assigned and before restoreDefaults is ever
            // called, because restoreDefaults reads columns and would throw if it were null. It
            // captures the layout's values while the row is still untouched.
            holder.saveDefaults();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // quantum 1, 2 or 3 picks which of the three columns shows "点击挂号" in white on the accent
        // color. Any other value changes none of them, and the other two columns keep the layout's
        // defaults, restored first.
        holder.restoreDefaults();
        switch (bean.getQuantum()) {
            case 1:
                holder.textView1.setText("点击挂号");
                holder.textView1.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.textView1.setBackgroundColor(mContext.getResources().getColor(R.color.assist4_color));
                break;
            case 2:
                holder.textView2.setText("点击挂号");
                holder.textView2.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.textView2.setBackgroundColor(mContext.getResources().getColor(R.color.assist4_color));
                break;
            case 3:
                holder.textView3.setText("点击挂号");
                holder.textView3.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.textView3.setBackgroundColor(mContext.getResources().getColor(R.color.assist4_color));
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * Kept per row through the view's tag; besides the found views, it stores per-column defaults
     * indexed 0 to 2.
     */
    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        LinearLayout layout;
        /**
         * Holds the same three views as textView1 to textView3 in index order, so index 0
         * corresponds to quantum 1.
         */
        private TextView[] columns;
        private final CharSequence[] defaultTexts = new CharSequence[3];
        private final ColorStateList[] defaultColors = new ColorStateList[3];
        /**
         * Constant states are stored instead of drawables, so each restore can build a new
         * drawable rather than share one instance.
         */
        private final Drawable.ConstantState[] defaultBackgrounds = new Drawable.ConstantState[3];

        private void saveDefaults() {
            columns = new TextView[]{textView1, textView2, textView3};
            for (int i = 0; i < columns.length; i++) {
                defaultTexts[i] = columns[i].getText();
                defaultColors[i] = columns[i].getTextColors();
                Drawable bg = columns[i].getBackground();
                // A column with no background records null, and restoreDefaults then clears the
                // background again.
                defaultBackgrounds[i] = bg == null ? null : bg.getConstantState();
            }
        }

        /**
         * Example: a row first bound for quantum 2 and then recycled for quantum 1 gets column 2's
         * original text, color and background back here before column 1 is highlighted.
         */
        private void restoreDefaults() {
            for (int i = 0; i < columns.length; i++) {
                columns[i].setText(defaultTexts[i]);
                columns[i].setTextColor(defaultColors[i]);
                // Passing null here removes any highlight color set earlier on a column that had
                // no layout background.
                columns[i].setBackgroundDrawable(defaultBackgrounds[i] == null ? null : defaultBackgrounds[i].newDrawable());
            }
        }
    }
}
