/*
 * Builds a bottom share popup whose grid of targets sends shared content through ShareSDK to QQ,
 * Sina Weibo, WeChat Moments or a WeChat chat. Callers set a PlatformActionListener, call
 * initShareParams with a model, then call showShareWindow to build the view. Tapping a grid cell
 * maps its position to one platform method. That method copies fields from the stored shareParams
 * into fresh platform-specific params and shares them, and then the popup dismisses. The window is
 * configured here, but the caller displays it.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belnetro.shangpinhealth.user.R;

public class JiuZhuSharePopupWindow extends PopupWindow {

    private Context context;

    private PlatformActionListener platformActionListener;

    /**
     * Template filled by initShareParams and read by every platform method. It stays null until a
     * non-null model is passed, so it must be set before any grid cell is tapped.
     */
    private Platform.ShareParams shareParams;
    /**
     * Keeps only the context, which is used to inflate the layout and to look up ShareSDK
     * platforms. The view itself is built later, in showShareWindow.
     */
    public  JiuZhuSharePopupWindow(Context context) {
        this.context = context;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void showShareWindow() {
        //加载popupWindow的布局
        View view = LayoutInflater.from(context).inflate(R.layout.share_buttom, null);
        GridView gridView= (GridView) view.findViewById(R.id.share_gridview);
        ShareAdapter adapter=new ShareAdapter(context);
        gridView.setAdapter(adapter);
        //设置PopupWindow的View
        this.setContentView(view);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        //设置PopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // The colour is ARGB: alpha 0xb0 (176 of 255) over black, so the backdrop is dark but
        // partly see-through.
        this.setBackgroundDrawable(dw);

        // The listener gets this popup so it can dismiss it after the share has been started.
        gridView.setOnItemClickListener(new ShareItemClickListener(this));

    }

    /**
     * Maps a grid position to a platform: 0 is QQ, 1 is Weibo, 2 is WeChat Moments, 3 is WeChat.
     * Any other position shares nothing.
     */
    private void share(int position){
        switch (position){
            case 0:
                qq();
                break;
            case 1:
                weibo();
                break;
            case 2:
                WechatMoments();
                break;
            case 3:
                weixin();
                break;
        }
    }

    /**
     * A null model leaves the previous shareParams in place. Title, text, URL and image URL are
     * the only fields the platform methods later read from it.
     */
    public void initShareParams(ShareModel shareModel) {
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareModel.getTitle());
            sp.setText(shareModel.getText());
            sp.setUrl(shareModel.getUrl());
            sp.setImageUrl(shareModel.getImageUrl());
            shareParams = sp;
        }
    }

    /**
     * Weibo gets the title as its text, along with the image and the URL. The share result is
     * reported to platformActionListener.
     */
    private void weibo(){
        Platform.ShareParams sp=new Platform.ShareParams();
        sp.setText(shareParams.getTitle());  //分享文本
        sp.setImagePath(shareParams.getImageUrl());  //分享图片
        sp.setUrl(shareParams.getUrl());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行分享
        weibo.share(sp);
    }

    /**
     * QQ uses the URL both as the title link and as the site URL, and uses the title as the site
     * name. The platform is looked up by the literal name "QQ".
     */
    private void qq(){
        // QQ Share
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareParams.getTitle());
        params.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        params.setText(shareParams.getText());
        params.setImageUrl(shareParams.getImageUrl());
        params.setSite(shareParams.getTitle());
        params.setSiteUrl(shareParams.getUrl());
        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(platformActionListener);
        // 执行分享
        qq.share(params);
    }

    /**
     * Copies the same fields as the QQ share, but sets the share type to an image share for WeChat
     * Moments.
     */
    private void WechatMoments(){
        // Wechat Moments Share
        Platform.ShareParams wechatMoments = new Platform.ShareParams();
        wechatMoments.setTitle(shareParams.getTitle());
        wechatMoments.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        wechatMoments.setText(shareParams.getText());
        wechatMoments.setImageUrl(shareParams.getImageUrl());
        wechatMoments.setSite(shareParams.getTitle());
        wechatMoments.setSiteUrl(shareParams.getUrl());
        wechatMoments.setShareType(Platform.SHARE_IMAGE);
        Platform weixin = ShareSDK.getPlatform(context, WechatMoments.NAME);
        weixin.setPlatformActionListener(platformActionListener);
        weixin.share(wechatMoments);
    }

    /**
     * Sends a chat share as a web page, with the title, text, image URL and link.
     */
    private void weixin(){
        // Wechat Share
        Platform.ShareParams wechat = new Platform.ShareParams();
        wechat.setTitle(shareParams.getTitle());
        wechat.setText(shareParams.getText());
        wechat.setImageUrl(shareParams.getImageUrl());
        wechat.setUrl(shareParams.getUrl());
        wechat.setShareType(Platform.SHARE_WEBPAGE);
        Platform weixin = ShareSDK.getPlatform(context, Wechat.NAME);
        weixin.setPlatformActionListener(platformActionListener);
        weixin.share(wechat);
    }

    /**
     * Runs the chosen share first, then dismisses the popup it was given.
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        private PopupWindow pop;
        public ShareItemClickListener(PopupWindow pop){
            this.pop=pop;
        }
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            share(position);
            pop.dismiss();
        }
    }

}
