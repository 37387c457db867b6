/*
 * Holds the rotation index shared by banners with the same state key; it starts at 0.
 */
package info.sybevex.komoro.navigation.banner;

final public class BannerState {
    final BannerView owner;

    public BannerState(BannerView view) {
        owner = view;
        index = 0;
    }

    int index;
}
