/*
 * Shows a swipeable gallery of image URLs at full screen width, opening on a given page, and lets
 * a long press save the current image. Each page is a Fresco drawee whose height is set from the
 * loaded image's aspect ratio; tapping a page closes the screen. dispatchTouchEvent posts a
 * long-press runnable 500 ms after a touch starts and removes it on release, cancel or some moves.
 * The runnable fetches the current page's decoded bitmap, stores its bytes in imageBytes and shows
 * a save dialog, whose save button runs SaveImageTask to write those bytes to a new file and
 * report the path.
 */
package com.zenverex.gameworld.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.log.LogUtils;
import com.zenverex.gwlibrary.utils.DensityUtils;
import com.zenverex.gwlibrary.utils.ImageFileUtils;
import com.zenverex.gwlibrary.utils.StoragePaths;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {

	@BindView(R.id.viewPager)
	ViewPager viewPager;
	private ArrayList<String> imageUrls = null;
	private int position = -1;
	/**
	 * Overwritten by every page createPageView builds, so it refers to the last page created, not
	 * the one on screen.
	 */
	private SimpleDraweeView previewView;

	private int screenWidth = 0;

	/**
	 * Both extras sit inside one Bundle under "data", and onCreate reads them only from that
	 * bundle, so the activity must be started with this layout of extras.
	 */
	public static void start(BaseActivity baseActivity, ArrayList<String> imageUrls, int position){
		Bundle data = new Bundle();
		data.putStringArrayList("images", imageUrls);
		data.putInt("position", position);
		Intent intent = new Intent(baseActivity, ImagePreviewActivity.class);
		intent.putExtra("data", data);
		baseActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepreview);
		ButterKnife.bind(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		imageUrls = getIntent().getBundleExtra("data").getStringArrayList("images");
		position = getIntent().getBundleExtra("data").getInt("position");
		viewPager.setAdapter(new PreviewPagerAdapter());
		if(position!=-1){
			viewPager.setCurrentItem(position);
		}
		// A limit equal to the URL count keeps every created page attached, so swiping back does
		// not rebuild a page or reload its image.
		viewPager.setOffscreenPageLimit(imageUrls.size());
		// Created here so dispatchTouchEvent can post and remove the long-press runnable.
		handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		Fresco.getImagePipeline().clearMemoryCaches();
		super.onDestroy();
	}

	public class PreviewPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = createPageView(imageUrls.get(position));
			container.addView(pageView);
			return pageView;
		}

		private View createPageView(String url) {
			previewView = (SimpleDraweeView) LayoutInflater.from(ImagePreviewActivity.this).inflate(R.layout.view_image, null, false);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			previewView.setLayoutParams(lp);
			// The final local lets the listener resize this exact page even after previewView has
			// moved on to a later one.
			final SimpleDraweeView draweeView = previewView;

			AbstractDraweeController controller =
					Fresco.newDraweeControllerBuilder()
							.setUri(Uri.parse(""+url))
							.setControllerListener(new ControllerListener() {
								@Override
								public void onSubmit(String id, Object callerContext) {

								}

								@Override
								public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
									// Only the final image triggers a resize; intermediate or
									// failed loads leave the height wrapped.
									resizeToImage(id, (ImageInfo) imageInfo, anim);
								}

								@Override
								public void onIntermediateImageSet(final String id, final Object imageInfo) {
									onIntermediateImage(id, (ImageInfo) imageInfo);
								}

								public void onIntermediateImage(String id, ImageInfo imageInfo) {
								}

								@Override
								public void onFailure(String id, Throwable throwable) {
								}

								@Override
								public void onIntermediateImageFailed(String id, Throwable throwable) {
								}

								@Override
								public void onRelease(String id) {

								}

								public void resizeToImage(String id, ImageInfo imageInfo, final Animatable anim) {
									int imageWidth = imageInfo.getWidth();
									int imageHeight = imageInfo.getHeight();
									// Keeps the image's aspect ratio at screen width with integer
									// division: an 800x600 image on a 1080px screen gives 1080 *
									// 600 / 800 = 810px.
									int viewHeight = screenWidth * imageHeight / imageWidth ;
									ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
									lp.height = viewHeight;
									draweeView.setLayoutParams(lp);
								}
							})
							.build();
			previewView.setController(controller);
			previewView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			return previewView;
		}
	}

	Handler handler;
	private float touchDownX = 0.0f;
	private float touchDownY = 0.0f;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				// Runs after 500 ms unless a later event removes it first.
				handler.postDelayed(longPressRunnable, 500);
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			// cancels the long press only when moved sideways more than 5px while staying level
			if(!(ev.getX()-5<=touchDownX && touchDownX<=ev.getX()+5)){
				if(ev.getY()-5<=touchDownY && touchDownY <= ev.getY()+5){
					handler.removeCallbacks(longPressRunnable);
				}
			}
		}else{
			// Any other action, such as UP or CANCEL, ends the press, so a touch released before
			// 500 ms never starts the save flow.
			handler.removeCallbacks(longPressRunnable);
		}
		// The event still reaches the pager and pages, so swipes and taps keep working while the
		// timer runs.
		return super.dispatchTouchEvent(ev);
	}

	Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Uses the page showing when the timer fires, with progressive rendering enabled on
			// the request.
			ImageRequest imageRequest =
					ImageRequestBuilder
							.newBuilderWithSource(Uri.parse(""+imageUrls.get(viewPager.getCurrentItem())))
							.setProgressiveRenderingEnabled(true)
							.build();
			DataSource<CloseableReference<CloseableImage>>
					dataSource = Fresco.getImagePipeline()
					.fetchDecodedImage(imageRequest, this);

			dataSource.subscribe(new BaseBitmapDataSubscriber() {
				@Override
				public void onNewResultImpl(@Nullable Bitmap bitmap) {
					LogUtils.info("", "...");
					// Kept on the activity so SaveImageTask writes these bytes without fetching
					// again; each long press replaces them.
					imageBytes = ImageFileUtils.toBytes(bitmap);
					showSaveDialog();
				}

				@Override
				public void onFailureImpl(DataSource dataSource) {
					// No cleanup required here.
				}
			}, CallerThreadExecutor.getInstance());
		}
	};

	byte[] imageBytes;
	Dialog dialog;
	public void showSaveDialog(){
		// The dialog is built and wired once; later long presses show the same instance.
		if(dialog==null) {
			dialog = new Dialog(this, R.style.defaultDialog);
			LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_saveimage, null);

			RoundButton saveBtn = (RoundButton) dialogLayout.findViewById(R.id.save_photo_text);
			RoundButton cancelBtn = (RoundButton) dialogLayout.findViewById(R.id.cancel_text);

			dialog.setContentView(dialogLayout);

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = DensityUtils.dpToPx(this, 280);
			dialogWindow.setAttributes(layoutParams);

			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The URL is handed to the task, but saveImage writes imageBytes rather than
					// downloading anything.
					new SaveImageTask().execute(new String[]{imageUrls.get(viewPager.getCurrentItem())});
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
			dialog.show();
		}
	}

	class SaveImageTask extends AsyncTask{
		/**
		 * The file name is appended to this directory as-is, with no separator added.
		 */
		String savePath = StoragePaths.PICTURE_DIR;
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.dismiss();
			progressDialog = new ProgressDialog(ImagePreviewActivity.this);
			progressDialog.setMessage(getString(R.string.save_photoing));
			progressDialog.show();
		}

		protected String saveImage(String... paths) {
			// The current time in milliseconds in the name gives saves made in different
			// milliseconds different files.
			String savePhotoesName = "gw"+System.currentTimeMillis()+".jpg";
			String photoPath = savePath + savePhotoesName;
			// A failed write returns null, which showSaveResult turns into the failure toast; a
			// success also tells the gallery about the new file.
			if (!ImageFileUtils.writeBytes(photoPath, imageBytes)) {
				return null;
			}
			ImageFileUtils.notifyGallery(ImagePreviewActivity.this, photoPath);
			return photoPath;
		}

		protected void showSaveResult(String photoPath) {
			super.onPostExecute(photoPath);
			Toast.makeText(ImagePreviewActivity.this, photoPath == null ? getString(R.string.save_fail) : getString(R.string.save_photo_success)+photoPath, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			// Runs saveImage off the main thread; because the task uses the raw AsyncTask type,
			// the casts here and in onPostExecute restore the real String types.
			return saveImage((String[])objects);
		}

		@Override
		protected void onPostExecute(Object o) {
			showSaveResult((String) o);
		}
	}

}
