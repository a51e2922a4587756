/*
 * Turns a list of conversation items into list rows, each showing a title, a subtitle, badges, a
 * lock icon and an optional group image. Every getView call inflates a fresh row, fills it from
 * the item at that position, and attaches click handlers. Tapping the row or the open button
 * records a back-refresh context and position on the application object, then starts
 * ConversationsActivity with the item's details. The leave and delete buttons ask for
 * confirmation, then hand the position to the host MyActivityV2. The mode string mFrom decides
 * which back-refresh context is recorded, and "PROFILE" mode also hides the swipe area and the
 * new-post badge.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.models.ConversationOutputListItem;
import com.melvanix.models.ConvoUserListItems;
import com.melvanix.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's position is stored as a tag on its clickable views, and every handler reads it back
 * when clicked to find its item in listConvoItems.
 */
public class MyActivityConvoListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list by reference, so the adapter
     * reads that same list object rather than a copy.
     */
    private List<ConversationOutputListItem> listConvoItems = new ArrayList<ConversationOutputListItem>();
    /**
     * Written by the row and open-button click handlers with the tapped item just before they
     * build the intent, so it holds whichever item was tapped last.
     */
    ConversationOutputListItem conversationOutputListItem;
    BMApplication bmApplication;
    private List<ConvoUserListItems> convoUserListItems;
    private LayoutInflater mInflater;
    private Activity activity;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Compared case-insensitively against "PROFILE" both when rows are built and when a click
     * records its back-refresh context.
     */
    private String mFrom = "";
    /**
     * Passed to the application as the back-refresh context when mFrom is not "PROFILE".
     */
    Fragment fragmentActivity;

    /**
     * The activity's application must be a BMApplication, or the cast throws ClassCastException.
     * The display options cache images in memory and on disc, clear the view before each load, and
     * set no placeholder images for an empty URI, a failure or while loading.
     */
    public MyActivityConvoListAdapter(Activity activity,
                                        List<ConversationOutputListItem> listConvoItems,String mFrom) {
        this.listConvoItems = listConvoItems;
        this.activity = activity;
        this.mFrom = mFrom;
        this.bmApplication = (BMApplication) activity.getApplication();

        imageLoader = ImageLoader.getInstance();

        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .showImageOnLoading(null).build();
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = listConvoItems.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convoUserListItems = listConvoItems.get(position).getConvoUserListItems();
        View row = null;
        mInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout parameters of the XML root; the width of
        // the inner row layout is set explicitly further down.
        row = mInflater.inflate(
                R.layout.myactivity_conversationlist_item, null);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int devicewidth = displaymetrics.widthPixels;

        final ViewHolder holder = new ViewHolder();

        holder.mConversationRowLayout = (LinearLayout) row.findViewById(R.id.convo_row_layout);
        holder.mRowSwipe = (LinearLayout) row.findViewById(R.id.row_swipe);
        holder.mName = (TextView) row.findViewById(R.id.name);
        holder.mComment = (TextView) row.findViewById(R.id.comment);
        holder.mPeopleCount = (Button) row.findViewById(R.id.people_count_melvanix);
        holder.mNewPostCount = (Button) row.findViewById(R.id.red_circleBtn);
        holder.mGreyCircle = (Button) row.findViewById(R.id.greycircle);
        holder.mGroupImage = (RoundedImageView) row.findViewById(R.id.groupImage);
        holder.mOpenConvoBtn = (ImageButton) row.findViewById(R.id.myact_openConvo_btn);
        holder.mLockBtn = (ImageButton) row.findViewById(R.id.myact_lock_btn);
        holder.progressBarImage = (ProgressBar) row.findViewById(R.id.progressBarImage);
        holder.mLeaveButton = (TextView) row.findViewById(R.id.leavebutton);
        holder.mDeleteButton = (TextView) row.findViewById(R.id.trashbutton);

        // Forces the inner row layout to the full display width in pixels, whatever width the
        // parent ListView has.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(devicewidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mConversationRowLayout.setLayoutParams(lp);

        // Loaded from assets on every getView call and used only to bold the subtitle of invited
        // rows.
        Typeface font = Typeface.createFromAsset( activity.getAssets(), "helvetica-normal.ttf" );

        holder.mName.setText(listConvoItems.get(position).getGroupTitle());

        // For owners with pending requests, the subtitle is prefixed with a bold, colored count.
        // For example, 2 requests and the subtitle "Weekend" build "<b><font color='#02BFFF'>2
        // requests</font></b> + Weekend", which Html.fromHtml renders as styled "2 requests"
        // followed by " + Weekend". A count of exactly 1 uses the singular "request".
        if(listConvoItems.get(position).getIsOwner().equalsIgnoreCase("1")){
            int pendingRequestsInt = listConvoItems.get(position).getPendingRequests();
            if(pendingRequestsInt>0){
                String pendingRequest = "";
                if(pendingRequestsInt == 1){
                    pendingRequest = "<b><font color='#02BFFF'>"+listConvoItems.get(position).getPendingRequests()+" request</font></b>";
                }else{
                    pendingRequest = "<b><font color='#02BFFF'>"+listConvoItems.get(position).getPendingRequests()+" requests</font></b>";
                }
                String pendingText = "+ "+listConvoItems.get(position).getGroupSubTitle();
                holder.mComment.setText(Html.fromHtml(pendingRequest + " "+pendingText));
             }else{
                holder.mComment.setText(listConvoItems.get(position).getGroupSubTitle());
            }
        }
        else{
            holder.mComment.setText(listConvoItems.get(position).getGroupSubTitle());
        }


        // Invited rows color and bold the whole subtitle. This happens after the text is set, so
        // it also covers the pending-requests text.
        if (listConvoItems.get(position).getIsInvited().equalsIgnoreCase("1")) {
            holder.mComment.setTextColor(Color.parseColor("#02BFFF"));
            holder.mComment.setTypeface(font, Typeface.BOLD);
        }

        // Conversation Description
        if(listConvoItems.get(position).getGroupSubTitle().equalsIgnoreCase("")){
            holder.mComment.setVisibility(View.GONE);
        }else{
            holder.mComment.setVisibility(View.VISIBLE);
        }

        // is user owner of the conversation
        if (listConvoItems.get(position).getIsOwner().equalsIgnoreCase("1")) {
            holder.mDeleteButton.setVisibility(View.VISIBLE);
            holder.mLeaveButton.setVisibility(View.GONE);
        } else {
            holder.mDeleteButton.setVisibility(View.GONE);
            holder.mLeaveButton.setVisibility(View.VISIBLE);
        }

        // Uses an exact, case-sensitive comparison, unlike the other flags. Non-private rows leave
        // the lock button at its layout visibility, since the row is always freshly inflated.
        if(listConvoItems.get(position).getConvPrivate().equals("1")){
            holder.mLockBtn.setVisibility(View.VISIBLE);
        }

        // With no image URL, the people-count button is shown and the image is made INVISIBLE, so
        // it keeps its space. With a URL, the image is tagged with that URL and loaded
        // asynchronously. The progress bar appears when loading starts and is hidden only on
        // completion, so after a failure or a cancel it stays as it was.
        if (listConvoItems.get(position).getGroupImage().equalsIgnoreCase("")) {
            holder.mPeopleCount.setVisibility(View.VISIBLE);
            holder.mGroupImage.setVisibility(View.INVISIBLE);
            holder.mGreyCircle.setVisibility(View.GONE);
        } else {
            holder.mPeopleCount.setVisibility(View.GONE);
            holder.mGroupImage.setVisibility(View.VISIBLE);
            holder.mGreyCircle.setVisibility(View.VISIBLE);
            holder.mGroupImage.setTag(listConvoItems.get(position).getGroupImage());
            imageLoader.displayImage(listConvoItems.get(position).getGroupImage(),holder.mGroupImage, displayOptions,new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBarImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    holder.progressBarImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                        }
                    });
        }

        // The new-post badge is hidden when the count is "" or "0". The PROFILE check below runs
        // afterwards and hides the badge in that mode whatever the count is.
        if (listConvoItems.get(position).getNewPostCount().equalsIgnoreCase("") || listConvoItems.get(position).getNewPostCount().equalsIgnoreCase("0")) {
            holder.mNewPostCount.setVisibility(View.GONE);
        } else {
            holder.mNewPostCount.setVisibility(View.VISIBLE);
        }
        if(mFrom.equalsIgnoreCase("PROFILE")){
            holder.mRowSwipe.setVisibility(View.GONE);
            holder.mNewPostCount.setVisibility(View.GONE);
        }else{
            holder.mRowSwipe.setVisibility(View.VISIBLE);
        }

        // Text is set even when the badge is hidden. The people-count button shows getPostCount,
        // not a member count.
        holder.mNewPostCount.setText(listConvoItems.get(position).getNewPostCount());
        holder.mPeopleCount.setText(listConvoItems.get(position).getPostCount());

        // The handler reads the position from the tag set at the end of getView. In PROFILE mode
        // it records the activity as the back-refresh context; otherwise it records
        // fragmentActivity. Both branches record the position through
        // setMelvanixCountBackRefreshPosition. USERID comes from the first user in the item's user
        // list, so an empty user list throws, the catch prints it, and no activity starts.
        holder.mOpenConvoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A tag that is not an Integer makes this cast throw; the catch below prints
                    // the exception and the click does nothing.
                    int getPosition = (Integer) v.getTag();
                    Intent conversationIntent = new Intent(activity,ConversationsActivity.class);
                    if (listConvoItems != null) {
                        conversationOutputListItem = listConvoItems.get(getPosition);
                    }
                    if(mFrom.equalsIgnoreCase("PROFILE")){
                        bmApplication.setMelvanixCountBackRefreshContext(activity);
                        bmApplication.setMelvanixCountBackRefreshPosition(getPosition);
                    }else{
                        bmApplication.setMyActivityBackRefreshContext(fragmentActivity);
                        bmApplication.setMelvanixCountBackRefreshPosition(getPosition);
                    }

                    if (conversationOutputListItem != null) {
                        conversationIntent.putExtra("conversationId",conversationOutputListItem.getConvId());
                        conversationIntent.putExtra("FROM",mFrom);
                        conversationIntent.putExtra("USERID",listConvoItems.get(getPosition).getConvoUserListItems().get(0).getUserId());
                        conversationIntent.putExtra("TITLE", listConvoItems.get(getPosition).getGroupTitle());
                        conversationIntent.putExtra("IsOwner",listConvoItems.get(getPosition).getIsOwner());
                        conversationIntent.putExtra("IsContributor",listConvoItems.get(getPosition).getIsContributor());
                        conversationIntent.putExtra("CONVOPRIVATE",conversationOutputListItem.getConvPrivate());
                        conversationIntent.putExtra("GROUP_URL",conversationOutputListItem.getGroupUrl());
                        activity.startActivity(conversationIntent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Runs the same steps as the open button above, so a tap anywhere on the row opens the
        // conversation with identical extras and back-refresh state. Any change to the extras must
        // be made in both handlers.
        holder.mConversationRowLayout.setOnClickListener( new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    Intent conversationIntent = new Intent(activity,ConversationsActivity.class);
                    int getPosition = (Integer) v.getTag();
                    if (listConvoItems != null) {
                        conversationOutputListItem = listConvoItems.get(getPosition);
                    }
                    if(mFrom.equalsIgnoreCase("PROFILE")){
                        bmApplication.setMelvanixCountBackRefreshContext(activity);
                        bmApplication.setMelvanixCountBackRefreshPosition(getPosition);
                    }else{
                        bmApplication.setMyActivityBackRefreshContext(fragmentActivity);
                        bmApplication.setMelvanixCountBackRefreshPosition(getPosition);

                    }

                    if (conversationOutputListItem != null) {
                        conversationIntent.putExtra("conversationId",conversationOutputListItem.getConvId());
                        conversationIntent.putExtra("FROM",mFrom);
                        conversationIntent.putExtra("USERID",listConvoItems.get(getPosition).getConvoUserListItems().get(0).getUserId());
                        conversationIntent.putExtra("TITLE", listConvoItems.get(getPosition).getGroupTitle());
                        conversationIntent.putExtra("IsOwner",listConvoItems.get(getPosition).getIsOwner());
                        conversationIntent.putExtra("IsContributor",listConvoItems.get(getPosition).getIsContributor());
                        conversationIntent.putExtra("CONVOPRIVATE",conversationOutputListItem.getConvPrivate());
                        conversationIntent.putExtra("GROUP_URL",conversationOutputListItem.getGroupUrl());
                        activity.startActivity(conversationIntent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Shown only to non-owners. The position is captured as final so the dialog's Yes handler
        // can pass it to leaveConversation. The cast to MyActivityV2 runs when Yes is pressed,
        // outside this try, so the host activity must be a MyActivityV2.
        holder.mLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int pos = (Integer) v.getTag();
                    listConvoItems.get(pos).getConvId();
                    new AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to leave this melvanix?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    ((MyActivityV2)activity).leaveConversation(pos);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; nothing changes in the list or the
                        // application state.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Shown only to owners and follows the same confirm-then-delegate flow as leave, calling
        // deleteConversation with the captured position. The host activity must again be a
        // MyActivityV2.
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int pos = (Integer) v.getTag();
                    listConvoItems.get(pos).getConvId();

                    new AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to delete this melvanix?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    ((MyActivityV2)activity).deleteConversation(pos);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }        });

        // click handlers read the row position back from these tags
        row.setTag(position);
        // Tags are set after the listeners are attached. This order is fine because each handler
        // reads its tag only when clicked, by which time the tag holds this row's position.
        holder.mConversationRowLayout.setTag(position);
        holder.mLeaveButton.setTag(position);
        holder.mDeleteButton.setTag(position);
        holder.mOpenConvoBtn.setTag(position);
        return row;
    }

    /**
     * A new holder is created on each getView call and never stored on the row. It only groups the
     * view lookups for one call, and the image-loading listener reaches its progress bar through
     * it.
     */
    private class ViewHolder {
        private LinearLayout mConversationRowLayout;
        private LinearLayout mRowSwipe;
        public TextView mName;
        public TextView mComment;
        public ImageButton mOpenConvoBtn;
        public ImageButton mLockBtn;
        public Button mNewPostCount;
        public Button mPeopleCount;
        public RoundedImageView mGroupImage;
        public Button mGreyCircle;
        private ProgressBar progressBarImage;
        public TextView mLeaveButton;
        public TextView mDeleteButton;
    }

}
