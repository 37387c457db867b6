/*
 * Ready-made BaseActivity whose content is a FrameLayout inflated from R.layout.frame in
 * setupContent. That layout is what getContainer returns, so BaseActivity's title, wait-text,
 * animation and release helpers all act on it. addButton lays a full-size layer over the frame
 * with a button in its lower right corner, and onDestroy empties the frame before the base cleanup
 * runs.
 */
package info.sybevex.komoro.navigation.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.helper.AppUtils;

/**
 * FrameLayoutを使うActivityのベースクラス
 */
public class FrameBaseActivity extends BaseActivity {

  /** フレームレイアウト */
  public FrameLayout frameLayout = null;

  /**
   * 標準のメッセージを表示する
   * 
   * @param context Activity
   * @param resId int
   * @param errorCode String
   */
  public static void showMessage(Activity context, int resId, String errorCode) {

    AppUtils.showError(context, resId, errorCode);
  }

  /**
   * ヘッダーの高さを取得する
   * 
   * @param context Context
   * @return int
   */
  public static int getHeaderHeight(Context context) {

    // Title image height plus two scaled amounts: 7, the same value getDefaultSpacing scales, and
    // 40.
    int height =
        AppUtils.getImageSize(context.getResources(), R.drawable.background_root_title)[1]
            + AppUtils.scale(7) + AppUtils.scale(40);

    return height;
  }

  /** ボタンの最小幅 */
  private final int buttonMinWidth = 100;

  /** ラベルのサイズ */
  private final int labelSize = 14;

  /** 操作の高さ */
  private final int controlHeight = 30;

  /** ボタンの余白サイズ */
  private final int buttonPadding = 2;

  /**
   * ボタンを追加する
   * 
   * @param idText int
   * @param listener OnClickListener
   */
  protected final void addButton(int idText, View.OnClickListener listener) {

    // Buttonを生成
    Button button = new Button(this);
    button.setText(idText);
    button.setTextSize(NavigationSettings.getTextSize2());
    // ボタンの背景を変更
    button.setBackgroundResource(R.drawable.background_button);
    // リスナーの設定
    button.setOnClickListener(listener);

    // 最小幅を設定
    button.setMinimumWidth(AppUtils.scale(buttonMinWidth));

    // 位置の設定
    int padding = AppUtils.scale(buttonPadding);
    // 右下に配置する
    LinearLayout buttonLayout = new LinearLayout(this);
    // Each call adds another layer that fills the frame, so several buttons would sit in the same
    // lower right corner, stacked on top of each other.
    buttonLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
    buttonLayout.setPadding(padding, padding, padding, padding);
    buttonLayout.addView(button, Layouts.wrapContentParams);

    frameLayout.addView(buttonLayout, Layouts.matchParentParams);
  }

  /**
   * コンテンツを設定する
   */
  @Override
  protected void setupContent() {

    // ViewGroupを設定する
    setContentView(R.layout.frame);

    // レイアウトを取得する
    frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
  }

  /**
   * フレームレイアウトを取得する
   */
  @Override
  public ViewGroup getContainer() {

    return frameLayout;
  }

  /**
   * アクティビティを生成する
   * 
   * @param savedInstanceState Bundle
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
  }

  /**
   * 解放処理をする
   */
  @Override
  protected void onDestroy() {

    // The frame's children are detached before BaseActivity.onDestroy runs, so its recursive
    // release then finds an empty frame and clears only the frame's own background.
    if (frameLayout != null) {
      frameLayout.removeAllViews();
    }

    super.onDestroy();
  }
}
