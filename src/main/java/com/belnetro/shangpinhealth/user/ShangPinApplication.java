/*
 * Process-wide application object. On creation it stores itself as a static singleton, hands that
 * context to CCPAppManager, starts a background HandlerThread and initializes the shared Universal
 * Image Loader. getImageLoader initializes the loader lazily with the stored instance, so it
 * depends on onCreate having run first. restartApp starts RebootService and then ends the whole
 * process.
 */
package com.belnetro.shangpinhealth.user;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import com.belnetro.shangpinhealth.user.service.RebootService;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.kitsdk.core.CCPAppManager;

public class ShangPinApplication extends Application {
    public static final String APP_ROOT_DIR_NAME = "ShangPin";
    private static ShangPinApplication mInstance;

    public static void restartApp(Context context) {
        Intent intent = new Intent(context, RebootService.class);
        context.startService(intent);
        // 杀死该应用进程
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before the calls below, which read mInstance.
        mInstance = this;

        CCPAppManager.setContext(mInstance);

        HandlerThread thread = new HandlerThread("global_worker_thread");
        thread.start();

        // 初始化图片加载库
        getImageLoader();
    }

    /***********************
     * 应用全局资源类，某些公共数据在应用生命周期内存在
     ************************/

    public static ShangPinApplication getInstance() {
        return mInstance;
    }

    public static ImageLoader getImageLoader() {
        // Initializes only once; later calls return the already configured global ImageLoader.
        if (!ImageLoader.getInstance().isInited()) {
            UniversalImageLoaderOptions.initImageLoader(mInstance);
        }
        return ImageLoader.getInstance();
    }

    
}
