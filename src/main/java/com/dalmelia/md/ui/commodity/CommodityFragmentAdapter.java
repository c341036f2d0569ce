/*
 * Feeds a two-column waterfall grid of commodities. Position 0 is a fixed add cell, and every
 * other position shows an image, title and price. The column width spanWidth is computed once from
 * the screen width. It is used both to request a width-matched image URL and to size the image and
 * its colored placeholder, so cells have their height before the image arrives. Item views are
 * recycled through a ViewHolder kept in the view tag, while the string tag "add" marks the add
 * cell.
 */
package com.dalmelia.md.ui.commodity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ColorDrawableWithDimensions;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class CommodityFragmentAdapter extends BaseAdapter implements ModelAdapterDelegate {

	private int spanWidth;
	private List<Commodity> commodities;

	private Picasso picasso;
	private Context context;

	/**
	 * Placeholder colors for images still loading, picked by position modulo these 12 entries, so
	 * position 13 gets the second one.
	 */
	int bgDefaultArr[] = new int[] { 0xFF8C946B, 0xFFF2E6BC, 0xFFA56452,
			0xFFC2C2C2, 0xFF837467, 0xFFE5BBBC, 0xFFCBB7A6, 0xFFBDDECD,
			0xFFFFFFFF, 0xFF000F05, 0xFF637B7B, 0xFF7A201F };

	public CommodityFragmentAdapter(Context context, List<Commodity> commodities) {
		this.context = context;
		picasso = Picasso.with(context);
		if (spanWidth == 0) {
			// Splits the screen width into two columns after three 7 dp gaps. For example, a 1080
			// px screen where 7 dp is 21 px gives (1080 - 63) / 2 = 508 px.
			spanWidth = (ContextUtils.getScreenSize()[0] - ContextUtils
					.dip2px(7) * 3) / 2;

		}
		this.commodities = commodities;
	}

	@Override
	public int getCount() {
		return commodities.size();
	}

	@Override
	public Object getItem(int position) {
		return commodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The add cell is inflated fresh on every call and tagged "add" so it can be told apart
		// later.
		if (position == 0) {
			convertView = View.inflate(context, ResourcesUtils.layout("item_add"), null);
			((TextView) convertView.findViewById(ResourcesUtils.id("tvAdd"))).setText("添加报价");
			convertView.setTag("add");
		} else {
			// A recycled add cell carries the string tag, not a ViewHolder, so it has to be
			// replaced before the cast below.
			if (convertView == null || "add".equals(convertView.getTag())) {
				convertView = View.inflate(context, ResourcesUtils.layout("item_commodity_waterflow"), null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder mHolder = (ViewHolder) convertView.getTag();
			onSetupData(position, mHolder);
		}
		return convertView;
	}

	private void onSetupData(int position, ViewHolder mHolder) {
		Commodity commodity = commodities.get(position);
		// Without images the view is hidden, so the cell shows only text.
		if (commodity.getImages() == null || commodity.getImages().size() <= 0) {
			mHolder.ivImage.setVisibility(View.GONE);
		} else {
			mHolder.ivImage.setVisibility(View.VISIBLE);
			String url = ImageUrlUtils.url(commodity.getImages().get(0), spanWidth);
			try {
				// The height returned for this URL and width sizes both the placeholder and the
				// resize. If it throws, the fallback uses a 2:3 ratio, so width 508 gives 762.
				int h = ImageUrlUtils.height(url, spanWidth);
				picasso.load(url).placeholder(new ColorDrawableWithDimensions(bgDefaultArr[position % bgDefaultArr.length], spanWidth, h))
						.resize(spanWidth, h).into(mHolder.ivImage);
			} catch (Exception e) {
				int h = (int) (spanWidth / 2f * 3);
				picasso.load(url).placeholder(new ColorDrawableWithDimensions(bgDefaultArr[position % bgDefaultArr.length], spanWidth, h))
						.into(mHolder.ivImage);
			}
		}
		mHolder.tvContent.setText(commodity.getTitle());
		mHolder.tvPrice.setText(commodity.getPrice() + "");
	}

	class ViewHolder {

		public ImageView ivImage;
		public TextView tvContent;
		public TextView tvPrice;
		public View rlRoot;

		ViewHolder(View convertView) {
			ivImage = (ImageView) convertView.findViewById(ResourcesUtils.id("ivImage"));
			tvContent = (TextView) convertView.findViewById(ResourcesUtils.id("tvContent"));
			tvPrice = (TextView) convertView.findViewById(ResourcesUtils.id("tvPrice"));
			rlRoot  = convertView.findViewById(ResourcesUtils.id("rlRoot"));
			// Caps the image at one column wide and five column widths tall, and adjustViewBounds
			// lets the view follow the image's aspect ratio.
			ivImage.setMaxWidth(spanWidth);
			ivImage.setMaxHeight((int) (spanWidth*5));
			ivImage.setAdjustViewBounds(true);
		}
	}

}
