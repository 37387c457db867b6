/*
 * Builds its BaseDialog with no activity and zero width and height.
 */
package info.sybevex.komoro.navigation.dialog;

/**
 * ダミークラス
 */
public final class PlaceholderSpotView extends BaseDialog {
    /**
     * コンストラクタ
     */
    protected PlaceholderSpotView() {
        super(null, 0, 0);
    }
}
