/*
 * Shows the members of a conversation as a row of avatar images, one per User in the shared list.
 * getView loads each avatar through Universal Image Loader with a per-row spinner, fades pending
 * members, and tags the image with its position so the tap and long-press listeners can find the
 * User. A tap opens that user's profile. A long press, allowed only on the signed-in user's own
 * avatar or when userIsOwner is set, asks for confirmation and then runs LeaveConversationTask. On
 * an "OK" reply that task removes the User from the list, updates the host ConversationsActivity
 * and redraws the adapter.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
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
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.RoundedImageView;
import com.melvanix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvoUserListGallaryAdapter extends BaseAdapter {
    /**
     * The constructor keeps the passed list itself, not a copy, so removals made in
     * LeaveConversationTask are seen by any other holder of the same list.
     */
    public List<User> mListUserInfoBean = new ArrayList<User>();
    Activity activity;
    private LayoutInflater mInflater;
    BMApplication bmApplication;
    /**
     * Names the screen that opened the conversation. After the signed-in user leaves, it is
     * compared case-insensitively with MYACTIVITY, PROFILE and ACTIVITY to choose which screen is
     * told to refresh.
     */
    String mFrom = "";
    ImageLoader imageLoader;
    DisplayImageOptions displayProfileOptions;
    /**
     * When true, a long press offers removal for any member, not only for the signed-in user.
     */
    boolean userIsOwner;

    public ConvoUserListGallaryAdapter(Activity activity,
                                       List<User> mListUserInfoBean, boolean userIsOwner, String from) {
        super();
        this.activity = activity;
        this.mListUserInfoBean = mListUserInfoBean;
        this.userIsOwner = userIsOwner;
        this.mFrom = from;
        bmApplication = (BMApplication) activity.getApplication();
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk. The default avatar shows while loading and for
        // an empty URI, and the view is reset first so a recycled row does not show an older
        // picture.
        displayProfileOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(null)
                .showImageOnLoading(R.drawable.default_avatar).build();
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        // A null list throws inside the try and is reported as 0 rows instead of crashing the
        // list.
        try {
            return mListUserInfoBean.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public User getItem(int position) {
        return mListUserInfoBean.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewAlbumHoder Holder;
        ViewAlbumHoder hoder;

        if (convertView == null) {
            Holder = new ViewAlbumHoder();
            convertView = View.inflate(activity, R.layout.convo_gallery_layout, null);
            Holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            Holder.userImageView = ((RoundedImageView) convertView.findViewById(R.id.rounded_imageview));
            convertView.setTag(Holder);

        } else {
            Holder = (ViewAlbumHoder) convertView.getTag();
        }

        // A null or empty image URL skips the loader and draws the default avatar instead.
        if (mListUserInfoBean.get(position).getUserImage() != null && !mListUserInfoBean.get(position).getUserImage().equalsIgnoreCase("")) {
            // This URL tag is replaced by the position further down. The listeners read the tag as
            // an Integer, so the position must be the last tag set.
            Holder.userImageView.setTag(mListUserInfoBean.get(position).getUserImage().toString());
            Holder.userImageView.setImageResource(R.drawable.default_avatar);
            // The anonymous listener reaches this row's spinner through this copy of the holder.
            hoder = Holder;
            imageLoader.displayImage(mListUserInfoBean.get(position).getUserImage().toString(), Holder.userImageView, displayProfileOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String paramString, View paramView) {
                    // The spinner is hidden when the load completes, fails or is cancelled.
                    hoder.progressBar.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingFailed(String paramString,
                                            View paramView, FailReason paramFailReason) {
                	hoder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String paramString,
                                              View paramView, Bitmap paramBitmap) {
                    hoder.progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String paramString,
                                               View paramView) {
                	hoder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String paramString,
                                             View paramView, int paramInt1, int paramInt2) {

                }
            });

        } else {
            // Cancelling keeps a load started for an earlier user of this recycled view from
            // landing on a row that has no image.
            imageLoader.cancelDisplayTask(Holder.userImageView);
            Holder.userImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Holder.userImageView.setImageResource(R.drawable.default_avatar);
        }

        // A pending value of exactly 1 fades the avatar to half opacity. Both branches set alpha
        // because a recycled view keeps the alpha of the row it showed before.
        if (mListUserInfoBean.get(position).getUserPending() == 1) {
            Holder.userImageView.setAlpha(0.5f);
        } else {
            Holder.userImageView.setAlpha(1f);
        }

        // The same listener objects serve every row and tell rows apart only by the position tag.
        Holder.userImageView.setOnClickListener(mOnButtonClicked);
        Holder.userImageView.setOnLongClickListener(mLongClick);
        Holder.userImageView.setTag(position);

        return convertView;
    }

    private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
        public void onClick(View v) {
            int getPosition = (Integer) v.getTag(); // position stored as the tag in getView

            Intent myprofile = new Intent(activity,
                    ProfileActivity.class);
            myprofile.putExtra("FROM", "CONVERSATIONS");
            myprofile.putExtra("USERID", mListUserInfoBean.get(getPosition).getUserId());
            myprofile.putExtra("conversationId", "");
            bmApplication.setProfileTabClick(false);
            activity.startActivity(myprofile);

        }
    };

    private View.OnLongClickListener mLongClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int position = (Integer) v.getTag(); // position stored as the tag in getView
            String userId = mListUserInfoBean.get(position).getUserId();
            // The id is compared case-insensitively with the stored id of the signed-in user.
            // Other members' avatars respond to a long press only when userIsOwner is true.
            if (userId.equalsIgnoreCase(DBSaveManager.getUserID()) || userIsOwner) {
                showDialog(userId, position);
            }
            // Returns true even when no dialog opens, so the long press is consumed and the tap
            // listener does not also fire.
            return true;
        }
    };

    static class ViewAlbumHoder {
        ProgressBar progressBar;
        RoundedImageView userImageView;
    }

    public void showDialog(final String userId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The same check as in the long-press listener picks the wording: leaving for oneself,
        // deleting for anyone else.
        if (userId.equalsIgnoreCase(DBSaveManager.getUserID())) {
            builder.setMessage("Are you sure you want leave this Melvanix?");
        } else {
            builder.setMessage("Are you sure you want to delete this user?");
        }

        // Back and outside touches do not dismiss the dialog, so it closes only through one of its
        // two buttons.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.icon);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requires the host activity to be a ConversationsActivity, since the cast
                        // throws ClassCastException otherwise. The position is the one captured
                        // when the dialog opened.
                        new LeaveConversationTask(activity, userId, ((ConversationsActivity) activity).getConversationId(), ((ConversationsActivity) activity).mLoading(), position).execute();
                    }
                });


        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    private class LeaveConversationTask extends BMBaseAsyncTask {
        String conversationId;
        String userId;
        View Loading;
        String msg;
        int position;

        public LeaveConversationTask(Activity context, String userId, String conversationId, View Loading, int position) {
            super(context);
            this.conversationId = conversationId;
            this.userId = userId;
            this.Loading = Loading;
            // The base task's own progress dialog is turned off and the activity's loading view is
            // used instead. That view becomes visible here at construction, before execute is
            // called.
            this.setDefaultProgressDialogStatus(false);
            Loading.setVisibility(View.VISIBLE);
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            try {
                // An API exception's message becomes msg, which post-execute shows as the error.
                msg = APIProcessor.leaveUserConversation(activity, userId, conversationId);
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to toString when the exception has no message, so msg is not left
                // null.
                msg = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
            }
        }

        @Override
        public void runOnPostExecute() {
            // Only a reply of "OK", in any case, counts as success. Any other text is shown to the
            // user as the error. On failure the loading view is hidden as well.
            if ("OK".equalsIgnoreCase(msg)) {
                Loading.setVisibility(View.GONE);
                // When the signed-in user is the one leaving, the screen named by mFrom is flagged
                // for refresh, the user is dropped, the event is reported and the conversation is
                // closed through goBack.
                if (userId.equalsIgnoreCase(DBSaveManager.getUserID())) {
                    if (mFrom.equalsIgnoreCase("MYACTIVITY")) {
                        MyActivityV2.refreshAfterRemoveContributor(conversationId);
                    } else if (mFrom.equalsIgnoreCase("PROFILE")) {
                        bmApplication.setRefreshProfile(true);
                    } else if (mFrom.equalsIgnoreCase("ACTIVITY")) {
                        bmApplication.setRefreshActivityAfterFollow(true);
                    }

                    // Removes by the index captured at long-press time. For example, removing
                    // index 1 from three users shifts the third user to index 1, and
                    // notifyDataSetChanged then re-tags every image with its new position.
                    mListUserInfoBean.remove(position);
                    ((ConversationsActivity) activity).refreshConvoGallery();
                    CommonUtils.showShortToast(activity, "You have left melvanix successfully.");
                    JSONObject args = new JSONObject();
                    try {
                        args.put("location", "Melvanix Conversations");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.track("Melvanix Left", new Props(args));
                    ((ConversationsActivity) activity).goBack();
                } else {
                    // Another member was removed, so only the host activity's deleted-users
                    // gallery is refreshed and the conversation stays open.
                    mListUserInfoBean.remove(position);
                    ((ConversationsActivity) activity).refreshdeletedUsersGallery();
                    CommonUtils.showShortToast(activity, "User deleted successfully.");
                }
                notifyDataSetChanged();
            } else {
                Loading.setVisibility(View.GONE);
                CommonUtils.showShortToast(activity, msg);
            }

        }
    }
}
