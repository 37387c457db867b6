/*
 * Plays a campaign's media URL in a VideoView beside a close button. A transparent overlay lies
 * over the video until onPrepared hides it and starts playback. When the dialog's context is
 * exactly ARActivity, the camera view is removed during construction and restored in release.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.ar.ARActivity;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;

public final class VideoPanel extends BaseDialog implements MediaPlayer.OnPreparedListener {

	private ImageView closeButton = null;

	private VideoView videoView = null;
	private LinearLayout rootLayout = null;
	private LinearLayout overlay;
	private int videoWidth;
	private int videoHeight;

	public VideoPanel(Activity context, CampaignData campaignData, int panelWidth, int panelHeight) {
		super(context, panelWidth, panelHeight);

		// ビデオプレイヤーのサイズ
		videoWidth = panelWidth;
		videoHeight = panelHeight;

		// 閉じるボタンを作っておく
		closeButton = new ImageView(getContext());
		closeButton.setBackgroundResource(R.drawable.batsu_button);

		// ビデオプレイヤーを生成する
		videoView = new VideoView(context);
		videoView.setOnPreparedListener(this);
		videoView.requestFocus();
		videoView.setMediaController(new MediaController(context));
		try {
			// A URI failure is only printed, so the panel is still built, but with no video
			// source.
			videoView.setVideoURI(Uri.parse(campaignData.getMediaUrl()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 全体を格納する
		rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		rootLayout.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
		rootLayout.addView(closeButton, Layouts.wrapContentParams);
		// The spacer is one padding wide, and it counts toward the video width computed below.
		rootLayout.addView(new View(getContext()), createSquareParams(getPadding()));
		// 閉じるボタン画像の幅
		int imageSize = AppUtils.getImageSize(context.getResources(), R.drawable.msg_batsu1)[0];
		FrameLayout videoLayer = new FrameLayout(getContext());
		videoLayer.addView(videoView, Layouts.wrapContentParams);
		ImageView transparentView = new ImageView(getContext());
		transparentView.setBackgroundResource(R.drawable.trans);
		overlay = new LinearLayout(getContext());
		overlay.setOrientation(LinearLayout.HORIZONTAL);
		overlay.setGravity(Gravity.CENTER);
		overlay.addView(transparentView, Layouts.wrapContentParams);
		videoLayer.addView(overlay, Layouts.matchParentParams);
		// The video layer takes the panel width minus the left padding, the spacer, the right
		// padding and the close image width; for example, 800 − 30 − 48 = 722 with padding 10.
		rootLayout.addView(videoLayer, createParams(videoWidth - getPadding() * 3 - imageSize, videoHeight - getPadding() * 2));
		// The exact class is compared, so subclasses of ARActivity do not match.
		if (getContext().getClass() == ARActivity.class) {
			((ARActivity)getContext()).removeCameraView();
		}

		getContentFrame().addView(rootLayout, Layouts.wrapContentParams);
	}

	public final void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	/**
	 * Errors from stopping playback are only printed. The fields are then set to null, so release
	 * works only once per panel, and the camera view is restored only for an exact ARActivity
	 * context.
	 */
	public final void release() {
		try {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			videoView.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}

		videoView = null;
		rootLayout.removeAllViews();
		rootLayout = null;
		if (getContext().getClass() == ARActivity.class) {
			((ARActivity)getContext()).restoreCameraView();
		}
	}

	public final void enableClose() {
		closeButton.setClickable(true);
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// ビデオの準備が完了したので再生する
		overlay.setVisibility(View.INVISIBLE);
		videoView.start();
	}
}
