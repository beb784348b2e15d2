/*
 * Supplies list rows for the activity's product data, each showing a product name and an icon
 * picked by image id. The icon comes first from the activity's iconMap of resource ids, then from
 * its cacheMap of scaled bitmaps, then from a .gif file in the image cache directory. Failing all
 * three, the row shows a default drawable, registers its ImageView in the static logoCache and
 * starts a ProductImageLoadTask to fetch the file. Row count follows the products_name array, so
 * products_imageid is read at the same positions.
 */
package com.gardatec.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.android.util.AppUtils;

import java.io.File;
import java.io.IOException;

final class BuyQQServiceAdapter extends BaseAdapter {
	final BuyQQServiceActivity activity;
	
	public BuyQQServiceAdapter(BuyQQServiceActivity activity, Activity context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	public final int getCount() {
		// A null serviceData gives zero rows, so the list stays empty until the activity sets it.
		return (activity.serviceData != null) ? activity.serviceData
				.getProducts_name().length : 0;
	}

	public final Object getItem(int position) {

		// Returns the position itself rather than a product, so callers must index serviceData on
		// their own.
		return position;
	}

	public final long getItemId(int position) {

		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		QQServiceViewHolder holder;

		// The two child views are looked up once per inflated row and kept in the tag; recycled
		// rows take them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qqservice_list_item, null);

			holder = new QQServiceViewHolder(this);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.list_icon);
			holder.text = (TextView) convertView
					.findViewById(R.id.list_text);

			convertView.setTag(holder);
		} else {
			holder = (QQServiceViewHolder) convertView.getTag();
		}

		holder.text
				.setText(activity.serviceData.getProducts_name()[position]);

		String imgId = activity.serviceData
				.getProducts_imageid()[position];
		if (activity.iconMap.containsKey(imgId)) {
			holder.icon.setImageResource(((Integer) activity.iconMap
					.get(imgId)).intValue());
		} else if (activity.cacheMap.containsKey(imgId)) {
			holder.icon.setImageBitmap((Bitmap) activity.cacheMap
					.get(imgId));
		} else {

			StringBuffer localFileNameBuffer = new StringBuffer(
					"/data/data/com.gardatec.android/cache/qqservice_image/");
			localFileNameBuffer.append(imgId).append(".gif");
			File imageFile = new File(localFileNameBuffer.toString());
			// The canonical-path check keeps an image id that holds path segments such as ../ from
			// reading outside the cache directory; such ids fall through to the default icon and a
			// download.
			if (isInImageCacheDir(imageFile) && imageFile.exists()) {
				Bitmap theImage = BitmapFactory.decodeFile(localFileNameBuffer
						.toString());
				if (theImage != null) {
					Bitmap roundedImage = AppUtils.scaleBitmapDown(
							activity.context, theImage);
					holder.icon.setImageBitmap(roundedImage);
					// Storing the scaled bitmap lets later binds of the same id skip decoding the
					// file.
					activity.cacheMap.put(imgId, roundedImage);
				} else {
					// cached file is unreadable: drop it and download again
					imageFile.delete();

					BuyQQServiceActivity.logoCache.put(imgId,
							holder.icon);
					new ProductImageLoadTask(activity)
							.execute(new String[] { imgId });
				}
			} else {
				holder.icon
						.setImageResource(R.drawable.icon_qqservice_default);
				// logoCache maps the id to this row's ImageView so the task can set the bitmap
				// once the download finishes; a later row with the same id replaces the entry.
				BuyQQServiceActivity.logoCache.put(imgId,
						holder.icon);
				new ProductImageLoadTask(activity)
						.execute(new String[] { imgId });
			}

		}

		return convertView;
	}

	/**
	 * Canonical paths are compared with a trailing separator, so a sibling directory whose name
	 * only begins with the cache folder's name does not match; any IOException counts as outside.
	 */
	private static boolean isInImageCacheDir(File file) {
		try {
			String base = new File(
					"/data/data/com.gardatec.android/cache/qqservice_image/")
					.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
