/*
 * Binds Commodity items to list rows. Each row shows the first image, title, price, creation date
 * and sale count, and has three clickable areas. Clicks are forwarded with the row position to an
 * OnCommodityItemClickListener set by the owner, which handles preview, copy and share. Views are
 * looked up through ViewHolderHelper by their index in the name array passed in getView.
 */
package com.dalmelia.md.ui.commodity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.ui.activity.WmBaseAdapter;
import com.dalmelia.utils.ResourcesUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommodityAdapter extends WmBaseAdapter<Commodity> implements ModelAdapterDelegate {

	DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	private Picasso picasso;
	private OnCommodityItemClickListener mOnCommodityItemClickListener;

	public CommodityAdapter(Context context) {
		super(context);
		picasso = Picasso.with(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ResourcesUtils.layout("item_list_commodity"), null);
		}
		// The order of these names fixes the indexes used in fillValues: 0 is the icon, 1 the
		// title, 2 the price, 3 the create time, 4 to 6 the preview, copy and share areas, and 7
		// the order count.
		ViewHolderHelper.create(convertView, new String[] { "ivIcon", "ivTitle", "tvPrice", "tvCreateTime", "rlPreview", "rlCopyLinks", "rlShare", "tvOrderCount" });
		fillValues(position, convertView);
		return convertView;
	}

	public void fillValues(final int position, View convertView) {
		Commodity bean = getItem(position);
		ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);
		viewHolderHelper.getTextView(1).setText(bean.getTitle());
		viewHolderHelper.getTextView(2).setText("￥:" + bean.getPrice());

		String url = null;
		// Only the first image is shown. A null or empty image list leaves url null and falls
		// through to the default drawable.
		if (bean.getImages() != null && bean.getImages().size() != 0) {
			url = bean.getImages().get(0);
		}
		if (!TextUtils.isEmpty(url)) {
			try {
				// bg_img_default is shown until the download finishes, and exceptions from
				// building the request are only printed.
				picasso.load(url).placeholder(ResourcesUtils.drawable("bg_img_default")).into(viewHolderHelper.getImageView(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			picasso.load(ResourcesUtils.drawable("bg_img_default")).into(viewHolderHelper.getImageView(0));
		}

		// createdTime is read as milliseconds since the epoch, as Date(long) expects.
		Date date = new Date(bean.getCreatedTime());
		String format = dateFormat.format(date).toString();
		viewHolderHelper.getTextView(3).setText(format);

		// Listeners are set again on every bind, so a recycled row reports its new position. The
		// listener field is read at click time, so a listener set after binding still gets clicks,
		// and with none set clicks do nothing.
		viewHolderHelper.getView(4, View.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getOnCommodityItemClickListener() != null) {
					getOnCommodityItemClickListener().onPreViewClick(position);
				}
			}
		});

		viewHolderHelper.getView(5, View.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getOnCommodityItemClickListener() != null) {
					getOnCommodityItemClickListener().onCopyClick(position);
				}
			}
		});

		viewHolderHelper.getView(6, View.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getOnCommodityItemClickListener() != null) {
					getOnCommodityItemClickListener().onShareClick(position);
				}
			}
		});
		viewHolderHelper.getTextView(7).setText("预约量：" + bean.getSaleCount());

	}

	public OnCommodityItemClickListener getOnCommodityItemClickListener() {
		return mOnCommodityItemClickListener;
	}

	public void setOnCommodityItemClickListener(OnCommodityItemClickListener onCommodityItemClickListener) {
		mOnCommodityItemClickListener = onCommodityItemClickListener;
	}
}
