package com.brasarix.wangshang.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.adapter.PhotoPickerAdapter;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhotoPickerActivity extends BaseActivity implements OnObjectClickListener {
	private Titlebar titleBar;
	private ImageView leftImage;
	private TextView rightText;
	private RecyclerView recyclerView;
	private Button finishButton;
	private PhotoPickerAdapter adapter;
	private static final int LOADER_ID = 0; // 获取手机图片

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_picker;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleBar = (Titlebar) findViewById(R.id.titlebar);
		titleBar.setActivity(this);
		titleBar.setBackground(getResources().getColor(R.color.color_e6000000));
		titleBar.setTitle("相册");
		titleBar.setTitleColor(getResources().getColor(R.color.color_ffffff));
		leftImage = titleBar.getImgLeft();
		leftImage.setImageResource(R.mipmap.return_white);
		rightText = titleBar.getTvRight();
		rightText.setTextColor(getResources().getColor(R.color.color_ffffff));
		rightText.setText(R.string.cancel);
		finishButton = (Button) findViewById(R.id.btn_finish);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		GridLayoutManager gridLayout = new GridLayoutManager(this, 4);
		recyclerView.setLayoutManager(gridLayout);
		recyclerView.addItemDecoration(new GridSpacingDecoration(4,
				(int) getResources().getDimension(R.dimen.margin_4), true));
		// Both counts default to 0 when the extra is missing and are passed unchanged to the
		// adapter.
		int seletedNumber = getIntent().getIntExtra("num", 0);
		int maxNUmber = getIntent().getIntExtra("max_num", 0);
		adapter = new PhotoPickerAdapter(this, this, getItemWidth(), seletedNumber, maxNUmber);
		recyclerView.setAdapter(adapter);
	}

	// 每行 4 张图片时单个条目的宽度
	private int getItemWidth() {
		// Three gaps separate four columns. Example: width 1080 and margin 12 give (1080 − 36) / 4
		// = 261 px.
		return (getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelOffset(R.dimen.margin_4) * 3) / 4;
	}

	@Override
	public void initData() {
		// initLoader reuses an existing loader with the same id instead of starting a new query.
		getSupportLoaderManager().initLoader(
				LOADER_ID, null, loaderCallbacks);
	}

	@Override
	public void initListener() {
		RxView.clicks(rightText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				PhotoPickerActivity.this.finish();
			}
		});
		RxView.clicks(finishButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				// The result carries the adapter's selected paths under "paths" with RESULT_OK.
				Intent intent = new Intent();
				intent.putStringArrayListExtra("paths", adapter.getSelectedPaths());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(int id, Object object) {
		switch (id) {
			case R.id.photo_picker_cb:
				int selectedCount =  adapter.getSelectedCount();
				// Runs on every checkbox toggle and puts the current selection count into the
				// complete_num string.
				finishButton.setText(String.format(getString(R.string.complete_num), selectedCount+""));
				break;
		}
	}

	/**
	 * Holds every image path read from the cursor, not the user's selection.
	 */
	List<String> selectedPaths = new ArrayList<>();

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {

		// Column order matters: readCursor reads indices 0 to 3, and the sort uses index 2.
		private final String[] projection = new String[] {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media._ID
		};
		Uri imageUri = Uri.parse("content://media/external/images/media");

		/**
		 * Instantiate and return a new Loader for the given ID.
		 *
		 * @param id   The ID whose loader is to be created.
		 * @param args Any arguments supplied by the caller.
		 * @return Return a new Loader instance that is ready to start loading.
		 */
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The selection stays empty, so the query has no filter and returns all images.
			StringBuilder selection = new StringBuilder();
			switch (id) {
				case LOADER_ID:
					// Sorted by DATE_ADDED descending, so the newest images come first.
					return new CursorLoader(
							PhotoPickerActivity.this,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection,
							selection.toString(),
							null,
							projection[2] + " DESC"
					);
				default:
					break;
			}
			// Ids other than LOADER_ID get no loader.
			return null;
		}

		/**
		 * Called when a previously created loader has finished its load.  Note
		 * that normally an application is <em>not</em> allowed to commit fragment
		 * transactions while in this call, since it can happen after an
		 * activity's state is saved.  See {@link FragmentManager#beginTransaction()
		 * FragmentManager.openTransaction()} for further discussion on this.
		 * <p>
		 * <p>This function is guaranteed to be called prior to the release of
		 * the last data that was supplied for this Loader.  At this point
		 * you should remove all use of the old data (since it will be released
		 * soon), but should not do your own release of the data since its Loader
		 * owns it and will take care of that.  The Loader will take care of
		 * management of its data so you don't have to.  In particular:
		 * <p>
		 * <ul>
		 * <li> <p>The Loader will monitor for changes to the data, and report
		 * them to you through new calls here.  You should not monitor the
		 * data yourself.  For example, if the data is a {@link Cursor}
		 * and you place it in a {@link CursorAdapter}, use
		 * the {@link CursorAdapter#CursorAdapter(Context,
		 * Cursor, int)} constructor <em>without</em> passing
		 * in either {@link CursorAdapter#FLAG_AUTO_REQUERY}
		 * or {@link CursorAdapter#FLAG_REGISTER_CONTENT_OBSERVER} (that is,
		 * use 0 for the flags argument).  This prevents the CursorAdapter
		 * from doing its own observing of the Cursor, which is not needed
		 * since when a change happens you will get a new Cursor throw another
		 * call here.
		 * <li> The Loader will release the data once it knows the application
		 * is no longer using it.  For example, if the data is
		 * a {@link Cursor} from a {@link CursorLoader},
		 * you should not call close() on it yourself.  If the Cursor is being placed in a
		 * {@link CursorAdapter}, you should use the
		 * {@link CursorAdapter#swapCursor(Cursor)}
		 * method so that the old Cursor is not closed.
		 * </ul>
		 *
		 * @param loader The Loader that has finished.
		 * @param data   The data generated by the Loader.
		 */
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			// The callbacks are declared raw, so the data arrives as Object and is cast here.
			readCursor(loader, (Cursor) data);
		}

		public void readCursor(Loader<Cursor> loader, Cursor data) {
			// A null or empty cursor leaves the adapter unchanged. moveToFirst plus do-while reads
			// each row exactly once.
			if (data != null && data.getCount() > 0) {
				selectedPaths.clear();
				data.moveToFirst();
				do {
					String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
					String displayName = data.getString(data.getColumnIndexOrThrow(projection[1]));
					long addTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
					int imageId = data.getInt(data.getColumnIndexOrThrow(projection[3]));
					Uri imageUri1 = Uri.withAppendedPath(imageUri, "" + imageId);
					selectedPaths.add(path);
				} while (data.moveToNext());
				// The adapter receives the whole list once, after all rows are read.
				adapter.setPaths(selectedPaths);
			}
		}

		/**
		 * Called when a previously created loader is being reset, and thus
		 * making its data unavailable.  The application should at this point
		 * remove any references it has to the Loader's data.
		 *
		 * @param loader The Loader that is being reset.
		 */
		@Override
		public void onLoaderReset(Loader loader) {
		}
	};
}
