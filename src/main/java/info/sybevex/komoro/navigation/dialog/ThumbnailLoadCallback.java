/*
 * Loads a thumbnail for a content item as a Task. execute decodes the item's path through
 * ServerAccess.decodeBitmap and keeps the result. onFinish then shows that bitmap, or the owner
 * dialog's no-image bitmap when there is none, and marks the view highlighted.
 * BaseDialog.loadThumbnail creates the task and runs it on a TimedThread.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;

import info.sybevex.komoro.navigation.common.ContentBase;
import info.sybevex.komoro.navigation.common.Task;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

/**
 * サムネイル画像を読み込み、読み込み後に表示するタスク
 */
final class ThumbnailLoadCallback
	implements Task {
	final BaseDialog owner;

	private ToggleImageView imageView;

	private ContentBase item;

	private Activity activity;

	private String[] urls;

	private Bitmap loadedBitmap;
	
	ThumbnailLoadCallback(BaseDialog owner, ToggleImageView imageView, ContentBase item, Activity activity, String cachePath) {
		this.owner = owner;
		this.imageView = null;
		this.item = null;
		this.activity = null;
		urls = new String[1];
		loadedBitmap = null;
		this.imageView = imageView;
		this.item = item;
		this.activity = activity;
		urls[0] = cachePath;
	}

	@Override
	public final void onFinish(Object obj) {
		// A null loadedBitmap, whether from an empty path or a null decode result, falls back to
		// noImageBitmap.
		if (loadedBitmap != null) {
			imageView.setImageBitmap(loadedBitmap);
		} else {
			imageView.setImageBitmap(owner.noImageBitmap);
		}
		imageView.setHighlighted(true);
		AppUtils.releaseMemory(activity);

	}

	@Override
	public final void execute(Object obj) {
		// item.getPath() must be non-null here; an empty path skips decoding and leaves
		// loadedBitmap null.
		if (item.getPath().equals("") == false) {
			loadedBitmap = ServerAccess.decodeBitmap(item.getPath(), null);
			AppUtils.releaseMemory(activity);
		}
	}
}
