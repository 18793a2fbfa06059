/*
 * Shows local image files in a grid and lets the user toggle selections up to a limit, with a
 * check icon and a highlight overlay on selected cells. The selected paths live in one list that
 * binding reads to draw state and the click handler changes. Each change is reported to the
 * listener with the photo_picker_cb id and no payload, so the caller can then read
 * getSelectedCount or getSelectedPaths. The limit adds selectedCount, picked earlier, to this
 * adapter's own picks and compares the sum with maxCount.
 */
package com.brasarix.wangshang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class PhotoPickerAdapter extends RecyclerView.Adapter {

  /**
   * Static so the static holder class can read it. All instances share it, so the height from the
   * most recently built adapter applies to holders created after that.
   */
  static int itemHeight;

  private List<String> paths;
  private final LayoutInflater inflater;
  /**
   * Selected paths in the order they were picked; contains and remove compare by string equality.
   */
  private ArrayList<String> selected = new ArrayList<>();
  OnObjectClickListener listener;

  /**
   * Number of images already chosen elsewhere, added to the list size when checking the limit.
   */
  private int selectedCount;
  private int maxCount;
  private Context context;

  public PhotoPickerAdapter(Context context, OnObjectClickListener listener, int itemHeight,
      int selectedCount, int maxCount) {

    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
    this.itemHeight = itemHeight;
    this.selectedCount = selectedCount;
    this.maxCount = maxCount;
    this.context = context;

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_photo_picker_layout, parent, false);
    PhotoPickerViewHolder photoPickerViewHolder = new PhotoPickerViewHolder(view);
    return photoPickerViewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof PhotoPickerViewHolder) {
      final PhotoPickerViewHolder viewHolder = (PhotoPickerViewHolder) holder;
      final String path = paths.get(position);
      Glide.with(context).load(new File(path)).into(viewHolder.photoView);
      // Selection state is redrawn from the list on every bind, so a recycled cell does not keep
      // another path's check mark.
      if (selected.contains(path)) {
        viewHolder.checkView.setImageResource(R.mipmap.icon_dagoudianji);
        viewHolder.selectBgView.setVisibility(View.VISIBLE);
      } else {
        viewHolder.checkView.setImageResource(R.mipmap.icon_dagou);
        viewHolder.selectBgView.setVisibility(View.GONE);
      }
      RxView.clicks(viewHolder.photoView)
          .throttleFirst(1, TimeUnit.SECONDS)
          .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
              // Tapping a selected cell always deselects it, whatever the limit.
              if (selected.contains(path)) {
                selected.remove(path);


                viewHolder.checkView.setImageResource(R.mipmap.icon_dagou);
                viewHolder.selectBgView.setVisibility(View.GONE);
                if (listener != null) {
                  listener.onClick(R.id.photo_picker_cb, null);
                }
              } else {

                // For example, with selectedCount 3 and maxCount 9, six picks are allowed here;
                // the seventh tap shows a toast formatted with maxCount and changes nothing.
                if (selectedCount + selected.size() >= maxCount) {
                  ToastUtil.showToast(
                      String.format(context.getResources().getString(R.string.more_than_the_largest_number_choice), ""+maxCount));
                } else {
                  selected.add(path);
                  viewHolder.checkView.setImageResource(R.mipmap.icon_dagoudianji);
                  viewHolder.selectBgView.setVisibility(View.VISIBLE);
                  if (listener != null) {
                    listener.onClick(R.id.photo_picker_cb, null);
                  }
                }

              }

            }
          });
    }
  }

  public int getSelectedCount(){
    return selected.size();
  }

  public ArrayList<String> getSelectedPaths() {
    // Returns the live list, not a copy, so a caller that changes it also changes the selection
    // state.
    return selected;
  }

  @Override
  public int getItemCount() {
    return paths == null ? 0 : paths.size();
  }

  public void setPaths(List<String> paths) {
    this.paths = paths;
    notifyDataSetChanged();
  }

  static class PhotoPickerViewHolder extends RecyclerView.ViewHolder {

    ImageView photoView;

    ImageView checkView;

    View selectBgView;

    public PhotoPickerViewHolder(View itemView) {
      super(itemView);

      // Relies on the row having layout params, which it does because it was inflated against
      // parent with attachToRoot false.
      ViewGroup.LayoutParams lp = itemView.getLayoutParams();
      if (lp.height != itemHeight) {
        lp.height = itemHeight;
      }
      itemView.setLayoutParams(lp);

      photoView = (ImageView) itemView.findViewById(R.id.photo_iv);
      checkView = (ImageView) itemView.findViewById(R.id.photo_picker_cb);
      selectBgView = itemView.findViewById(R.id.photo_select_bg);
    }
  }
}
