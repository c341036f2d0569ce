/*
 * Row view for one Message in the community message list. onCreateView inflates the row, caches
 * its views and registers this holder as click listener on the name, the avatar and the whole row.
 * onSetupData fills those views for each position. onClick then uses the bound data to open either
 * the feed detail page or the user info page. If binding throws, the row's item is removed from
 * the adapter rather than shown half filled.
 */
package com.dalmelia.md.ui.community.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.ui.community.detail.FeedDetailActivity;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.mzg.core.policy.CommunityTime;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class MessageViewHolder extends BaseViewHolder<Message> implements View.OnClickListener {
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvAction;
    private TextView tvContent;
    private TextView tvTime;
    private Picasso picasso;


    private ImageView ivImage;

    @Override
    public View onCreateView(Context context) {
        View view = View.inflate(context, ResourcesUtils.layout("item_list_message"), null);
        ivAvatar = (ImageView) view.findViewById(ResourcesUtils.id("ivAvatar"));
        ivImage = (ImageView) view.findViewById(ResourcesUtils.id("ivImage"));

        tvName = (TextView) view.findViewById(ResourcesUtils.id("tvName"));
        tvAction = (TextView) view.findViewById(ResourcesUtils.id("tvAction"));
        tvContent = (TextView) view.findViewById(ResourcesUtils.id("tvContent"));
        tvTime = (TextView) view.findViewById(ResourcesUtils.id("tvTime"));
        // One Picasso instance per holder serves both the avatar and the feed image.
        picasso = Picasso.with(context);
        tvName.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        // onClick recognises the row by the id llRoot, so the root of item_list_message must carry
        // that id for row taps to open anything.
        view.setOnClickListener(this);
        return view;
    }


    @Override
    public void onSetupData(int position, Message itemData) {

        /**
         * 头像
         */
        try {
            // The avatar url is sized to 35 by ImageUrlUtils and drawn round by CircleTranslation.
            // An empty url loads the default drawable directly, and a failed load falls back to
            // the same drawable.
            if (!TextUtils.isEmpty(itemData.getUserInfo().getAvatar())) {
                picasso.load(ImageUrlUtils.avatar(itemData.getUserInfo().getAvatar(), 35)).transform(new CircleTranslation(35))
                        .error(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatar);
            } else {
                picasso.load(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatar);
            }
            /**
             * 图片
             */
            try{
                // Any exception from the feed or its image list only hides the image, so a message
                // without a feed still binds its other fields.
                List<String> imageList = itemData.getFeed().getImageUrls();
                if(imageList != null && imageList.size() > 0){
                    ivImage.setVisibility(View.VISIBLE);
                    // Only the first image is shown, centre cropped at size 100.
                    picasso.load(ImageUrlUtils.centerCrop(imageList.get(0),100)).into(ivImage);
                }else{
                    ivImage.setVisibility(View.GONE );
                }
            }catch (Exception e){
                ivImage.setVisibility(View.GONE);
            }

            /**
             * 时间
             */
            tvTime.setText(CommunityTime.getFeedSendTime(itemData.getCreateTime()));

            /**
             * 名字
             */
            tvName.setText(itemData.getUserInfo().getNickname());

            /**
             * 动作
             */
            if (itemData.getType() == 2 || itemData.getType() == 4) {
                /**
                 * 内容
                 */
                if (!TextUtils.isEmpty(itemData.getContent())) {
                    // Types 2 and 4 carry text. Their content view is shown only when the content
                    // is non-empty.
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(itemData.getContent());
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                // Type 2 is labelled as a comment on the user and type 4 as a reply.
                if (itemData.getType() == 2) {
                    tvAction.setText("评论了你");
                } else if (itemData.getType() == 4) {
                    tvAction.setText("回复了你");
                }
            } else {
                /**
                 * 点赞和收藏没有内容
                 */
                if (itemData.getType() == 1) {
                    // Type 1 is labelled as a like and type 5 as a favourite. Any other type keeps
                    // whatever text tvAction already holds, and content is hidden in every case of
                    // this branch.
                    tvAction.setText("赞了你");
                } else if (itemData.getType() == 5) {
                    tvAction.setText("收藏了你");
                }
                tvContent.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // A failure anywhere above, for example when getUserInfo returns null, calls removeAt
            // for this position and then notifyDataSetChanged so the list redraws.
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourcesUtils.id("llRoot")){
            // The row opens the feed detail with true as the extra flag; name and avatar both open
            // the sender's info page.
            goFeedDetailPage(data.getFeed());
        }else if(id == ResourcesUtils.id("tvName") || id == ResourcesUtils.id("ivAvatar")  ){
            goUserInfoPage(data.getUserInfo());
        }
    }

    public void goUserInfoPage(User user){
        UserInfoActivity.startActivity(context, user);
    }
    public void goFeedDetailPage(Feed feed){
        FeedDetailActivity.startActivity(context,feed,true);
    }
}
