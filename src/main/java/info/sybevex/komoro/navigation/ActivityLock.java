/*
 * Holds the single monitor that ActivityStack locks while changing its list.
 */
package info.sybevex.komoro.navigation;

final class ActivityLock {
    static final Object lock = new Object();

}
