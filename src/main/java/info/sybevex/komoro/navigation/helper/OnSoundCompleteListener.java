package info.sybevex.komoro.navigation.helper;

/**
 * This class is a sound complete listener interface.
 */
public interface OnSoundCompleteListener {
    /**
     * Called when playback of the sound reaches its end.
     */
    public abstract void onComplete();
}
