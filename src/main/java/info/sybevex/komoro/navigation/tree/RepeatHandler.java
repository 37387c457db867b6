package info.sybevex.komoro.navigation.tree;

import android.os.Handler;
import android.os.Message;

/**
 * 指定時間毎に呼び出しを行うハンドラ。
 */
abstract class RepeatHandler extends Handler {
    
    /** 実行中。 */
    private boolean running = false;
    
    /** 遅延。 */
    private int delayMillis = 300;
    
    /** リスナ。 */
    final ScrollTouchListener listener;
    
    /**
     * コンストラクタ。
     * @param listener リスナ
     */
    public RepeatHandler(ScrollTouchListener listener) {
        this.listener = listener;
    }
    
    /**
     * 呼び出し時のイベントハンドラを実装する。
     */
    public abstract void onTick();
    
    /**
     * 呼び出しタイマーを開始する。
     */
    public final void start() {
        // Calling start while already running does nothing, so only one message chain exists.
        if (!running) {
            Message message = obtainMessage(0);
            sendMessageDelayed(message, delayMillis);
            running = true;
        }
    }
    
    /**
     * 呼び出しタイマーを停止する。
     */
    public final void stop() {
        // The pending message goes too, so a start soon after leaves a single chain of ticks.
        running = false;
        removeMessages(0);
    }
    
    /** {@inheritDoc} */
    public void handleMessage(Message message) {
        // Each tick schedules the next one after 300 ms, for as long as running is true.
        if (running) {
            onTick();
            message = obtainMessage(0);
            sendMessageDelayed(message, delayMillis);
        }
    }
}
