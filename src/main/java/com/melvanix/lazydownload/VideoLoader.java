/*
 * Resolves video URLs to local files off the UI thread and hands them to VideoViews. DisplayImage
 * records in imageViews the URL each view now wants. If memoryCache has a file it plays it at
 * once; otherwise it submits a PhotosLoader to the pool. That worker gets the file through
 * getBitmap, stores it in memoryCache and posts a BitmapDisplayer to handler. Both worker and
 * displayer compare the view's recorded URL with their own, so a view re-bound to another URL in
 * the meantime is left alone.
 */
package com.melvanix.lazydownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.melvanix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoLoader {
	
    VideoMemoryCache memoryCache=new VideoMemoryCache();
    VideoFileCache fileCache;
    /**
     * Latest URL requested per view. It is synchronized because the UI thread writes it while pool
     * threads read it, and its weak keys let a discarded view drop out without an explicit remove.
     */
    private Map<VideoView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<VideoView, String>());
    ExecutorService executorService;
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so the
     * loader must be built on the UI thread for displayers to run there.
     */
    Handler handler=new Handler();//handler to display videos in UI thread
    private Bitmap mLoadingbmp;
	private Context context;
     
    public VideoLoader(Context context){
        fileCache=new VideoFileCache(context);
        this.context = context;
        // Up to 100 loads run at once; further submissions wait in the pool's queue.
        executorService=Executors.newFixedThreadPool(100);
        mLoadingbmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
    }
    
     /**
      * The URL is written first, so any task still pending for an earlier URL on this view finds a
      * mismatch and discards its result. On a hit the progress bar goes GONE and the button shows;
      * on a miss the button turns INVISIBLE, keeping its layout space, while the progress bar
      * shows.
      */
     public void DisplayImage(String url, VideoView videoView,ImageButton defaultIMage,ProgressBar progressbar){
        imageViews.put(videoView, url);
        File bitmap=memoryCache.get(url);
        if(bitmap!=null)
        {
        	videoView.setVideoPath(bitmap.getAbsolutePath());
        	progressbar.setVisibility(View.GONE);
        	defaultIMage.setVisibility(View.VISIBLE);
        }
        else
        {
            queuePhoto(url, videoView,defaultIMage,progressbar);
            defaultIMage.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
        }
    }
        
    private void queuePhoto(String url, VideoView imageView, ImageButton btn,ProgressBar pb)
    {
    	PhotoToLoad p=new PhotoToLoad(url, imageView,btn,pb);
        executorService.submit(new PhotosLoader(p));
    }
     
    private File getBitmap(String url)
    {
        // The cache file doubles as the download target; if it already exists, no network or
        // resolver call is made.
        File f=fileCache.getFile(url);
         
        //from SD cache
        if(!f.exists())
        {
	        //from web
	        try {
	            // For content URIs the stream is opened and copied into the cache file.
	            if(url.startsWith("content://")){
					try {
						InputStream stream = context.getContentResolver().openInputStream(Uri.parse(url));
						OutputStream os = new FileOutputStream(f);
						Utils.CopyStream(stream, os);
						os.close();
						stream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
	            }else {
		            URL imageUrl = new URL(url);
		            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
		            // 30000 ms gives 30 seconds each to connect and to wait on reads.
		            conn.setConnectTimeout(30000);
		            conn.setReadTimeout(30000);
		            conn.setInstanceFollowRedirects(true);
		            InputStream is = conn.getInputStream();
		            OutputStream os = new FileOutputStream(f);
		            Utils.CopyStream(is, os);
		            os.close();
		            conn.disconnect();
	            }
	            
	        } catch (Throwable ex){
	           ex.printStackTrace();
	           f.delete();
	           if(ex instanceof OutOfMemoryError)
	               memoryCache.clear();
	           return null;
	        }
        }
        return f;
    }
    
    //Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public VideoView imageView;
        public ImageButton defaultImage;
        ProgressBar progressbar;
        
        public PhotoToLoad(String u,VideoView i,ImageButton btn,ProgressBar pb){
            url=u; 
            imageView=i;
            defaultImage=btn;
            progressbar =pb;
        }
    }
     
    /**
     * Runs on a pool thread. The finally block posts a BitmapDisplayer even after an early return
     * or an exception, and bmp stays null if the first check returns or getBitmap throws. The
     * displayer repeats the reuse check, so a stale task changes nothing on screen.
     */
    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
        File bmp = null;
        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }
         
        @Override
        public void run() {
            try{
                if(imageViewReused(photoToLoad))
                    return;
                bmp=getBitmap(photoToLoad.url);
                memoryCache.put(photoToLoad.url, bmp);
                if(imageViewReused(photoToLoad))
                    return;
            }catch(Throwable th){
                th.printStackTrace();
            }
            finally {
            	try
                {
                	
                    BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
                    handler.post(bd);
                }catch(Exception e)
                {
                	e.printStackTrace();
                }
            }
        }      
    }
     
    /**
     * Counts a view as reused when it no longer maps to this task's URL. Example: a view asks for
     * A, then for B; the task for A reads tag B and gets true, so A is never shown there.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.imageView);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }
     
    //Used to show the video in the UI thread
    class BitmapDisplayer implements Runnable
    {
        File bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(File b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        /**
         * A null file leaves the button GONE and the progress bar visible; otherwise the view gets
         * the file path and the progress bar is hidden.
         */
        public void run(){
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null){
            	photoToLoad.imageView.setVideoPath(bitmap.getAbsolutePath());
            	photoToLoad.defaultImage.setVisibility(View.VISIBLE);
            	photoToLoad.progressbar.setVisibility(View.GONE);
            }
            else{
            	photoToLoad.defaultImage.setVisibility(View.GONE);
            	photoToLoad.progressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

}
