/*
 * Sets up the same image and HTTP plumbing as the plain list-adapter base, but on top of
 * BaseSwipeAdapter so subclasses build swipeable rows. Construction stores the context, builds an
 * inflater, fetches the ImageLoader singleton, and builds options for rounded avatars and
 * otherOptions for photos. The inner handlers are non-static and read mContext to show dialogs for
 * server-reported errors, network failures and empty ReturnInfo results.
 */
package com.rendatia.expertclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;

import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.interfaces.OnCusDialogInterface;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.loopj.android.http.CustomHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public abstract class PhonesBaseCacheAdapter extends BaseSwipeAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ImageLoader imageLoader;

	protected DisplayImageOptions options;
	protected DisplayImageOptions otherOptions;

	public PhonesBaseCacheAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();

		// Shared decoding settings: 2 bytes per pixel, and sampling by 2, so a 600x600 source
		// decodes at 300x300.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;

		// Avatar variant: a single placeholder covers loading, a missing URI and failure, images
		// are cached on disk only after a 200 ms delay, and corners are rounded by 60 pixels.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.community_group_user_empty)
				.showImageForEmptyUri(R.drawable.community_group_user_empty)
				.showImageOnFail(R.drawable.community_group_user_empty)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.delayBeforeLoading(200).decodingOptions(opt).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(60)).build();

		// Photo variant: a different placeholder, integer-factor sampling and no rounding; caching
		// and delay match options.
		this.otherOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.delayBeforeLoading(200).decodingOptions(opt).cacheOnDisc(true)
				.build();
	}

	protected class HttpResponseHandler<T> extends CustomHttpResponseHandler<T> {

		public HttpResponseHandler(Class<T> entityClass) {
			super(entityClass);
		}

		@Override
		protected void onSuccess(int statusCode, T response) {
			super.onSuccess(statusCode, response);
		}

		@Override
		public void onErrorCodeError(int statusCode, String errorMsg) {
			super.onErrorCodeError(statusCode, errorMsg);
			// errorMsg is displayed as is, behind a single OK button with no listener.
			Utils.showDialog(mContext, null, errorMsg, "OK", null, null);
		}

		@Override
		public void onHttpError(int statusCode, String errorMsg) {
			super.onHttpError(statusCode, errorMsg);

			// A status of -1 opens a titled network-error dialog, -2 opens a timeout dialog with
			// confirm and close buttons, and anything else shows the cannot-connect-server text.
			if (statusCode == -1) {
				Utils.showDialog(mContext,
						mContext.getString(R.string.network_error_title),
						mContext.getString(R.string.network_error),
						mContext.getString(R.string.close_txt), null, null);

			} else if (statusCode == -2) {
				// The listener's two methods are empty, so pressing either button starts nothing
				// further from here.
				Utils.showDialog(mContext, null,
						mContext.getString(R.string.request_timeout_error),
						mContext.getString(R.string.confirm_txt),
						mContext.getString(R.string.close_txt),
						new OnCusDialogInterface() {

							@Override
							public void onConfirmClick() {
							}

							@Override
							public void onCancelClick() {
							}
						});
			} else {
				Utils.showDialog(
						mContext,
						null,
						mContext.getString(R.string.messages_unable_connect_server),
						mContext.getString(R.string.close_txt), null, null);
			}
		}
	}

	protected class BaseHttpResponseHandler extends
			HttpResponseHandler<ReturnInfo> {

		public BaseHttpResponseHandler(Class<ReturnInfo> entityClass) {
			super(entityClass);
		}

		@Override
		protected void onSuccess(int statusCode, ReturnInfo response) {

			super.onSuccess(statusCode, response);

			// Only a null response, a null mainData, or a mainData that is literally "[]" triggers
			// the no-content dialog. The early return leaves just this method, so subclass code
			// placed after a super call still runs.
			if (response == null
					|| response.mainData == null
					|| response.mainData.equals("[]")) {
				Utils.showDialog(mContext, null,
						mContext.getString(R.string.messages_no_content),
						mContext.getString(R.string.close_txt), null, null);
				return;
			}
		}

		@Override
		public void onErrorCodeError(int statusCode, String errorMsg) {
			super.onErrorCodeError(statusCode, errorMsg);
		}

		@Override
		public void onHttpError(int statusCode, String errorMsg) {
			super.onHttpError(statusCode, errorMsg);
		}

	}
}
