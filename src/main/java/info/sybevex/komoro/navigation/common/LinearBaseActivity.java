/*
 * LinearLayout variant of BaseActivity: setupContent inflates R.layout.linear, and getContainer
 * returns its linearLayout. Both methods are final, so subclasses cannot replace the container.
 */
package info.sybevex.komoro.navigation.common;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.R;

/**
 * LinearLayoutを使うActivityのベースクラス
 */
public class LinearBaseActivity extends BaseActivity {

  /** リニアレイアウト */
  protected LinearLayout linearLayout = null;

  /**
   * 内容の設定
   */
  @Override
  protected final void setupContent() {

    // ViewGroupを設定する
    setContentView(R.layout.linear);

    // レイアウトを取得する
    linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
  }

  /**
   * リニアレイアウトを取得する
   */
  @Override
  public final ViewGroup getContainer() {

    return linearLayout;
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
   * アクティビティを解放する
   */
  @Override
  protected void onDestroy() {
    // Children are detached before the base release runs, so that release reaches only this
    // layout's own background.
    if (linearLayout != null) {
      linearLayout.removeAllViews();
    }
    super.onDestroy();
  }
}
