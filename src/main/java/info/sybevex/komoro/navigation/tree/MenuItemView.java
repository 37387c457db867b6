/*
 * Text view that carries one CampaignData item, which stays null until setItem stores one; getItem
 * returns whatever was stored last.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.widget.TextView;

import info.sybevex.komoro.navigation.common.CampaignData;

/**
 * データ項目を保持するテキストビュー。
 */
public final class MenuItemView extends TextView {
    
    /** アイテムデータ。 */
    private CampaignData item = null;
    
    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public MenuItemView(Context context) {
        super(context);
    }
    
    /**
     * アイテムデータを取得する。
     * @return アイテムデータ
     */
    public final CampaignData getItem() {
        return item;
    }
    
    /**
     * アイテムデータをセットする。
     * @param item アイテムデータ
     */
    public final void setItem(CampaignData item) {
        this.item = item;
    }
}
