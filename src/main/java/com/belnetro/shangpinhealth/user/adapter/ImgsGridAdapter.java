/*
 * Shows a grid of picked photos from local file paths plus an add tile, the entry equal to
 * imagePath, which is loaded from assets. getView tells the tile apart from photos by comparing
 * each path with imagePath. Photos get a delete button and open PhotoViewActtacherActivity at
 * their position. The tile opens MultiImageSelectorActivity with the current photos preselected
 * and multis as the limit. Deletes edit imageItems, the caller's list, in place, and the picker's
 * result goes back to the hosting activity with request code 2.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.home.PhotoViewActtacherActivity;
import com.belnetro.shangpinhealth.user.bean.PhotoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImgsGridAdapter extends ArrayAdapter<String> {

    private ArrayList<String> imageItems;
    private Activity mActivity;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageLoader imageLoader;
    private ImageDownloader.Scheme scheme;
    /**
     * Stays 0 until setMultis is called; the add tile passes its current value when tapped.
     */
    private int multis = 0;
    /**
     * Compared with each grid entry to find the add tile. Being public and static, it is one value
     * shared by every instance.
     */
    public static String imagePath = "prove_icon_upload.png";

    public ImgsGridAdapter(Activity activity, ArrayList<String> imageList) {
        // Resource 0 and an empty backing array are passed because getCount, getItem and getView
        // are overridden to work on imageItems instead.
        super(activity, 0);
        mActivity = activity;
        imageItems = imageList;

        imageLoader = ShangPinApplication.getImageLoader();
        //使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)   //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_image)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_image)       //设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)    //设置图片的解码类型
                .build();
    }

    /**
     * multis is the picker's selection limit.
     */
    public void setMultis(int i) {
        multis = i;
    }

    public int getCount() {
        return imageItems.size();
    }

    public String getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = getItem(position);
        boolean added = false;

        // The add tile is recognised only by string equality with imagePath, so a photo at that
        // exact path would be treated as the tile.
        if (imagePath.equals(path)) {
            added = true;
        }
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.img_grid_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // UIL's scheme wrap prefixes the path, assets for the tile and file for photos. The delete
        // button is hidden on the tile so it cannot be removed.
        if (added) {
            scheme = ImageDownloader.Scheme.ASSETS;
            holder.delete.setVisibility(View.GONE);
            imageLoader.displayImage(scheme.wrap(path), holder.image, options);
        } else {
            scheme = ImageDownloader.Scheme.FILE;
            holder.delete.setVisibility(View.VISIBLE);
            imageLoader.displayImage(scheme.wrap(path), holder.image, options);
        }

        // position is captured at bind time. The list is changed in place, and
        // notifyDataSetChanged rebinds all rows with their new positions.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a row from a full grid appends the add tile again. For example, with
                // multis 3, deleting c from [a, b, c] gives [a, b, add].
                if (!imageItems.contains(imagePath)) {
                    imageItems.remove(position);
                    imageItems.add(imagePath);
                    notifyDataSetChanged();
                } else {
                    imageItems.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        // Photo taps pass every path except the tile as file URIs, together with this row's
        // position, so the viewer can open at the tapped photo.
        if (!added) {
            if (imageItems != null && imageItems.size() > 0) {
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<PhotoInfo> infos = new ArrayList<>();
                        // A copy, so the add tile stays in the grid's data.
                        ArrayList<String> arrayList = new ArrayList<>(imageItems);
                        arrayList.remove(imagePath);
                        for (int i = 0; i < arrayList.size(); i++) {
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setUri(Uri.fromFile(new File(arrayList.get(i))).toString());
                            infos.add(photoInfo);
                        }
                        Intent intent = new Intent(mActivity,PhotoViewActtacherActivity.class);
                        intent.putExtra("infos",infos);
                        intent.putExtra("position",position);
                        mActivity.startActivity(intent);
                    }
                });
            }
        } else {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show_camera, max_select_count, select_count_mode and default_list are extras
                    // read by the picker; default_list is added only when the grid holds entries.
                    Intent intent = new Intent(mActivity,MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", multis);
                    intent.putExtra("select_count_mode", 1);
                    if (imageItems != null && imageItems.size() > 0) {
                        // The tile is removed from a copy so only real paths are preselected.
                        ArrayList<String> selected = new ArrayList<>(imageItems);
                        selected.remove(imagePath);
                        intent.putExtra("default_list", selected);
                    }
                    // Request code 2 lets the hosting activity's onActivityResult tell this
                    // picker's result apart.
                    mActivity.startActivityForResult(intent, 2);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView image, delete;
    }
}
