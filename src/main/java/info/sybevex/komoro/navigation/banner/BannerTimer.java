/*
 * Tick that advances the shared banner index and loads that banner's URL into the owner's web
 * view.
 */
package info.sybevex.komoro.navigation.banner;

import info.sybevex.komoro.navigation.helper.TickHandler;

final class BannerTimer extends TickHandler {

    final BannerView owner;

    BannerTimer(BannerView view, int interval) {
        super(interval);
        owner = view;
    }

    // advances to the next banner, wrapping around at the end
    @Override
    public final void onTick(Object obj) {
        int index = ((BannerState) BannerView.states.get(owner.stateKey)).index;
        // With 3 items the index goes 0, 1, 2, then back to 0.
        if (index >= owner.items.length - 1) {
            index = 0;
        } else {
            index++;
        }
        ((BannerState) BannerView.states.get(owner.stateKey)).index = index;
        // An item with no URL still takes its turn, but nothing is loaded, so the previous page
        // stays on screen.
        if (index < owner.items.length && owner.items[index] != null && owner.items[index].getUrl() != null && owner.items[index].getUrl().length() > 0) {
            owner.webView.loadUrl(owner.items[index].getUrl());
        }
    }
}
