/*
 * Renders one feed as a card in a two-column staggered list. onCreateView inflates the layout and
 * works out the column width. onSetupData then loads the first image scaled to that width, with a
 * colored placeholder of matching height, and fills in the text and image count. A tap on the root
 * opens the feed detail page through goFeedDetailPage. goImageDetailPage loads the image list into
 * SelectImageService before opening the picture viewer. Several view callbacks have empty bodies.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ColorDrawableWithDimensions;
import com.dalmelia.md.ui.community.detail.FeedDetailActivity;
import com.dalmelia.md.ui.community.feed.FeedPicDetailActivity;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.ui.activity.MvpViewHolder;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

/**
 * 功能描述：瀑布流列表中的feed
 */
public class FeedWaterFlowHolder extends MvpViewHolder<Feed,FeedPresenter> implements IFeedCardMvpView,View.OnClickListener{
   /**
    * Placeholder color values, picked by position modulo the 12 entries, so position 12 reuses
    * entry 0.
    */
   int[] bgDefaultArr = {
         -7564181
         ,-858436
         ,-5938094
         ,-4013374
         ,-8162201
         ,-1721412
         ,-3426394
         ,-4333875
         ,-1
         ,-16773371
         ,-10257541
         ,-8773601
   };

   private View view;
   private ImageView ivImage;
   private View rlRoot;
   private TextView tvContent;
   private TextView tvCount;


   private Picasso picasso;
   private SelectImageService selectImageService;


   /**
    * Column width in pixels; stays zero until the first onCreateView computes it.
    */
   private int spanWidth;

   @Override
   public View onCreateView(Context context) {
      this.view = View.inflate(context, ResourcesUtils.layout("item_card_feed_waterflow"), null);

      //得到控件信息
      ivImage = (ImageView) view.findViewById(ResourcesUtils.id("ivImage"));
      tvContent = (TextView) view.findViewById(ResourcesUtils.id("tvContent"));
      tvCount = (TextView)view.findViewById(ResourcesUtils.id("tvCount"));
      rlRoot = view.findViewById(ResourcesUtils.id("rlRoot"));

      picasso = Picasso.with(context);
      selectImageService = SelectImageService.getInstance();
      selectImageService.setMaxSelectNumber(9);

      if(spanWidth == 0){
         // Two columns share the screen width minus three 7dp gaps; e.g. a 1080px screen at 3x
         // density gives (1080 - 63) / 2 = 508.
         spanWidth = (ContextUtils.getScreenSize()[0] - ContextUtils.dip2px(7) *3)/2;
      }
      ivImage.setMaxWidth(spanWidth);
      // Width is capped at one column and height at five column widths; adjustViewBounds keeps the
      // image's aspect ratio within those caps.
      ivImage.setMaxHeight(spanWidth*5);
      ivImage.setAdjustViewBounds(true);

      rlRoot.setOnClickListener(this);


      return this.view;
   }

   @Override
   public void onSetupData(final int position, final Feed itemData) {

      if(itemData.getImageUrls() != null && itemData.getImageUrls().size() >0) {
         ivImage.setVisibility(View.VISIBLE);

         // Appends image-processing parameters for the column width, quality 50, jpg format and
         // interlacing to the first image URL.
         String url = itemData.getImageUrls().get(0) + "?imageView2/2/w/" + spanWidth + "/q/50/format/jpg/interlace/1";


         try {
            // Reads the size from the URL text after the first underscore, written as
            // widthXheight; e.g. "photo_400X600" with a 508px column gives 600 / 400 * 508 = 762.
            // Any index or parse failure drops to the catch branch.
            String[] xes = itemData.getImageUrls().get(0).split("_")[1].split("X");
            int height = (int) ((Float.parseFloat(xes[1]) / Float.parseFloat(xes[0])) * spanWidth);
            picasso.load(url).placeholder(new ColorDrawableWithDimensions(bgDefaultArr[(position % bgDefaultArr.length)], spanWidth, height)).resize(spanWidth, height).into(ivImage);

         }catch (Exception e){
            // Without a readable size, the placeholder assumes a 2:3 shape, 1.5 times the column
            // width, and the image is not resized.
            int height = (int)((spanWidth/2f) *3);
            picasso.load(url).placeholder(new ColorDrawableWithDimensions(bgDefaultArr[(position % bgDefaultArr.length)], spanWidth, height)).into(ivImage);
         }

      }else{
         ivImage.setVisibility(View.GONE);
      }
      // Concatenating with an empty string makes a null content show as the text null rather than
      // throw.
      tvContent.setText(itemData.getContent() + "");
      // Shows the image count followed by 张, or zero when the list is null.
      tvCount.setText((itemData.getImageUrls() == null ? 0 : itemData.getImageUrls().size())+"张");
   }

   @Override
   public void goUserInfoPage(User user) {

   }

   @Override
   public void goFeedDetailPage(Feed feed) {
      FeedDetailActivity.startActivity(context,feed);
   }

   @Override
   public void goImageDetailPage(int position, List<String> imagePaths) {

      //加载数据到预览器上面
      selectImageService.clear();
      // The viewer is started only after the service holds this feed's images, and gets the
      // starting image through the index extra.
      selectImageService.setNetImagesList(imagePaths);
      Intent i = new Intent(context, FeedPicDetailActivity.class);
      i.putExtra("index",position);
      context.startActivity(i);
   }

   @Override
   public void changeLikeBtnStatus(boolean isliked) {

   }

   @Override
   public void addComment(Comment comment) {

   }

   @Override
   protected FeedPresenter createPresenter() {
      return new FeedPresenter(context);
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      // Opens the detail page for the feed bound to this card.
      if (id == ResourcesUtils.id("rlRoot")) {
         goFeedDetailPage(data);


      }
   }
}
