/*
 * Renders a radar image made of the radar background, a label for the current range, and a small
 * square for each spot from the spot manager that lies within range and is not filtered out.
 * Squares are placed by distance, scaled to the bitmap's radius, and by bearing relative to the
 * orientation sensor's heading, so the device's facing direction points up. Drawing goes into an
 * off-screen bitmap the same size as the background, which redraw then hands to the ImageView;
 * until the first redraw the plain background is shown. setRange and setGoalId only store values
 * for the next redraw.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.helper.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表示範囲内の地点の方向と距離を表示するレーダー。
 */
public final class RadarView extends ImageView {

    /** コンテキスト。 */
    private Context context = null;

    /** 背景ビットマップ。 */
    private Bitmap backgroundBitmap = null;

    /** レーダー描画用ビットマップ。 */
    private Bitmap radarBitmap = null;

    /** レーダービットマップの描画用キャンバス。 */
    private Canvas canvas = null;

    /** ビットマップペイント。 */
    private Paint bitmapPaint = new Paint();

    /** テキストペイント。 */
    private Paint textPaint = new Paint();

    /** 時刻フィルタの色設定マップ。 */
    private HashMap colorMap = null;

    /** ビットマップの幅。 */
    private int bitmapWidth = 128;

    /** ビットマップの高さ。 */
    private int bitmapHeight = 128;

    /** レーダーの表示範囲(m)。 */
    private long range = 0;

    /** 現在時刻。 */
    private long goalId = 0L;


    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param range 表示範囲(m)
     */
    public RadarView(Context context, long range) {
        super(context);
        Paint p1 = new Paint();
        p1.setColor(Color.argb(255, 0, 0, 128));
        Paint p2 = new Paint();
        p2.setColor(Color.argb(255, 192, 0, 0));
        Paint p3 = new Paint();
        p3.setColor(Color.argb(255, 255, 128, 0));
        Paint p4 = new Paint();
        p4.setColor(Color.argb(255, 255, 192, 128));
        Paint p5 = new Paint();
        p5.setColor(Color.argb(255, 192, 64, 0));
        Paint p6 = new Paint();
        p6.setColor(Color.argb(255, 255, 128, 192));
        Paint p7 = new Paint();
        p7.setColor(Color.argb(255, 255, 255, 0));
        Paint p8 = new Paint();
        p8.setColor(Color.argb(255, 128, 255, 128));
        Paint p9 = new Paint();
        p9.setColor(Color.argb(255, 255, 128, 192));
        // Paints are keyed by the Long values 1,000,000 to 8,000,000 and 10,000,000. redraw looks
        // them up by a spot's main category and falls back to the 1,000,000 paint.
        colorMap = new HashMap();
        colorMap.put(Long.valueOf(1 * 1000 * 1000), p1);
        colorMap.put(Long.valueOf(2 * 1000 * 1000), p2);
        colorMap.put(Long.valueOf(3 * 1000 * 1000), p3);
        colorMap.put(Long.valueOf(4 * 1000 * 1000), p4);
        colorMap.put(Long.valueOf(5 * 1000 * 1000), p5);
        colorMap.put(Long.valueOf(6 * 1000 * 1000), p6);
        colorMap.put(Long.valueOf(7 * 1000 * 1000), p7);
        colorMap.put(Long.valueOf(8 * 1000 * 1000), p8);
        colorMap.put(Long.valueOf(10 * 1000 * 1000), p9);
        this.range = range;
        this.context = context;
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.radar);
        int[] rect = AppUtils.getImageSize(getResources(), R.drawable.radar);
        this.bitmapWidth = rect[0];
        this.bitmapHeight = rect[1];
        // The drawing bitmap matches the background image's size, so the background is copied onto
        // it one to one.
        this.radarBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
            Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(radarBitmap);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.argb(128, 0, 0, 128));
        textPaint.setTextSize(18f * NavigationSettings.getScaledDensity());
        // On an ImageView this sets image alpha on a 0 to 255 scale, so 160 leaves the radar
        // partly transparent.
        setAlpha(160);
        setImageBitmap(backgroundBitmap);
    }

    /**
     * ビットマップの幅を返す。
     * @return レーダービットマップの幅
     */
    public final int getBitmapWidth() {
        return bitmapWidth;
    }

    /**
     * レーダーの描画を行う。
     */
    public final void redraw() {
        canvas.drawARGB(0, 0, 0, 0);
        Matrix matrix = new Matrix();
        matrix.setScale(1, 1, bitmapWidth, bitmapHeight);
        canvas.drawBitmap(backgroundBitmap, matrix, bitmapPaint);
        String meters = String.valueOf(range);
        String unit = "m";
        // Ranges of 1000 m or more are shown in whole kilometres by integer division, so 1500
        // becomes 1km while 999 stays 999m.
        if (range >= 1000L) {
            meters = String.format("%d", range / 1000L);
            unit = "km";
        }
        canvas.drawText(meters + unit, bitmapWidth / 1.7f, bitmapHeight / 1.8f,
            textPaint);
        float centerX = bitmapWidth / 2f;
        float centerY = bitmapHeight / 2f;
        // Plot radius stays two pixels inside the bitmap's half width, so a 128-pixel bitmap gives
        // 62.
        double r = (double) (bitmapWidth / 2.0 - 2.0);
        LocalData data = NavigationSettings.getSpotManager();
        ArrayList tags = data.getTags();
        for (int i = 0; i < tags.size(); i++) {
            CampaignData pData = (CampaignData) tags.get(i);
            // Spots for which isFilteredOut returns true are not drawn.
            if (AppUtils.isFilteredOut(pData, goalId)) {
                continue;
            }
            float maxRange = range;
            // Spots farther than the range are skipped, and distance is scaled linearly. With
            // range 1000 and radius 62, a spot 500 m away sits 31 pixels from the centre.
            if (pData.getDistance() <= maxRange) {
                float d = (float) (pData.getDistance() * r / maxRange);
                // 端末の向きを画面上方向とした描画角度(東を0度、反時計回り)
                double angle = (360f - ((pData.getBearing() - NavigationSettings.getOrientationSensor().getHeading() + 360f) % 360)
                    + 90f) % 360.0;
                // Worked cases: with heading 0, bearing 0 gives angle 90, so sin is 1 and the
                // square goes straight up, while bearing 90 gives angle 0, a square to the right.
                // With heading 90, bearing 90 gives angle 90 again, straight up.
                double sin = Math.sin(Math.toRadians(angle));
                double cos = Math.cos(Math.toRadians(angle));
                long dy = Math.round(sin * d);
                float x = centerX + Math.round(d * cos);
                // Screen y grows downward, so the upward component is subtracted.
                float y = centerY - dy;
                Paint paint = (Paint) colorMap.get(pData.getMainCategory());
                if (paint == null) {
                    paint = (Paint) colorMap.get(1000000L);
                }
                // Each spot is a 4-by-4 pixel square centred on its point.
                canvas.drawRect(x - 2f, y - 2f, x + 2f, y + 2f, paint);
            }
        }
        // Handing over the drawing bitmap replaces the background shown since construction.
        setImageBitmap(radarBitmap);
    }

    /**
     * 表示範囲を設定する。
     * @param range 表示範囲(m)
     */
    public final void setRange(long range) {
        // Takes effect on the next redraw.
        this.range = range;
    }

    /**
     * ビットマップの高さを返す。
     * @return レーダービットマップの高さ
     */
    public final int getBitmapHeight() {
        return bitmapHeight;
    }

    /**
     * 現在時刻を設定する。
     * @param goalId 現在時刻
     */
    public final void setGoalId(long goalId) {
        // The route's goal spot, which the filter does not hide, in the next redraw().
        this.goalId = goalId;
    }
}
