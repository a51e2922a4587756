/*
 * Lists existing groups from a mixed list of headers, entries and footers, and draws a full row
 * only for entries, which are cast to Groups. Each row shows the group's title and subtitle, plus
 * either its image (loaded through Universal Image Loader) or its post count. Tapping the row or
 * its select button toggles that group's selected flag and calls selectChat. selectChat clears
 * every other entry so at most one stays selected, and passes the chosen group's id and URL to the
 * hosting DirectAPostActivityV2. The adapter assumes it belongs to an ExistingCapsules fragment
 * inside that activity, and it redraws all rows after each change.
 */
package com.melvanix.adapters;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.R;
import com.melvanix.activities.DirectAPostActivityV2;
import com.melvanix.fragments.ExistingCapsules;
import com.melvanix.models.Groups;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.User;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

public class ExistingCapsulesAdapter extends BaseAdapter {
    int count = 0;
    int[] location = new int[2];
    /**
     * These values are compared against isSectionHeaderEntryOrFooter(). Only ENTRY_ITEM is acted
     * on in this adapter.
     */
    private final int HEADER_ITEM = 0 ;
    private final int ENTRY_ITEM = 1 ;
    private final int FOOTER_ITEM = 2 ;
    View peopleView, seperatorView;
    Fragment fragment;
    public List<ListInterface> mListUserInfoBean;
    /**
     * Holds the holder of the most recently built row. A new one is made on every getView call and
     * is not stored in the view's tag.
     */
    ViewAlbumHolder Holder;
    ViewHeaderHolder HeaderHolder;
    ViewFooterHolder FooterHolder;
    User user;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mListUserInfoBean != null ? mListUserInfoBean
                .size() : 0);
    }

    @Override
    public ListInterface getItem(int position) {
        return mListUserInfoBean.get(position);
    }

    public ExistingCapsulesAdapter(Fragment fragment,
                                   List<ListInterface> mListUserInfoBean) {
        super();
        this.fragment = fragment;
        this.mListUserInfoBean = mListUserInfoBean;
        imageLoader = ImageLoader.getInstance();
        // No placeholder is set for loading, an empty URI or failure, so the image view stays
        // blank until a picture arrives.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(null).showImageOnFail(null)
                .showImageOnLoading(null).build();
    }

    public int getImageResource(int pos) {
        if (!((PeopleListEntryItem) getItem(pos)).getUserAvatarUrl().equalsIgnoreCase("")) {
        }
        return R.drawable.default_avatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListInterface individual = mListUserInfoBean.get(position);

        // Only entries get a row. For a header, a footer or a null item, an empty view is
        // returned.
        if (individual != null && individual.isSectionHeaderEntryOrFooter()==ENTRY_ITEM) {

            Groups g = (Groups) individual;

                // A new row is inflated on every call and convertView is not reused, so the holder
                // and listeners below are created fresh for each row shown.
                convertView = View
                        .inflate(fragment.getActivity(), R.layout.existing_capsules_row, null);

                Holder = new ViewAlbumHolder();

                Holder.capsuleName = ((TextView) convertView
                        .findViewById(R.id.capsule_name));
                Holder.capsuleCity = ((TextView) convertView
                        .findViewById(R.id.city_name));
                Holder.mSelectCapsule = (ImageButton) convertView.findViewById(R.id.select_check);
                Holder.peopleCount = (Button) convertView
                        .findViewById(R.id.people_count);
                Holder.mGreyCircle = (Button) convertView
                        .findViewById(R.id.greycircle);
                Holder.mGroupImage = (RoundedImageView) convertView.findViewById(R.id.groupImage);
                Holder.progressBarImage = (ProgressBar) convertView.findViewById(R.id.progressBarImage);

                // The select button and the row itself both toggle the group. Each reads its
                // position from its own tag, which is set below.
                Holder.mSelectCapsule
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((ExistingCapsules) fragment).hideKeyboard();
                                int pos = (Integer) v.getTag();
                                if (!((Groups) mListUserInfoBean.get(pos)).isGroupSelected()) {

                                    // This background is only immediate feedback.
                                    // notifyDataSetChanged in selectChat then redraws every row
                                    // from the stored flags.
                                    v.setBackgroundResource(R.drawable.button_selectuser_touch);

                                    ((Groups) mListUserInfoBean.get(pos)).setGroupSelected(true);

                                } else {
                                    v.setBackgroundResource(R.drawable.button_selectuser);

                                    ((Groups) mListUserInfoBean.get(pos)).setGroupSelected(false);

                                }
                                // The flag must be flipped before this call, because selectChat
                                // reads it to decide whether to publish or clear the selection.
                                selectChat(pos);
                            }
                        });


                convertView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((ExistingCapsules) fragment).hideKeyboard();
                                int pos = (Integer) v.getTag();
                                if (!((Groups) mListUserInfoBean.get(pos)).isGroupSelected()) {

                                    v.setBackgroundResource(R.drawable.button_selectuser_touch);

                                    ((Groups) mListUserInfoBean.get(pos)).setGroupSelected(true);

                                } else {
                                    v.setBackgroundResource(R.drawable.button_selectuser);

                                    ((Groups) mListUserInfoBean.get(pos)).setGroupSelected(false);

                                }
                                selectChat(pos);
                            }
                        });
                // The row's tag is its position, not a holder, and the row listener casts it back
                // to Integer.
                convertView.setTag(position);



                Holder.capsuleCity.setText(g.getGroupSubTitle());
                Holder.capsuleName.setText(g.getGroupTitle());
                Holder.mSelectCapsule.setTag(position);
                // The group's post count is shown as the text of the peopleCount button.
                Holder.peopleCount.setText(g.getPostCount());
                // An empty image string shows the count in place of the image. The image view is
                // made INVISIBLE rather than GONE, so it still takes up its space in the layout.
                if (g.getGroupImage().equalsIgnoreCase("")){
                    Holder.peopleCount.setVisibility(View.VISIBLE);
                    Holder.mGroupImage.setVisibility(View.INVISIBLE);
                    Holder.mGreyCircle.setVisibility(View.GONE);
                }else{
                    Holder.peopleCount.setVisibility(View.GONE);
                    Holder.mGroupImage.setVisibility(View.VISIBLE);
                    Holder.mGreyCircle.setVisibility(View.VISIBLE);
                    Holder.mGroupImage.setTag(g.getGroupImage());
                    // The listener methods are empty, so progressBarImage is never shown or hidden
                    // for this load.
                    imageLoader.displayImage(g.getGroupImage(), Holder.mGroupImage, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }
                    });
                }

                // The button's look always follows the stored flag, so a redraw after selectChat
                // shows only the single selected group as chosen.
                if (g.isGroupSelected()) {
                    Holder.mSelectCapsule.setBackgroundResource(R.drawable.button_selectuser_touch);

                } else {
                    Holder.mSelectCapsule.setBackgroundResource(R.drawable.button_selectuser);

                }
            } else {
                convertView = new View(fragment.getActivity());
            }

        return convertView;
    }

    /**
     * Example with items [header, A, B], where A is selected and B is tapped. The tap sets B to
     * true. Then i=0 is skipped as a header, i=1 clears A, and i=2 finds B selected and passes B's
     * id and URL to the activity. Tapping B again sets it to false, and both values are sent as
     * empty strings.
     */
    public void selectChat(int pos) {
        for (int i = 0; i < mListUserInfoBean.size(); i++) {
            if (i == pos) {
                if (getItem(i).isSectionHeaderEntryOrFooter()==ENTRY_ITEM) {
                    // Setting the flag again to the value it already holds leaves it unchanged.
                    // The branch only decides what to send to the activity.
                    if (((Groups) getItem(i)).isGroupSelected()) {
                        ((Groups) getItem(i)).setGroupSelected(true);
                        ((DirectAPostActivityV2) fragment.getActivity()).setSelectedGroup(((Groups) getItem(i)).getGroupId());
                        ((DirectAPostActivityV2) fragment.getActivity()).setSelectedGroupUrl(((Groups) getItem(i)).getGroupUrl());
                    } else {
                        ((Groups) getItem(i)).setGroupSelected(false);
                        ((DirectAPostActivityV2) fragment.getActivity()).setSelectedGroup("");
                        ((DirectAPostActivityV2) fragment.getActivity()).setSelectedGroupUrl("");
                    }
                }
            } else {
                // Every other entry is cleared. Headers and footers are left alone and are never
                // cast to Groups.
                if (getItem(i).isSectionHeaderEntryOrFooter() == ENTRY_ITEM) {
                    ((Groups) getItem(i)).setGroupSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewAlbumHolder {
        TextView capsuleName;
        TextView capsuleCity;
        ProgressBar progressBarImage;
        LinearLayout peopleSeperatorLayout;
        RelativeLayout peopleDataLayout;
        RelativeLayout moreLayout, moreAndSeperatorLayout;
        Button peopleCount, mGreyCircle;
        RoundedImageView mGroupImage;
        ImageButton mSelectCapsule;
    }

    static class ViewHeaderHolder {
        LinearLayout peopleSeperatorLayout;
        TextView sectionTitle;
        ImageView sectionImageview;
    }

    static class ViewFooterHolder {
        LinearLayout moreRecords;
    }

}
