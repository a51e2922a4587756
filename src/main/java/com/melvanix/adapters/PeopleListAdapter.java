/*
 * Builds the rows of a two-part people list inside getView: entries from the user list first, then
 * a header, then entries from the contact list. Each row's add button toggles the entry's added
 * flag. It reports the change to the owning PeopleFragment through animateFlyingImage or
 * removeSelectedUser, which wrap the entry in a new User. Row positions reach the click handlers
 * through view tags. The adapter also keeps shared state in fields: the current items, the latest
 * holders and the on-screen location array. The fragment passed in must be a PeopleFragment and
 * must be attached to an activity when the adapter is constructed.
 */
package com.melvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.fragments.PeopleFragment;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.User;
import com.melvanix.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PeopleListAdapter extends BaseAdapter { 
	
    int count = 0; 
    /**
     * Filled by getLocationOnScreen with x at index 0 and y at index 1; only the y value is passed
     * on to the fragment.
     */
    int[] location = new int[2];
    /**
     * The value of isSectionHeaderEntryOrFooter that marks a normal person row; in the user part,
     * any other value is drawn as the header.
     */
    private final int ENTRY_ITEM=1;
    Fragment fragment;
    private final LayoutInflater inflater;
    public List<ListInterface> mListUserInfoBean;
    public List<ListInterface> contactList;
    /**
     * Holders are rebuilt on every getView call, so these fields point to whichever row or header
     * was built last.
     */
    ViewAlbumHolder Holder;
    ViewHeaderHolder HeaderHolder;
    ArrayList<User> userList;
    AnimationDrawable frameAnimation;
    BMApplication bmApplication;
    /**
     * These are kept between getView calls: a position in one part of the list updates only its
     * own field, and the other keeps its last value.
     */
    ListInterface currentUser;
    ListInterface currentContactUser;
    View peopleView,seperatorView;
    private User user;
    ImageLoader imageLoader;
    DisplayImageOptions displayProfileOptions;
    
    /**
     * The lists are held by reference. userList holds people already chosen, and rows whose id
     * matches one of them start in the added state. getCount reads contactList whenever dataList
     * is non-null.
     */
    public PeopleListAdapter(Context context,Fragment fragment,List<ListInterface> dataList, List<ListInterface> contactList, ArrayList<User> userList) {
        this.fragment = fragment;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListUserInfoBean = dataList;
        this.contactList = contactList;
        this.userList = userList;
        // The fragment must be attached here, because getActivity is read once in the constructor.
        bmApplication = (BMApplication)fragment.getActivity().getApplication();
        
        imageLoader = ImageLoader.getInstance();
		// Shared by every avatar load: the default avatar shows while loading and for an empty
		// URI, and the image view is reset before each load.
		displayProfileOptions = new DisplayImageOptions.Builder()
			            .cacheInMemory(true)
			            .cacheOnDisc(true)
			            .resetViewBeforeLoading(true)
			            .showImageForEmptyUri(R.drawable.default_avatar)
			            .showImageOnFail(null)
			            .showImageOnLoading(R.drawable.default_avatar)
			            .build();
		
	}
    
    /**
     * Replaces only the user part; contactList and userList stay as given to the constructor,
     * while the redraw covers both parts.
     */
    public void setData(List<ListInterface> mListAlbumInfoBean) {
        this.mListUserInfoBean = mListAlbumInfoBean;
        notifyDataSetChanged();
    }
    
    // Rows past the end of the user list come from the contact list, after a header row.
    @Override
    public View getView(final int position, View pConvertView, ViewGroup parent) {    	     			
    	if (position < mListUserInfoBean.size()) {
            currentUser = mListUserInfoBean.get(position);
        }
        else {
            // Maps positions past the user part into contactList: with 3 users, position 5 reads
            // contactList index 2.
            currentContactUser = contactList.get(position - mListUserInfoBean.size());
        }
    	
    	// If currentUser is still null, no user row is built and pConvertView is returned as
    	// given. That value may be null.
    	if(currentUser!=null || position>=mListUserInfoBean.size())
    	{
	    	// A position in the contact part, or a user item whose type is not ENTRY_ITEM, takes
	    	// this branch; user entries go to the else branch further down.
	    	if(position>=mListUserInfoBean.size() || !(currentUser.isSectionHeaderEntryOrFooter()==ENTRY_ITEM)) {
	    		// The header is inflated fresh each time and never reuses pConvertView. Its click
	    		// listener reads the HeaderHolder field, so it acts on the most recently built
	    		// header. A header item among the users (contacts appended to them) is drawn so too.
	    		if(position<=mListUserInfoBean.size()) {
	    			View convertView;
	    			
	            	convertView = View.inflate(fragment.getActivity(), R.layout.people_list_header, null); 
		            HeaderHolder = new ViewHeaderHolder();	            
		            HeaderHolder.sectionImageview = (ImageView) convertView.findViewById(R.id.seperator_bar_imageview);
		            HeaderHolder.loadmore_img = (ImageView) convertView.findViewById(R.id.loading_img);
		            HeaderHolder.sectionTitle = (TextView) convertView.findViewById(R.id.seperator_bar_textview);
		            HeaderHolder.more_txt = (ImageButton) convertView.findViewById(R.id.more_textview);
		            HeaderHolder.load_more_animationLayout = (LinearLayout)convertView.findViewById(R.id.activity_pager_indicator);
		            HeaderHolder.load_more_animationLayout.setVisibility(View.VISIBLE);
		            
		            HeaderHolder.loadmore_img.setBackgroundResource(R.drawable.laod_more_animation);
		            // frameAnimation is a field, so the animation of the latest header is the one
		            // handed to loadMoreData.
		            frameAnimation= (AnimationDrawable)  HeaderHolder.loadmore_img.getBackground();
		            
		            HeaderHolder.more_txt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Hides the button and shows the loader, then asks the fragment for
							// more data and passes it the animation and the layout to drive.
							HeaderHolder.more_txt.setVisibility(View.GONE);
		    				HeaderHolder.loadmore_img.setVisibility(View.VISIBLE);
		    				
		    				((PeopleFragment)fragment).loadMoreData(frameAnimation,HeaderHolder.load_more_animationLayout);
						}
					});
		            
		            convertView.setTag(HeaderHolder);
		            
		            HeaderHolder.sectionImageview.setImageResource(R.drawable.headericon_contacts);
		        	HeaderHolder.sectionTitle.setText("Invite Contacts");
		            
		    		return convertView;
	    		}
	    		else{
		    		// A row is built only when the contact item is an entry; otherwise the
		    		// incoming pConvertView is returned unchanged.
		    		if(currentContactUser!=null){
			    		if(currentContactUser.isSectionHeaderEntryOrFooter()==ENTRY_ITEM) {
				    		PeopleListEntryItem entryItem = (PeopleListEntryItem)currentContactUser;
							// A fresh row is inflated on every call; pConvertView is replaced,
							// never reused.
							View peopleView  = View.inflate(fragment.getActivity(), R.layout.people_list_row, null);
					        pConvertView = peopleView; 
					        Holder = new ViewAlbumHolder();
					        Holder.userAvatar = (RoundedImageView)pConvertView.findViewById(R.id.user_avatar);
					        Holder.progressBar= (ProgressBar) pConvertView.findViewById(R.id.progress);
				            Holder.userName  = (TextView)pConvertView.findViewById(R.id.user_name);
				            Holder.userDetails = (TextView)pConvertView.findViewById(R.id.user_details);
				            Holder.mAddPeople = pConvertView.findViewById(R.id.btn_add_user);
				            
				            // Marks the entry as added if its id matches one in userList, ignoring
				            // case. The loop stops at the first match and never clears the flag.
				            for(int i=0;i<userList.size();i++)
			            	{
				            	if(userList.get(i).getUserId().equalsIgnoreCase(entryItem.getUserId())){	
				            		Holder.mAddPeople.setBackgroundResource(R.drawable.button_selectuser_touch);
				            		entryItem.setUserAdded(true);
				            		break;
				            	}
			            	} 
				            
				            Holder.userAvatar.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								}
							});
				            
				    		Holder.mAddPeople.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									try
									{
										// The tag holds the whole-list position set below, so
										// subtracting the user count gives the contact index: with
										// 3 users, tag 5 means contactList index 2.
										int position=(Integer)view.getTag();
									
										((PeopleFragment)fragment).hideKeyboard();
										// An unadded contact is marked and sent to
										// animateFlyingImage with its number and an empty id. An
										// added one is cleared and sent to removeSelectedUser in
										// the same way.
										if(!((PeopleListEntryItem)contactList.get(position-mListUserInfoBean.size())).isUserAdded()){
											view.setBackgroundResource(R.drawable.button_selectuser_touch);
											((PeopleListEntryItem)contactList.get(position-mListUserInfoBean.size())).setUserAdded(true);
											view.getLocationOnScreen(location);							
										
											animateFlyingImage(position-mListUserInfoBean.size(), location[1],"", ((PeopleListEntryItem)contactList.get(position-mListUserInfoBean.size())).getUserContactNumber());
										}else{
											view.setBackgroundResource(R.drawable.button_selectuser);
											((PeopleListEntryItem)contactList.get(position-mListUserInfoBean.size())).setUserAdded(false);
											removeSelectedUser(position-mListUserInfoBean.size(),"",((PeopleListEntryItem)contactList.get(position-mListUserInfoBean.size())).getUserContactNumber());
										}
										
									}
									catch (Exception e) {
										// Any exception in the toggle, such as a bad tag cast or
										// index, is printed and the rest of the handler is
										// skipped.
										e.printStackTrace();
									}  
									
								}
							});
				            
				            pConvertView.setTag(Holder);		            
				            // Falls back to the default avatar only when there is neither a URL
				            // nor a contact photo.
				            if(entryItem.getUserAvatarUrl().equalsIgnoreCase("") && entryItem.getContactPhotoUri().equals(Uri.EMPTY))
				            {
				            	Holder.userAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
				            	Holder.userAvatar.setImageResource(R.drawable.default_avatar);
				            }		            
				            // A non-empty avatar URL takes precedence over the contact photo; the
				            // listeners passed with it do nothing.
				            if(!entryItem.getUserAvatarUrl().equalsIgnoreCase("")){
				            	Holder.userAvatar.setTag(entryItem.getUserAvatarUrl());
				            	imageLoader.displayImage(entryItem.getUserAvatarUrl(), Holder.userAvatar, displayProfileOptions,new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {}
									@Override
									public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
									@Override
									public void onLoadingComplete(String imageUri, View view,	Bitmap loadedImage) {}
									@Override
									public void onLoadingCancelled(String imageUri,	View view) {}
								},new ImageLoadingProgressListener() {
									@Override
									public void onProgressUpdate(String imageUri, View view,int current, int total) {}
								});
				            }				            
				            else if(!entryItem.getContactPhotoUri().equals(Uri.EMPTY)){	
				            	Holder.userAvatar.setTag(entryItem.getContactPhotoUri());
				            	Holder.userAvatar.setImageURI(entryItem.getContactPhotoUri());
				            	// If the URI gave no drawable, the default avatar is shown
				            	// instead.
				            	if(Holder.userAvatar.getDrawable()==null){
				            		Holder.userAvatar.setImageResource(R.drawable.default_avatar);
				            	}
				            }
				            
				            Holder.userDetails.setText(entryItem.getUserSubTitle());
				            Holder.userName.setText(entryItem.getUserName());	
		        			
				            // Positions go into the tags last, replacing the URL or URI tag set
				            // above on the avatar; the click handlers cast these tags to Integer.
				            Holder.mAddPeople.setTag(position);
				            Holder.userAvatar.setTag(position);
				            Holder.progressBar.setTag(position);
				            // Sets the button image from the flag, which also reflects a flag set
				            // by the userList match above.
				            if(entryItem.isUserAdded()){
				            	Holder.mAddPeople.setBackgroundResource(R.drawable.button_selectuser_touch);
				            }else{
				            	Holder.mAddPeople.setBackgroundResource(R.drawable.button_selectuser);
				            }   		
						}			    		
			    	}
	    		}
			}
	    	else{
	    		// User entries get the same row layout as contacts, plus the nearby icon and an
	    		// avatar click that opens the profile; their handlers index mListUserInfoBean
	    		// directly.
	    		PeopleListEntryItem entryItem = (PeopleListEntryItem)currentUser;
	    		View peopleView  = View.inflate(fragment.getActivity(), R.layout.people_list_row, null);
	            pConvertView = peopleView; 
	            Holder = new ViewAlbumHolder();
	            Holder.userAvatar = (RoundedImageView)pConvertView.findViewById(R.id.user_avatar);
	            Holder.progressBar= (ProgressBar) pConvertView.findViewById(R.id.progress);
	            Holder.userName  = (TextView)pConvertView.findViewById(R.id.user_name);
	            Holder.userDetails = (TextView)pConvertView.findViewById(R.id.user_details);
	            Holder.icon_nearBy = (ImageView)pConvertView.findViewById(R.id.icon_nearby);
	            Holder.mAddPeople = pConvertView.findViewById(R.id.btn_add_user);
	            
	            for(int i=0;i<userList.size();i++)
            	{
	            	if(userList.get(i).getUserId().equalsIgnoreCase(entryItem.getUserId())){	
	            		Holder.mAddPeople.setBackgroundResource(R.drawable.button_selectuser_touch);
	            		entryItem.setUserAdded(true);
	            		break;
	            	}
            	} 
	            	            
	            Holder.userAvatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the position tag set at the end of the row build; the profile
						// screen gets the user's id and an empty conversation id.
						int position=(Integer)v.getTag();
						
						((PeopleFragment)fragment).hideKeyboard();
						Intent profileIntent = new Intent(fragment.getActivity(), ProfileActivity.class);
		            	profileIntent.putExtra("FROM", "DIRECTAPOST");
		            	profileIntent.putExtra("USERID", ((PeopleListEntryItem)mListUserInfoBean.get(position)).getUserId());
		            	profileIntent.putExtra("conversationId", "");
		            	bmApplication.setProfileTabClick(false);
		            	fragment.getActivity().startActivity(profileIntent);
					}
				});
	            
	    		Holder.mAddPeople.setOnClickListener(new View.OnClickListener() {									
					@Override
					public void onClick(View view) {
						final int position = (Integer)view.getTag();
						
						((PeopleFragment)fragment).hideKeyboard(); 
						if(!((PeopleListEntryItem)mListUserInfoBean.get(position)).isUserAdded()){
							view.setBackgroundResource(R.drawable.button_selectuser_touch);
							((PeopleListEntryItem)mListUserInfoBean.get(position)).setUserAdded(true);
							view.getLocationOnScreen(location);
							
							// The add animation runs 250 ms after the tap, on a Handler for the
							// calling thread; location[1] and the list item are read when it runs,
							// not when it is posted.
							new Handler().postDelayed(new Runnable() {
							    public void run() {
							    	
							    	animateFlyingImage(position, location[1],((PeopleListEntryItem)mListUserInfoBean.get(position)).getUserId(),"");
							    }
							}, 250);
							
						}else{
							view.setBackgroundResource(R.drawable.button_selectuser);
							((PeopleListEntryItem)mListUserInfoBean.get(position)).setUserAdded(false);
							
							// Removal goes straight to the fragment with no delay, passing the
							// user id and an empty contact number.
							removeSelectedUser(position,((PeopleListEntryItem)mListUserInfoBean.get(position)).getUserId(),"");
						}
					}
				});
	            
	            
	            pConvertView.setTag(Holder);
	            
	            if(entryItem.getUserAvatarUrl().equalsIgnoreCase("") && entryItem.getContactPhotoUri().equals(Uri.EMPTY))
	            {
	            	Holder.userAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            	Holder.userAvatar.setImageResource(R.drawable.default_avatar);
	            }
	            
	            if(!entryItem.getUserAvatarUrl().equalsIgnoreCase("")){
	            	Holder.userAvatar.setTag(entryItem.getUserAvatarUrl());
	            	imageLoader.displayImage(entryItem.getUserAvatarUrl(), Holder.userAvatar, displayProfileOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
						@Override
						public void onLoadingComplete(String imageUri, View view,	Bitmap loadedImage) {}
						@Override
						public void onLoadingCancelled(String imageUri,	View view) {}
					},new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,int current, int total) {}
					});
				}else if(!entryItem.getContactPhotoUri().equals(Uri.EMPTY)){
					Holder.userAvatar.setTag(entryItem.getContactPhotoUri());
		            Holder.userAvatar.setImageURI(entryItem.getContactPhotoUri());
		            if(Holder.userAvatar.getDrawable()==null){
		            	Holder.userAvatar.setImageResource(R.drawable.default_avatar);
		            }
				}
	            
	            Holder.userDetails.setText(entryItem.getUserSubTitle());
	            Holder.userName.setText(entryItem.getUserName());
	            	        			
	            Holder.mAddPeople.setTag(position);
	            Holder.userAvatar.setTag(position);
	            Holder.progressBar.setTag(position);
	            
	            if(entryItem.isUserAdded()){
	            	Holder.mAddPeople.setBackgroundResource(R.drawable.button_selectuser_touch);
	            }else{
	            	Holder.mAddPeople.setBackgroundResource(R.drawable.button_selectuser);
	            }
	            
		        // Only the value 1 shows the nearby icon; any other value hides it.
		        if(entryItem.getUserIsNearBy() == 1) {
			        Holder.icon_nearBy.setVisibility(View.VISIBLE); 
		        } 
		        else {
		        	Holder.icon_nearBy.setVisibility(View.GONE);
		        }
	    	}
    	}	 
    	// For rows built above this is the new view; otherwise it is the view passed in, which may
    	// be null.
    	return pConvertView;    
    }   
	
	public int getImageResource(int pos)
	{
		// getItem reads only the user list, so pos must be below its size and the item must be a
		// PeopleListEntryItem.
		PeopleListEntryItem listEntryItem = (PeopleListEntryItem) getItem(pos);
		if(!listEntryItem.getUserAvatarUrl().equalsIgnoreCase("") ) {
		}		
		return R.drawable.default_avatar;
	}
	 
 
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public int getCount() {
		// A null user list counts as empty. Otherwise the total covers both parts, with the header
		// taking the slot at the user count.
		return mListUserInfoBean != null ? mListUserInfoBean.size()+contactList.size(): 0;
	}
	
	@Override
	public ListInterface getItem(int position) {
		// Indexes only the user list; contact positions are not mapped here the way getView maps
		// them.
		return mListUserInfoBean.get(position);
	}
	  
	static class ViewAlbumHolder { 
        TextView userName;
        TextView userDetails;
        ImageView icon_nearBy;
        ImageView userAvatar;
        View mAddPeople;
        ProgressBar progressBar;
    }
	 
	static class ViewFooterHolder { 
		LinearLayout moreRecords; 
    }
	
	
	static class ViewHeaderHolder { 
   	 	LinearLayout load_more_animationLayout;
		ImageView sectionImageview,loadmore_img;
	    TextView sectionTitle;
	    ImageButton more_txt;
   }
	
	/**
	 * Wraps the selection in a new User for the fragment. A non-empty userId uses the user list at
	 * position with its avatar URL. Otherwise a non-empty contact number becomes the id, the
	 * contact list at position supplies the photo URI, and the contact flag is set. If both
	 * strings are empty, the fragment receives a User with none of these set.
	 */
	public void animateFlyingImage(int position,int yCoordinates,String userId,String userContactNumber){	
		  	    
		// Assigned to the shared user field, so each call replaces the previous one.
		user = new User();
		
		if(!userId.equalsIgnoreCase("")){
			user.setUserId(userId);
			user.setUserImage(((PeopleListEntryItem)mListUserInfoBean.get(position)).getUserAvatarUrl());
		}else if(!userContactNumber.equalsIgnoreCase("")){
			user.setUserId(userContactNumber);
			if(!((PeopleListEntryItem)contactList.get(position)).getContactPhotoUri().equals(""))
				user.setUserImage(((PeopleListEntryItem)contactList.get(position)).getContactPhotoUri().toString());

			
			user.setContactStatus(true);
		}
		
 		((PeopleFragment)fragment).addImageToGallery(user,yCoordinates);    
	}
	
	
	/**
	 * Makes the same choice between user id and contact number as animateFlyingImage, then asks
	 * the fragment to remove that User; position indexes the part named by the non-empty string.
	 */
	public void removeSelectedUser(int position,String userId,String userContactNumber){		
		user = new User();
				
		if(!userId.equalsIgnoreCase("")){
			user.setUserId(userId);
			user.setUserImage(((PeopleListEntryItem)mListUserInfoBean.get(position)).getUserAvatarUrl());
		}else if(!userContactNumber.equalsIgnoreCase("")){
			user.setUserId(userContactNumber);
			user.setContactStatus(true);
			user.setUserImage(((PeopleListEntryItem)contactList.get(position)).getUserAvatarUrl());
		}
 	    ((PeopleFragment)fragment).removeImageFromGallery(user);
	}
}
