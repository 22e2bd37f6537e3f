/*
 * Shows one zoomable image, loaded from the "url" argument, along with its loading state. onAttach
 * stores the host activity as an ActivityListener, which supplies the image loader, display
 * options, page count and next category. onCreateView finds the views and fixes the overlay flags,
 * and then onActivityCreated starts the load; its callbacks switch between the progress wheel, the
 * failure icon and the overlays. A tap on the photo hands control back to the host. webGif is a
 * separate loader helper that drives a progress bar the caller passes in.
 */
package com.dalrotia.goddess.photo.viewpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalrotia.goddess.library.view.ProgressWheel;
import com.dalrotia.goddess.photo.Listener.ActivityListener;
import com.dalrotia.goddess.photo.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * Instances of this class are fragments representing a single
 * 圖片
 * 
 * 
 */
public class fragmentImage extends Fragment implements
		PhotoViewAttacher.OnPhotoTapListener {

	private PhotoView imageView;
	private ProgressWheel progressBar;
	private ActivityListener listener;
	/**
	 * Failure icon, hidden while a load runs and shown when it fails.
	 */
	private ImageView imageView2;
	/**
	 * Copied from the "MengYes" argument in onCreateView; when true, linearLayout is revealed only
	 * after a successful load.
	 */
	private Boolean MengYes=false;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host activity implements ActivityListener,
		// and every later callback depends on this reference.
		listener = (ActivityListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Requires the "url" argument; the root view is tagged with that url on every resume.
		getView().setTag(getArguments().getString("url"));
		
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The fragment lifecycle runs this after onCreateView, so imageView, progressBar and the
		// overlay views are already assigned when the loader's callbacks use them.
		listener
				.getImageloader()
				.displayImage(getArguments().getString("url"), imageView, listener.getOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// Starts the wheel at a small nonzero value before any progress
								// arrives, and hides a failure icon left from an earlier attempt.
								progressBar.setProgress(3);
								progressBar.setVisibility(View.VISIBLE);
								imageView2.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								imageView2.setBackgroundResource(R.drawable.icon_album_fail);
								progressBar.setVisibility(View.GONE);
								imageView2.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);
									if (MengYes) {
																		linearLayout.setVisibility(View.VISIBLE);
																}
									
									// When GetCount() was 1 at view creation, category 3 and
									// category 2 each show photo_Meng_02 with their own caption;
									// any other category leaves it hidden.
									if (meng_02 &&  listener.getNextCategre() == 3) {
										txtphoto_Meng_02.setText("出浴照正在拍摄中");
										photo_Meng_02.setVisibility(View.VISIBLE);
									}else if (meng_02 && listener.getNextCategre() == 2)
									{
										txtphoto_Meng_02.setText("私房照正在拍摄中");
										photo_Meng_02.setVisibility(View.VISIBLE);
									}
								
								
							}

							// Cancellation changes nothing, so the wheel stays as it was.
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
								// Scales progress so that completion reaches 360: current 50 of
								// total 200 gives round(360 × 50 / 200) = 90.
								progressBar.setProgress(Math.round(360.0f
										* current / total));
							}
						});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private LinearLayout linearLayout; 
	private LinearLayout photo_Meng_02; 
	private TextView txtphoto_Meng_02;
	/**
	 * Fixed in onCreateView from GetCount(); decides whether photo_Meng_02 may appear after a
	 * load.
	 */
	private Boolean meng_02=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view to its
		// container.
		View v=inflater.inflate(R.layout.photo_image_fragment, null, false); 
		// A missing "MengYes" argument counts as false.
		MengYes=getArguments().getBoolean("MengYes", false);
		linearLayout=(LinearLayout) v.findViewById(R.id.photo_Meng);
		imageView =(PhotoView) v.findViewById(R.id.photo_image_fragment_image_id);
		imageView2=(ImageView) v.findViewById(R.id.photo_image_frament_image_icon);
		progressBar = (ProgressWheel) v.findViewById(R.id.photo_image_fragment_progressbar);
		txtphoto_Meng_02=(TextView) v.findViewById(R.id.txtphoto_Meng_02);
		photo_Meng_02=(LinearLayout) v.findViewById(R.id.photo_Meng_02);
		  // Lets an enclosing parent take over the touch once the image is scrolled to an edge, so
		  // swipes can reach it.
		  imageView.setAllowParentInterceptOnEdge(true);
		  
        // Read only once here, so later changes to the count do not update meng_02 for this view.
        if (listener.GetCount()==1) {
        	 meng_02=true;
		}else {
			meng_02=false;
		}
		 imageView.setOnPhotoTapListener(this);
		return v;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Any tap on the photo calls PhotoVisivitly and then AcitvityFinsh on the host, in that
		// order.
		listener.PhotoVisivitly();
		listener.AcitvityFinsh();
	}

	/**
	 * Loads url into memory with no target view and mirrors the load on progressBar. The bar must
	 * carry a tag, and every callback compares that tag with imageUri, so a bar retagged for
	 * another url ignores events from this load.
	 */
	public void webGif(final WebView view, final ProgressBar progressBar,
			String url, ImageLoader imageLoader,
			final DisplayImageOptions options) {
		imageLoader.loadImage(url, null, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (imageUri.equals(progressBar.getTag().toString())) {
							progressBar.setProgress(3);
							progressBar.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						if (imageUri.equals(progressBar.getTag().toString())) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (imageUri.equals(progressBar.getTag().toString())) {
							progressBar.setVisibility(View.GONE);
							
					// Same caption rule as in the fragment's own onLoadingComplete, applied only
					// while the bar still belongs to this uri.
					if (meng_02 &&  listener.getNextCategre() == 3) {
								txtphoto_Meng_02.setText("出浴照正在拍摄中");
								photo_Meng_02.setVisibility(View.VISIBLE);
							}else if (meng_02 && listener.getNextCategre() == 2)
							{
								txtphoto_Meng_02.setText("私房照正在拍摄中");
								photo_Meng_02.setVisibility(View.VISIBLE);
							}
						}
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (imageUri.equals(progressBar.getTag().toString())) {
							// Unlike the 360 scale above, this bar gets a percentage: 50 of 200
							// gives 25.
							progressBar.setProgress(Math.round(100.0f * current
									/ total));
						}
					}
				});
	}
}
