/*
 * Shows one rounded avatar per User from a list held by reference, loading image URLs through the
 * shared ImageLoader and showing a progress bar while each load runs. Rows are recycled: a view
 * passed back in is reused along with the holder in its tag, and only the image and progress bar
 * change per position.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.R;
import com.melvanix.models.User;
import com.melvanix.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class UserListGallaryAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Replaced by the constructor's list, which is kept by reference, so changes to the caller's
	 * list show up once the adapter is notified.
	 */
	public List<User> mListUserInfoBean =  new ArrayList<User>();
	 ImageLoader imageLoader;
	 DisplayImageOptions displayProfileOptions;
	public UserListGallaryAdapter(Activity activity,List<User> listUser)
	{
		this.activity = activity;		
		mListUserInfoBean = listUser;
		imageLoader = ImageLoader.getInstance();
		// The default avatar shows during loading and for an empty URI, and the view is reset
		// before each load.
		displayProfileOptions = new DisplayImageOptions.Builder()
			            .cacheInMemory(true)
			            .cacheOnDisc(true)
			            .resetViewBeforeLoading(true)
			            .showImageForEmptyUri(R.drawable.default_avatar)
			            .showImageOnFail(null)
			            .showImageOnLoading(R.drawable.default_avatar)
			            .build();
	}
	
	@Override
	public User getItem(int position) {
		return mListUserInfoBean.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	@Override
	public int getCount() {
		return mListUserInfoBean.size();
	}
	
	 @Override
    public View getView(final int position, View pConvertView, ViewGroup parent) { 
		 ViewAlbumHoder Holder;
     
        // A new view is inflated only when none is given for reuse; a reused view must carry a
        // ViewAlbumHoder tag set by this method.
        if (pConvertView == null) { 
        	Holder = new ViewAlbumHoder(); 
        	 pConvertView = View.inflate(activity, R.layout.user_gallery_layout, null);
        	 Holder.userImageView = (RoundedImageView)pConvertView.findViewById(R.id.rounded_imageview); 
        	 Holder.progress = (ProgressBar) pConvertView.findViewById(R.id.progress);
        	 pConvertView.setTag(Holder);
        }
        	 else {
        	 Holder = (ViewAlbumHoder) pConvertView.getTag(); 
         }  

        	// A null or empty image string skips the loader and shows the default avatar centered.
        	if(mListUserInfoBean.get(position).getUserImage()!=null && !mListUserInfoBean.get(position).getUserImage().equalsIgnoreCase("")){    
        		Holder.userImageView.setTag(mListUserInfoBean.get(position).getUserImage().toString());
        		// A final copy lets the listener reach this row's progress bar; a reused view gets
        		// a new listener bound to the same holder.
        		final ViewAlbumHoder hoder = Holder;
        		imageLoader.displayImage(mListUserInfoBean.get(position).getUserImage().toString(), Holder.userImageView, displayProfileOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The progress bar is shown when loading starts and hidden on failure,
						// completion or cancellation.
						hoder.progress.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						hoder.progress.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						hoder.progress.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri,	View view) {
						hoder.progress.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,int current, int total) {}
				});
				
			}else {
            	Holder.userImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            	Holder.userImageView.setImageResource(R.drawable.default_avatar);
            } 
        	
            return pConvertView; 
    }   

	 
	  
	static class ViewAlbumHoder { 
		ProgressBar progress;
		ImageView userImageView;
    }
 
}
