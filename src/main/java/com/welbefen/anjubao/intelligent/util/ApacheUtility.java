/*
 * Fetches images over a URL connection and turns the response stream into a Bitmap or Drawable.
 * GetImageByUrl opens the stream; the other methods decode it, close it and turn a malformed URL
 * or I/O failure into a null result instead of an exception.
 */
package com.welbefen.anjubao.intelligent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 通过URL加载图片
 * 
 */
public class ApacheUtility {
    
    /**
     * Returns the connection's stream still open, so closing it is up to the caller; a connection
     * or read failure gives null, while a malformed URL still throws.
     */
    public static InputStream GetImageByUrl(String urlString) throws MalformedURLException{
        java.io.InputStream is = null;
        URL imageUrl = new URL(urlString);
        try {
                URLConnection conn = imageUrl.openConnection();
                conn.connect();
                is = conn.getInputStream();
        } catch (IOException e) {
                // 连接失败时返回null
        }
        return is;
        
                
    }
            
    
    
    
    public static Bitmap GetBitmapByUrl(String urlString){
        Bitmap bitmap = null;
        try {
                InputStream is = GetImageByUrl(urlString);
                bitmap = BitmapFactory.decodeStream(is);
                // GetImageByUrl returns null when the connection fails, so the close is guarded.
                if (is != null) {
                    is.close();
                }
        } catch (MalformedURLException e) {
                bitmap = null;
        } catch (IOException e) {
                // An IOException from close also discards the decoded bitmap, so a close failure
                // yields null even after a successful decode.
                bitmap = null;
                
        }
        return bitmap;
    }
    
    public static Drawable GetDrawableByUrl(String urlString){
        Drawable draw=null;
        try {
            InputStream is = GetImageByUrl(urlString);
            draw = Drawable.createFromStream(is, "src");
            if (is != null) {
                is.close();
            }
    } catch (MalformedURLException e) {
            draw = null;
    } catch (IOException e) {
            draw = null;
            
    }
        return draw;
    }
    
    /**
     * Differs from GetDrawableByUrl only in forcing a null result when no stream was obtained,
     * whatever createFromStream returned.
     */
    public static Drawable GetDrawableByUrl1(String urlString){
        Drawable draw=null;
        try {
            InputStream is = GetImageByUrl(urlString);
            draw = Drawable.createFromStream(is, "src");
            if(is==null){  
                draw = null;
               }else{ 
               is.close(); 
               } 
    } catch (MalformedURLException e) {  
            draw = null;
    } catch (IOException e) {  
            draw = null;
            
    }
        return draw;
    }
}
