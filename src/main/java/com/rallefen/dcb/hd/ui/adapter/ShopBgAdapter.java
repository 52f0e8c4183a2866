/*
 * Adapter that shows shop background images in a list-backed view, one ImageView per
 * ShopImageModel. getView reuses rows through the ViewHolde tag, joins the application's image
 * base URL with each item's BackgroundImage, and asks ImageLoader to fetch the bitmap. The
 * loader's callback is posted to mDisplayHandler, and the bitmap is applied only if the row still
 * holds the same URL.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.viewmodel.ShopImageModel;
import com.rallefen.framework.app.imageloader.CachedImageLoader;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;

public class ShopBgAdapter extends BaseAdapter
{

	private static final String TAG = "ShopBgAdapter";
	private LayoutInflater mInflater;
	private ArrayList<ShopImageModel> mShopImageList;
	private Context mContext;
	private Handler mDisplayHandler;

	public ShopBgAdapter(Context context, ArrayList<ShopImageModel> shopImageList)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mShopImageList = shopImageList;
		mContext = context;
		// A Handler built without a Looper binds to the thread that creates the adapter, so loader
		// callbacks run there before they touch any ImageView.
		mDisplayHandler = new Handler();
	}

	@Override
	public int getCount()
	{
		return mShopImageList.size();
	}
	
	@Override
	public ShopImageModel getItem(int position)
	{
		// With an empty or null list this returns null, and getView then leaves the row blank
		// instead of loading anything.
		return (mShopImageList!=null && !mShopImageList.isEmpty()) ? mShopImageList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return (mShopImageList!=null && !mShopImageList.isEmpty()) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ShopImageModel shopImageModel = getItem(position);
		ViewHolde viewHolde = new ViewHolde();
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.shop_bg_item, null);
			viewHolde.mIvShopBg = (ImageView) convertView.findViewById(R.id.iv_shop_bg);
			convertView.setTag(viewHolde);
		}
		else
			viewHolde = (ViewHolde) convertView.getTag();
		final ImageView imageView = viewHolde.mIvShopBg;
		final ViewHolde holde = viewHolde;
		// The URL and image are cleared before loading, so a recycled row never keeps showing the
		// previous item's picture while the new one is fetched.
		holde.mBgUrl = null;
		imageView.setImageDrawable(null);
		if (shopImageModel != null)
		{
			String shopImageUrl = DCBApplication.getInstance().getImageUrl();
			if(!StringUtil.isNullOrEmpty(shopImageUrl))
			{
				// Drops the final character of the base URL before BackgroundImage is appended to
				// it.
				shopImageUrl = shopImageUrl.substring(0, shopImageUrl.length() - 1);
			}
			String bgImageUrl = shopImageModel.BackgroundImage;
			EvtLog.d(TAG, "图片地址：" + bgImageUrl);
			
			final String fullBgUrl = shopImageUrl + bgImageUrl;
			holde.mBgUrl = fullBgUrl;
			if (!StringUtil.isNullOrEmpty(bgImageUrl))
				(ImageLoader.instance(mContext)).displayBigImage(position, viewHolde.mIvShopBg, null, fullBgUrl, 0, TAG, new CachedImageLoader.GetImageListener()
				{
					@Override
					public void onGetImage(String url, final Bitmap bmp)
					{
						mDisplayHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// The row may have been recycled for another position since the
								// request started; comparing against the holder's current URL
								// discards such late bitmaps.
								if (!fullBgUrl.equals(holde.mBgUrl))
									return;
								imageView.setImageBitmap(bmp);
								imageView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.home_page_alpha));
							}
							
						});
					}
				});
		}
		return convertView;
	}

	/**
	 * Per-row holder stored as the view tag; mBgUrl records which image the row currently expects.
	 */
	class ViewHolde
	{
		ImageView mIvShopBg;
		String mBgUrl;
	}

}
