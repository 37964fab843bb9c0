/*
 * Loads drawables off the calling thread with a soft-referenced cache, handing each fetched image
 * back to the caller's thread through a Handler and a callback.
 */
package com.welbefen.anjubao.intelligent.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于异步加载图片
 * 
 */
public class AsyncImageLoader {
    /**
     * Synchronized because worker threads write while callers read; soft references let memory
     * pressure drop entries.
     */
    private Map<String, SoftReference<Drawable>> imagesCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    
    public Drawable loadDrawable(final String imageUrl,final ImageView imageView, 
            final ILoadImageCallback callback) {
    	
        // A hit returns at once without invoking the callback; a cleared reference falls through
        // to a reload.
        if (imagesCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imagesCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // Bound to the calling thread's Looper, so loadDrawable needs a thread that has one.
        final  Handler handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                callback.onObtainDrawable((Drawable)msg.obj,imageView);
                
            }
        };
        new Thread(){
            @Override
            public void run(){
                
                Drawable drawable=ApacheUtility.GetDrawableByUrl1(imageUrl);
                // Failed loads are not cached, so a later call retries them; the callback still
                // fires with null.
                if(drawable!=null)
                    imagesCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message msg=handler.obtainMessage(0, drawable);
                handler.sendMessage(msg);
                
            }
        }.start();
        return null;
    }
    
    public interface ILoadImageCallback {
        public void onObtainDrawable(Drawable drawable,ImageView imageView);
    }

}
