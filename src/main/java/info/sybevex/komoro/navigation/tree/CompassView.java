/*
 * Draws a compass face image and, centred over it, a needle image turned by the last angle given
 * to setAngle. The view's size is taken from the face image, so the face fills it from the
 * top-left corner. Each setAngle stores the angle and invalidates the view. onDraw then renders
 * the needle, rotated about its own centre, into a fresh bitmap and draws that bitmap onto the
 * face.
 */
package info.sybevex.komoro.navigation.tree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AppUtils;

/**
 * 文字盤の上に回転する針を描画するコンパス。
 */
public final class CompassView extends View {

    /** コンパスのビットマップ。 */
    private Bitmap compassBitmap = null;

    /** 針のビットマップ。 */
    private Bitmap needleBitmap = null;

    /** 回転の結果得られるビットマップ。 */
    private Bitmap rotatedBitmap = null;

    /** 描画に使用するペイント。 */
    private Paint paint = new Paint();

    /** ビューの幅。 */
    private int viewWidth = 0;

    /** ビューの高さ。 */
    private int viewHeight = 0;

    /** 針ビットマップの幅。 */
    private float bitmapWidth = 0F;

    /** 針ビットマップの高さ。 */
    private float bitmapHeight = 0F;

    /** 針の回転角度。 */
    private float angle = 0F;

    /** コンストラクタ。 */
    public CompassView(Context context) {
        super(context);
        compassBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.compass);
        int size[] = AppUtils.getImageSize(context.getResources(),
            R.drawable.compass);
        this.viewWidth = size[0];
        this.viewHeight = size[1];
        rotatedBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.compass_n);
        needleBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.compass_n);
        size = AppUtils.getImageSize(context.getResources(), R.drawable.compass_n);
        bitmapWidth = size[0];
        bitmapHeight = size[1];
        setFocusable(true);
        // A context that is not an Activity makes this cast fail; that exception, like any thrown
        // by releaseMemory, is swallowed, so construction still completes.
        try {
            AppUtils.releaseMemory((Activity) context);
        } catch (Exception ex) {
        }
    }

    /**
     * ビューの幅を取得する。
     * @return ビューの幅を返す。
     */
    public final int getViewWidth() {
        return viewWidth;
    }

    /**
     * ビューの高さを取得する。
     * @return ビューの高さを返す。
     */
    public final int getViewHeight() {
        return viewHeight;
    }

    /**
     * 針を回転させるための角度をセットする。
     * @param angle 角度(度)
     */
    public final void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /** {@inheritDoc} */
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(compassBitmap, 0, 0, paint);
        rotatedBitmap = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight,
            Bitmap.Config.ARGB_8888);
        Canvas needleCanvas = new Canvas(rotatedBitmap);
        // Positive canvas rotation is clockwise, so 360 - angle turns the needle counterclockwise
        // by angle: for angle 90 the canvas turns 270 degrees. Parts rotated outside the needle's
        // own bounds are clipped.
        needleCanvas.rotate(360 - angle, bitmapWidth / 2, bitmapHeight / 2);
        needleCanvas.drawBitmap(needleBitmap, 0, 0, paint);
        // Centres the needle on the face, so a 200-pixel face and a 40-pixel needle give a left
        // offset of 80.
        float left = (viewWidth - bitmapWidth) / 2;
        float top = (viewHeight - bitmapHeight) / 2;
        canvas.drawBitmap(rotatedBitmap, left, top, paint);
    }
}
