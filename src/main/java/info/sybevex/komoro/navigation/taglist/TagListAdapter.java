/*
 * Supplies the tag list rows from the activity's filteredTags, reading it on every call rather
 * than copying it. Each row shows a category icon, the distance, the spot name and a detail line.
 * Each row also gets a click listener that opens the spot card for that row's tag. The eight icons
 * are decoded once in the constructor and reused for every row.
 */
package info.sybevex.komoro.navigation.taglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.CategoryItem;
import info.sybevex.komoro.navigation.helper.AppUtils;

/**
 * タグデータを取扱うListAdapter.
 */
final class TagListAdapter extends BaseAdapter {

    /**
     * Package-private so the click listeners built here can reach the activity's panels through
     * it.
     */
    final TagListActivity activity;

    private Bitmap foregroundBitmap1 = null;
    private Bitmap foregroundBitmap2 = null;
    private Bitmap foregroundBitmap3 = null;
    private Bitmap foregroundBitmap4 = null;
    private Bitmap foregroundBitmap5 = null;
    private Bitmap foregroundBitmap6 = null;
    private Bitmap foregroundBitmap7 = null;
    private Bitmap foregroundBitmap8 = null;

    /**
     * Taken from the application context in the constructor and used for each new row.
     */
    private LayoutInflater inflater = null;

    /**
     * コンストラクタ.
     */
    public TagListAdapter(TagListActivity activity) {

        this.activity = activity;

        inflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //アイコンデータの事前読込み.
        foregroundBitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground1);
        foregroundBitmap2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground2);
        foregroundBitmap3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground3);
        foregroundBitmap4 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground4);
        foregroundBitmap5 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground5);
        foregroundBitmap6 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground6);
        foregroundBitmap7 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground7);
        foregroundBitmap8 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tag_foreground8);
    }


    @Override
    final public int getCount() {
        // The count follows filteredTags directly, so the list reflects refreshTags as soon as it
        // redraws.
        return activity.filteredTags.size();
    }


    @Override
    final public Object getItem(int i) {
        return activity.filteredTags.get(i);
    }


    @Override
    final public long getItemId(int i) {
        // The id is just the position, so it does not stay with a tag when the list is re-sorted.
        return (long)i;
    }


    @Override
    final public View getView(int index, View view, ViewGroup viewGroup) {

        if(view == null){
            // A recycled row is reused as is, and every field it shows is overwritten below, so no
            // text or icon from its previous tag remains.
            view = inflater.inflate(R.layout.tag_list_item, null);
        }

        //CampaignDataの各メンバーの値を各Viewに設定する.
        ImageView anImageView = (ImageView)view.findViewById(R.id.tagListImage);
        TextView aNameTextView = (TextView)view.findViewById(R.id.tagListNameText);
        TextView aKmTextView = (TextView)view.findViewById(R.id.tagListKmText);
        TextView aDetailTextView = (TextView)view.findViewById(R.id.tagListDetailText);

        //アイコン.

        long aTimestamp = ((CampaignData) activity.filteredTags.get(index)).getMainCategory();
        // Main category values 1000000 to 8000000, in steps of 1000000, select icons 1 to 8; any
        // other value keeps icon 1. Example: 3000000 shows the third icon.
        Bitmap aBitmap = foregroundBitmap1;
        if (aTimestamp == 1000000) {
            aBitmap = foregroundBitmap1;
        } else if (aTimestamp == 2000000) {
            aBitmap = foregroundBitmap2;
        } else if (aTimestamp == 3000000) {
            aBitmap = foregroundBitmap3;
        } else if (aTimestamp == 4000000) {
            aBitmap = foregroundBitmap4;
        } else if (aTimestamp == 5000000) {
            aBitmap = foregroundBitmap5;
        } else if (aTimestamp == 6000000) {
            aBitmap = foregroundBitmap6;
        } else if (aTimestamp == 7000000) {
            aBitmap = foregroundBitmap7;
        } else if (aTimestamp == 8000000) {
            aBitmap = foregroundBitmap8;
        }

        anImageView.setImageBitmap(aBitmap);

        //距離.
        if (((CampaignData) activity.filteredTags.get(index)).getDistance() == -1) {
            // A distance of -1 is shown as a placeholder instead of being formatted.
            aKmTextView.setText("--m");
        } else {
            aKmTextView.setText(AppUtils.formatDistance(
                    ((CampaignData) activity.filteredTags.get(index)).getDistance()));
        }

        //スポット名.
        aNameTextView.setText(((CampaignData) activity.filteredTags.get(index)).getName());

        //詳細テキスト.
        if (((CampaignData) activity.filteredTags.get(index)).getCategories().size() >= 3) {
            // The detail line is the URL of the third category if there are at least three, else
            // the second, else the first. With two categories index 1 is used, and with none a
            // single space is shown.
            aDetailTextView.setText(((CategoryItem) (((CampaignData) activity.filteredTags.get(index)).getCategories()).get(2)).getUrl());
        } else if (((CampaignData) activity.filteredTags.get(index)).getCategories().size() >= 2) {
            aDetailTextView.setText(((CategoryItem) (((CampaignData) activity.filteredTags.get(index)).getCategories()).get(1)).getUrl());
        } else if (((CampaignData) activity.filteredTags.get(index)).getCategories().size() > 0) {
            aDetailTextView.setText(((CategoryItem) (((CampaignData) activity.filteredTags.get(index)).getCategories()).get(0)).getUrl());
        } else {
            aDetailTextView.setText(" ");
        }

        //SpotCardが表示されるリスナーを付加する.
        view.setOnClickListener(new TagItemClickListener(this,
                (CampaignData) activity.filteredTags.get(index)));

        // The returned row carries a fresh click listener bound to its current tag, so a recycled
        // row never opens the card of the tag it showed before.
        return view;
    }
}
