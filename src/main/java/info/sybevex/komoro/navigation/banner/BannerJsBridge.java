/*
 * Object registered on the banner's web view under the JavaScript name android.
 */
package info.sybevex.komoro.navigation.banner;

final public class BannerJsBridge {
    final BannerView owner;
    public BannerJsBridge(BannerView view) {
        owner = view;
    }
}
