/*
 * Builds ViewPager pages that each show one product for forwarding: its name, its text, up to four
 * images, its prices and a row of variant buttons. instantiateItem inflates a page and binds it
 * through a ProductDetailHolder. It takes prices from the product itself when there are no
 * variants and from its first variant otherwise. Which member prices appear depends on the member
 * code of the user that the hosting ForwardActivity returns. initProductItem fills the variant
 * row, and each button's SizeItemClickListener later rewrites that page's prices and records the
 * chosen variant in the product's slectItem. CopyListener puts the name or content text on the
 * clipboard.
 */
package com.zalneren.kctm.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.forward.ForwardActivity;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.widget.RichTextBuilder;

import java.util.List;

public class ZhuanfaAdapter extends PagerAdapter {
	private Context mContext;
	private List<ProductDetailObj> listProductDetail;

	/**
	 * The context must be a ForwardActivity, because instantiateItem and SizeItemClickListener
	 * cast it to read the user and the image options; any other context throws ClassCastException
	 * there.
	 */
	public ZhuanfaAdapter(Context mContext, List<ProductDetailObj> listProductDetail) {
		super();
		this.listProductDetail = listProductDetail;
	this.mContext = mContext;
	}

	@Override public int getCount() {
		return listProductDetail.size();
	}

	/**
	 * Holds the product of the page instantiated most recently, which need not be the page on
	 * screen, since ViewPager also builds neighbouring pages ahead of time.
	 */
	private ProductDetailObj selectProductItem;

	public ProductDetailObj getSelectProductItem() {
		return selectProductItem;
	}

	/**
	 * Always inflates a fresh view with nothing cached, so destroyItem only has to detach it.
	 */
	@Override public Object instantiateItem(ViewGroup container, int position) {
		View contentView = LayoutInflater.from(mContext)
				.inflate(R.layout.layout_forward_detail_item, null);
		ProductDetailHolder holder = new ProductDetailHolder(contentView);
		ProductDetailObj productDetailObj = listProductDetail.get(position);
		selectProductItem=productDetailObj;

		holder.nameView.setText(productDetailObj.name);
		holder.contentTextView.setText(productDetailObj.content);
		// Both copy buttons get the same listener class, which tells them apart by view id.
		holder.contentCopyButton.setOnClickListener(new CopyListener(productDetailObj));
		holder.titleCopyButton.setOnClickListener(new CopyListener(productDetailObj));

		ForwardActivity forwardActivity = (ForwardActivity) mContext;
		UserObj userObj = forwardActivity.getUserData();
		// With no variants, the product-level price fields are used; an empty price leaves
		// whatever text the layout supplies.
		if (productDetailObj.product_item_list == null || productDetailObj.product_item_list.size() == 0) {
			if (!TextUtils.isEmpty(productDetailObj.price)) {
				holder.priceView.setText("\u00a5" + productDetailObj.price);
			}
			if (!TextUtils.isEmpty(productDetailObj.retail_price)) {
				holder.retailPriceView.setText("建议售价：\u00a5" + productDetailObj.retail_price);
			}
			// Both member price views start hidden and are shown only for a matching member code
			// with a non-empty price. VIP1_MEMBER sees vip_price, and VIP2_MEMBER sees both
			// super_vip_price and vip_price. A null user or any other code sees neither.
			holder.vipPriceView.setVisibility(View.GONE);
			holder.superVipPriceView.setVisibility(View.GONE);
			if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
				if (!TextUtils.isEmpty(productDetailObj.vip_price)) {

					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productDetailObj.vip_price);
					holder.vipPriceView.setText(richTextBuilder.build());
					holder.vipPriceView.setVisibility(View.VISIBLE);
				}
			}
			if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
				if (!TextUtils.isEmpty(productDetailObj.super_vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productDetailObj.super_vip_price);
					holder.superVipPriceView.setText(richTextBuilder.build());
					holder.superVipPriceView.setVisibility(View.VISIBLE);

				}

				if (!TextUtils.isEmpty(productDetailObj.vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productDetailObj.vip_price);
					holder.vipPriceView.setText(richTextBuilder.build());
					holder.vipPriceView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// With variants, the page opens on the prices of index 0, the same variant
			// initProductItem selects when that variant has a label.
			ProductDetailObj.ProductItem productItem = productDetailObj.product_item_list.get(0);

			if (!TextUtils.isEmpty(productItem.price)) {
				holder.priceView.setText("\u00a5" + productItem.price);
			}
			if (!TextUtils.isEmpty(productItem.retail_price)) {
				holder.retailPriceView.setText("建议售价：\u00a5" + productItem.retail_price);
			}
			holder.vipPriceView.setVisibility(View.GONE);
			holder.superVipPriceView.setVisibility(View.GONE);
			if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
				if (!TextUtils.isEmpty(productItem.vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productItem.vip_price);
					holder.vipPriceView.setText(richTextBuilder.build());
					holder.vipPriceView.setVisibility(View.VISIBLE);
				}
			}
			if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
				if (!TextUtils.isEmpty(productItem.super_vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productItem.super_vip_price);
					holder.superVipPriceView.setText(richTextBuilder.build());
					holder.superVipPriceView.setVisibility(View.VISIBLE);

				}

				if (!TextUtils.isEmpty(productItem.vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productItem.vip_price);
					holder.vipPriceView.setText(richTextBuilder.build());
					holder.vipPriceView.setVisibility(View.VISIBLE);
				}
			}
		}
		// The variant row is shown only when the product has at least one variant.
		if (productDetailObj.product_item_list == null || productDetailObj.product_item_list.size()
				<= 0) {
			holder.horizontalScrollView.setVisibility(View.GONE);
		} else {
			holder.horizontalScrollView.setVisibility(View.VISIBLE);
			// This call also sets the product's slectItem, which a later button click replaces.
			initProductItem(productDetailObj, holder);
			// initProductItem skips variants with neither color nor size, so the row can end up
			// with no buttons. It is hidden in that case.
			if (holder.sizeLayout.getChildCount() == 0) {
				holder.horizontalScrollView.setVisibility(View.GONE);
			}
		}

		List<String> imgUrlList = productDetailObj.product_images_list;
		if (imgUrlList != null && imgUrlList.size() > 0) {
			// Only the first four URLs have an image slot, and index 4 and above match no case.
			// With two URLs, slots 3 and 4 keep the layout's default image.
			for (int i = 0; i < imgUrlList.size(); i++) {

				switch (i) {
					case 0:
						ImageLoader.getInstance()
								.displayImage(imgUrlList.get(0), holder.productImage1,
										forwardActivity.mImageOptions);

						break;
					case 1:
						ImageLoader.getInstance()
								.displayImage(imgUrlList.get(1), holder.productImage2,
										forwardActivity.mImageOptions);
						break;
					case 2:
						ImageLoader.getInstance()
								.displayImage(imgUrlList.get(2), holder.productImage3,
										forwardActivity.mImageOptions);
						break;

					case 3:
						ImageLoader.getInstance()
								.displayImage(imgUrlList.get(3), holder.productImage4,
										forwardActivity.mImageOptions);
						break;
				}
			}
		}

		// The returned view itself serves as the page key, and isViewFromObject relies on that
		// identity.
		container.addView(contentView);
		return contentView;
	}

	/**
	 * Adds one button per labelled variant to sizeLayout and tags each with the holder, so a click
	 * can update this page's price views. The layout is cleared first so that a second call does
	 * not stack buttons.
	 */
	private void initProductItem(ProductDetailObj productDetailObj, ProductDetailHolder holder) {
		if (holder.sizeLayout.getChildCount() > 0) {
			holder.sizeLayout.removeAllViews();
		}
		List<ProductDetailObj.ProductItem> itemList = productDetailObj.product_item_list;
		for (int i = 0; i < itemList.size(); i++) {
			ProductDetailObj.ProductItem productItem = itemList.get(i);
			Button button = new Button(mContext);
			// A variant with neither color nor size gets no button, but its index still counts, so
			// later buttons keep their list index as their id and margins.
			if (TextUtils.isEmpty(productItem.color_val) && TextUtils.isEmpty(productItem.size_val)) {
				continue;
			}
			// Label example: color Red with size M gives Red/M, size M alone gives M, and color
			// Red alone gives Red.
			if (TextUtils.isEmpty(productItem.color_val)) {
				button.setText(productItem.size_val);
			} else if (TextUtils.isEmpty(productItem.size_val)) {
				button.setText(productItem.color_val);
			} else {
				button.setText(productItem.color_val + "/" + productItem.size_val);
			}

			button.setId(i);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					DeviceUtil.dip2px(mContext, 25));

			button.setBackgroundResource(R.drawable.product_item_bg);
			button.setPadding(DeviceUtil.dip2px(mContext, 7), 0,
					DeviceUtil.dip2px(mContext, 7), 0);
			button.setTextColor(mContext.getResources().getColor(R.color.color_333333));

			// Index 0 starts selected and becomes slectItem. If variant 0 was skipped for having
			// no label, no button starts selected and slectItem keeps its earlier value.
			if (i == 0) {
				productDetailObj.slectItem = productItem;
				button.setSelected(true);
				button.setTextColor(mContext.getResources().getColor(R.color.color_red));
			} else {


				// Margin example with three variants: button 0 gets none, buttons 1 and 2 get a
				// 15dp left margin, and button 2 also gets a 30dp right margin. A single variant
				// gets no margin.
				layoutParams.leftMargin = DeviceUtil.dip2px(mContext, 15);
				if (i == itemList.size() - 1) {
					layoutParams.rightMargin = DeviceUtil.dip2px(mContext, 30);
				}
			}
			button.setLayoutParams(layoutParams);
			holder.sizeLayout.addView(button);
			button.setTag(holder);
			button.setOnClickListener(new SizeItemClickListener(productDetailObj, productItem));
		}
	}

	/**
	 * Makes the clicked variant the selected one and rewrites its page's prices from that variant.
	 */
	private class SizeItemClickListener implements View.OnClickListener {
		private ProductDetailObj.ProductItem productItem;
		private ProductDetailObj productDetailObj;

		public SizeItemClickListener(ProductDetailObj productDetailObj,
				ProductDetailObj.ProductItem productItem) {
			this.productItem = productItem;
			this.productDetailObj = productDetailObj;
		}

		@Override public void onClick(View v) {
			// Every child of the row is reset to unselected grey before the clicked button is
			// highlighted, so only one stays selected. The cast to Button holds because
			// initProductItem adds only buttons to this row.
			LinearLayout parent = (LinearLayout) v.getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				Button itemView = (Button) parent.getChildAt(i);
				itemView.setSelected(false);
				itemView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
			}
			v.setSelected(true);
			// The chosen variant is stored on the product object itself, so it outlives this
			// page's views.
			productDetailObj.slectItem = productItem;
			((Button) v).setTextColor(mContext.getResources().getColor(R.color.color_red));
			// The tag set in initProductItem gives the holder of the page this button belongs to.
			ProductDetailHolder detailHolder = (ProductDetailHolder) v.getTag();

			// An empty variant price keeps the text shown for the variant selected before.
			if (!TextUtils.isEmpty(productItem.price)) {
				detailHolder.priceView.setText("\u00a5" + productItem.price);
			}
			if (!TextUtils.isEmpty(productItem.retail_price)) {
				detailHolder.retailPriceView.setText("建议售价：\u00a5" + productItem.retail_price);
			}
			ForwardActivity forwardActivity = (ForwardActivity) mContext;
			UserObj userObj = forwardActivity.getUserData();
			// Member prices follow the same member-code rules as in instantiateItem.
			if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
				if (!TextUtils.isEmpty(productItem.vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productItem.vip_price);
					detailHolder.vipPriceView.setText(richTextBuilder.build());
					detailHolder.vipPriceView.setVisibility(View.VISIBLE);
				}
			}
			if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
				if (!TextUtils.isEmpty(productItem.super_vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productItem.super_vip_price);
					detailHolder.superVipPriceView.setText(richTextBuilder.build());
					detailHolder.superVipPriceView.setVisibility(View.VISIBLE);

				}

				if (!TextUtils.isEmpty(productItem.vip_price)) {
					RichTextBuilder richTextBuilder = new RichTextBuilder(
							"\u95f2\u6c47\u8857\u5e97\u4e3b:");
					richTextBuilder.setForegroundColor(
							mContext.getResources().getColor(R.color.t666666));
					richTextBuilder.append("\u00a5" + productItem.vip_price);
					detailHolder.vipPriceView.setText(richTextBuilder.build());
					detailHolder.vipPriceView.setVisibility(View.VISIBLE);

				}
			}
		}
	}

	/**
	 * Only detaches the view, since nothing is kept for reuse.
	 */
	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		View itemView = (View) object;
		container.removeView(itemView);
	}

	@Override public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Looks up each view of one inflated page once, so the binding code and the variant buttons
	 * can reach them directly.
	 */
	private class ProductDetailHolder {
		public TextView nameView;
		public TextView priceView;
		public TextView retailPriceView;
		public ImageView productImage1;
		public ImageView productImage2;
		public ImageView productImage3;
		public ImageView productImage4;
		public TextView contentTextView;
		public TextView vipPriceView;
		public TextView superVipPriceView;
		public LinearLayout sizeLayout;
		public HorizontalScrollView horizontalScrollView;
		public Button titleCopyButton;
		public Button contentCopyButton;

		public ProductDetailHolder(View conntentView) {
			nameView = (TextView) conntentView.findViewById(R.id.tv_product_name);
			priceView = (TextView) conntentView.findViewById(R.id.tv_price);
			retailPriceView = (TextView) conntentView.findViewById(R.id.tv_retail_price);
			productImage1 = (ImageView) conntentView.findViewById(R.id.iv_product_img1);
			productImage2 = (ImageView) conntentView.findViewById(R.id.iv_product_img2);
			productImage3 = (ImageView) conntentView.findViewById(R.id.iv_product_img3);
			productImage4 = (ImageView) conntentView.findViewById(R.id.iv_product_img4);
			contentTextView = (TextView) conntentView.findViewById(R.id.tv_content);
			vipPriceView = (TextView) conntentView.findViewById(R.id.tv_vip_price);
			superVipPriceView = (TextView) conntentView.findViewById(R.id.tv_super_vip_price);
			sizeLayout = (LinearLayout) conntentView.findViewById(R.id.ll_size_switch);
			horizontalScrollView = (HorizontalScrollView) conntentView
					.findViewById(R.id.hs_scrollview);
			titleCopyButton = (Button) conntentView.findViewById(R.id.btn_title_copy);
			contentCopyButton = (Button) conntentView.findViewById(R.id.btn_content_copy);
		}
	}


	/**
	 * Copies the product name or the content depending on which button was clicked, with the same
	 * toast for both. A click from a view with any other id does nothing.
	 */
	private class CopyListener implements View.OnClickListener {
		private ProductDetailObj productDetailObj;

		public CopyListener(ProductDetailObj productDetailObj) {
			this.productDetailObj = productDetailObj;
		}

		@Override public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_title_copy:
					ClipboardManager cm = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(productDetailObj.name);
					Toast.makeText(mContext, "已成功复制到剪贴板", Toast.LENGTH_LONG).show();
					break;

				case R.id.btn_content_copy:
					ClipboardManager contentCm = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					contentCm.setText(productDetailObj.content);
					Toast.makeText(mContext,

							"已成功复制到剪贴板",

							Toast.LENGTH_LONG).show();
					break;
			}
		}
	}

}
