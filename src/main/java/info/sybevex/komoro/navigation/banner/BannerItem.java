/*
 * Holds one banner's content URL, which BannerView loads into its web view, and the link opened
 * when that banner is tapped.
 */
package info.sybevex.komoro.navigation.banner;

final public class BannerItem {

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String value) {
        url = value;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String value) {
        link = value;
    }

    private String url = "";
    private String link = "";

}
