/*
 * Shows one image full screen. onCreate reads the image URL from the launching intent and starts
 * DownloadImgTask. The task downloads and decodes the image on a background thread, then hands the
 * bitmap to the DragImageView on the UI thread. The close button finishes the activity. zoomImg is
 * a separate static helper that rescales any bitmap to a given size.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.model.mypage.DragImageView;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity {
	public static final String IMG_BITMAP_KEY = "img_bitmap";
	/**
	 * Intent extra key for the image URL; onCreate reads it and passes it as the task's only
	 * parameter.
	 */
	public static final String IMGURL_STRING = "imgurl_string";
	DragImageView imageview;
	private String imgUrl;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private PhotoViewAttacher mAttacher;
	private ImageButton photoview_close;
	private boolean isTopBarVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.photoview_main);
		imgUrl = getIntent().getStringExtra(IMGURL_STRING);

		mImageLoader = ImageLoader.getInstance();
		mOptions = Utils.getDisplayImageOptions(R.drawable.empty_photo,
				R.drawable.empty_photo);

		imageview = (DragImageView) findViewById(R.id.drag_imageview);

		// The view lookup above must run before this, because onPostExecute writes the result into
		// imageview.
		new DownloadImgTask().execute(new String[] { imgUrl });

		photoview_close = (ImageButton) findViewById(R.id.photoview_close);
		photoview_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PhotoViewActivity.this.finish();
			}
		});
	}

	class DownloadImgTask extends AsyncTask<String, Integer, Bitmap> {
		private static final String TAG = "DownloadImgTask";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			InputStream is = null;
			ByteArrayOutputStream baos = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			try {

				// execute httpGet
				HttpResponse httpResponse = httpClient.execute(httpGet);
				printHttpResponse(httpResponse);
				// get HttpEntity from httpResponse
				HttpEntity httpEntity = httpResponse.getEntity();

				httpEntity.getContentLength();
				// get InputStream from httpEntity
				is = httpEntity.getContent();
				if (is != null) {
					baos = new ByteArrayOutputStream();
					byte[] buf = new byte[128];
					int percent = 0;
					while (true) {
						int len = is.read(buf);

						if (len == -1) {

							break;
						}
						baos.write(buf, 0, len);
						// A running byte count, not a percentage; after three full reads it is
						// 384.
						percent += len;
						publishProgress(percent);

					}

					byte[] data = baos.toByteArray();
					Bitmap bit = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					Log.v("GL10.GL_MAX_TEXTURE_SIZE", "3379");
					return bit;

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, so both streams are closed even after an
				// early return of the decoded bitmap.
				try {
					if (baos != null) {
						baos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Bitmap bit) {
			Log.i(TAG, "onPostExecute");

			imageview.setImageBitmap(bit);
			BitmapDrawable bd = (BitmapDrawable) imageview.getDrawable();
			if (bd != null) {
				Bitmap bitmap = bd.getBitmap();
				imageview.setBitmap(bitmap);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		private void printHttpResponse(HttpResponse httpResponse) {
			Header headers[] = httpResponse.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
			}

			httpResponse.getParams();
		}

	}

	/**
	 * Scales each axis on its own to reach exactly newWidth by newHeight, so aspect ratio is not
	 * kept; a 200x100 bitmap zoomed to 100x100 gets scaleWidth 0.5 and scaleHeight 1.0. Passing
	 * true applies filtering while scaling.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
}
