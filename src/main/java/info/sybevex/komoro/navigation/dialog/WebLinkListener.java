/*
 * Opens the URL, held as a String in the clicked TextView's tag, in a viewing activity started
 * from the card's activity.
 */
package info.sybevex.komoro.navigation.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * クリックリスナー
 */
final class WebLinkListener implements View.OnClickListener {
    final SpotCard card;

    /**
     * コンストラクタ
     * @param card
     */
    WebLinkListener(SpotCard card) {
        this.card = card;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        TextView tv = (TextView)view;
        String link = (String)tv.getTag();
        // Any failure in parsing or starting, such as no activity handling the URL, is printed and
        // otherwise ignored.
        try {
            //ブラウザを開く
            Uri url = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            card.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
