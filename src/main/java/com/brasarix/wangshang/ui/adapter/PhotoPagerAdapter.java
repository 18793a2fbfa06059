/*
 * Pages through image paths in a ViewPager, each page a zoomable PhotoView with a progress bar
 * that hides once loading succeeds or fails. Taps on the image go to the optional tapListener.
 * Pages are inflated and added in instantiateItem and removed in destroyItem. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

  /**
   * The constructor replaces this empty list with its argument, and getCount reads it directly, so
   * a non-null list must be passed.
   */
  private List<String> paths = new ArrayList<>();
  private Context context;
  private LayoutInflater inflater;

  public PhotoPagerAdapter(Context context, List<String> paths) {
    this.context = context;
    this.paths = paths;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return paths.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as the key, so identity comparison is enough to
    // match a page to its view.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = inflater.inflate(R.layout.item_preview, container, false);
    final PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_pager);
    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_pager);
    // tapListener is read when a tap happens, so setting it after the pages exist still takes
    // effect.
    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
      @Override
      public void onViewTap(View view, float x, float y) {
        if (tapListener != null) {
          tapListener.onViewTap(view, x, y);
        }
      }
    });
    String path = paths.get(position);
    System.out.println("====path: " + path);
    // The progress bar is hidden on both success and failure, so it never keeps spinning after a
    // load ends.
    ImageLoader.getInstance()
        .loadImageWithCallback(path, photoView, new ImageLoader.ImageLoadCallback() {
          @Override
          public void onLoadSuccess(Drawable drawable, String model) {
            System.out.println("==onLoadSuccess");
            progressBar.setVisibility(View.GONE);
          }

          @Override
          public void onLoadFailed(String model) {
            System.out.println("==onLoadFail " + model);
            progressBar.setVisibility(View.GONE);
          }
        });
    // PagerAdapter requires the page to be added to the container before it is returned as the
    // key.
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getItemPosition(Object object) {
    // Reports every page as changed, so the pager destroys and re-creates all pages on each data
    // change.
    return POSITION_NONE;
  }

  public OnPhotoTapListener tapListener;

  public void setTapListener(OnPhotoTapListener tapListener) {
    this.tapListener = tapListener;
  }

  public interface OnPhotoTapListener {
    void onViewTap(View view, float x, float y);
  }
}
