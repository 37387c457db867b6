/*
 * Fans navigation and campaign events out to registered listeners. Navigation listeners get a
 * NaviEvent plus a CloseReason, and the show events always pass CloseReason.NonOption. Campaign
 * listeners get only an enabled flag. Listeners are called in registration order, and any
 * Exception or Error one throws is logged through AppLogger so the others still run.
 * NavigationSettings holds one shared instance.
 */
package info.sybevex.komoro.navigation;

import info.sybevex.komoro.navigation.campaign.StatusListener;
import info.sybevex.komoro.navigation.common.CloseReason;
import info.sybevex.komoro.navigation.common.NaviEvent;
import info.sybevex.komoro.navigation.common.NaviListener;
import info.sybevex.komoro.navigation.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class EventManager {
    /**
     * Both lists are plain ArrayLists with no locking, and they allow duplicates, so a listener
     * added twice is notified twice.
     */
    private List _campaignStatusListeners;
    private List _naviEventListeners;

    public EventManager() {
        _campaignStatusListeners = new ArrayList();
        _naviEventListeners = new ArrayList();
    }

    public final void addCampaignListener(final StatusListener listener) {
        _campaignStatusListeners.add(listener);
    }

    public final void addListener(final NaviListener listener) {
        _naviEventListeners.add(listener);
    }

    public final void notifyNaviClose(final CloseReason reason) {
		// The for-each iterator runs outside the try, so a listener that adds or removes listeners
		// during a notify can make the iteration throw ConcurrentModificationException, which is
		// not caught here.
		for (NaviListener item : (List<NaviListener>) _naviEventListeners) {
            try {
                item.onNaviEvent(NaviEvent.NaviClose, reason);
            } catch (Exception exp) {
                // Catching Error too keeps a listener that throws an Error from stopping the
                // remaining ones.
                AppLogger.getInstance().logException("EventManager.naviCloseNotify:", exp);
            } catch (Error err) {
                AppLogger.getInstance().logException("EventManager.naviCloseNotify:", err);
            }
        }
    }

    public final void notifyNaviShortcutShow() {
		for (NaviListener item : (List<NaviListener>) _naviEventListeners) {
            try {
                item.onNaviEvent(NaviEvent.NaviShortcutShow, CloseReason.NonOption);
            } catch (Exception exp) {
                AppLogger.getInstance().logException(
                        "EventManager.naviShortcutShowNotify:", exp);
            } catch (Error err) {
                AppLogger.getInstance().logException(
                        "EventManager.naviShortcutShowNotify:", err);
            }
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry, and a listener that is not in the list is
     * ignored.
     */
    public final void removeCampaignListener(final StatusListener listener) {
        _campaignStatusListeners.remove(listener);
    }

    public final void removeListener(final NaviListener listener) {
        _naviEventListeners.remove(listener);
    }

    public final void notifyNaviShortcutClose(final CloseReason reason) {
		for (NaviListener item : (List<NaviListener>) _naviEventListeners) {
            try {
                item.onNaviEvent(NaviEvent.NaviShortcutClose, reason);
            } catch (Exception exp) {
                // Logged under the same label as notifyNaviClose.
                AppLogger.getInstance().logException("EventManager.naviCloseNotify:", exp);
            } catch (Error err) {
                AppLogger.getInstance().logException("EventManager.naviCloseNotify:", err);
            }
        }
    }

    public final void notifyNearCampaignChanged(final boolean enabled) {
		for (StatusListener item : (List<StatusListener>) _campaignStatusListeners) {
            try {
                // Each campaign listener receives the same flag; no event type or reason is
                // passed.
                item.onEnabledChanged(enabled);
            } catch (Exception exp) {
                AppLogger.getInstance().logException(
                        "EventManager.nearCampaingChangedNotify:", exp);
            } catch (Error err) {
                AppLogger.getInstance().logException(
                        "EventManager.nearCampaingChangedNotify:", err);
            }
        }
    }

    public final void notifyNaviShow() {
		for (NaviListener item : (List<NaviListener>) _naviEventListeners) {
            try {
                item.onNaviEvent(NaviEvent.NaviShow, CloseReason.NonOption);
            } catch (Exception exp) {
                AppLogger.getInstance().logException("EventManager.naviShowNotify:", exp);
            } catch (Error err) {
                AppLogger.getInstance().logException("EventManager.naviShowNotify:", err);
            }
        }
    }
}
