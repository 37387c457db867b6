/*
 * Shows the spots as a list sorted by distance from the base location, narrowed by the shared
 * filter and an optional free-word search. refreshTags rebuilds filteredTags, which the adapter
 * reads directly, and redraws the list. It runs at setup and on every click this activity handles.
 * The spot card, image panel and video panel fields are shared with the listeners in this package,
 * which add and remove panels on the root container.
 */
package info.sybevex.komoro.navigation.taglist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.tree.SlideMenuView;

import java.util.ArrayList;
import java.util.Iterator;

public class TagListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by the adapter for the row count and items; only refreshTags changes it.
     */
    ArrayList filteredTags = new ArrayList();
    /**
     * Working copy of the spot manager's tags, filtered and sorted before the search step.
     */
    private ArrayList allTags = new ArrayList();
    /**
     * Empty means no search, so every tag that passes the filter is shown.
     */
    private String searchText = "";
    SpotCard tagPanel = null;
    ImagePanel imagePanel = null;
    VideoPanel videoPanel = null;

    @Override
    final protected void setupContent() {

        setContentView(R.layout.tag_list);

        //ListViewの設定.
        ListView tagListView = (ListView)findViewById(R.id.tagList);
        TagListAdapter tagListAdapter = new TagListAdapter(this);
        tagListView.setAdapter(tagListAdapter);

        findViewById(R.id.batsuImage).setOnClickListener(this);
        findViewById(R.id.searchButton).setOnClickListener(this);

        SlideMenuView slideMenu = AppUtils.createFilterLayout(this,
                AppUtils.createFilter(this), null, this);
        ViewGroup container =
                ((ViewGroup) this.findViewById(R.id.rootLayout));
        // メインコンテンツの Window を取得する
        container.addView(slideMenu);

        refreshTags();
    }


    @Override
    final public ViewGroup getContainer() {
        return (ViewGroup)findViewById(R.id.rootLayout);
    }


    @Override
    public void onClick(View v){
        switch(v.getId()) {

            case R.id.batsuImage:
                finish();
                break;

            case R.id.searchButton:
                EditText freeWord = (EditText)findViewById(R.id.freeWordEdit);
                // No break follows, so control falls into default and refreshes with the new text.
                searchText = freeWord.getEditableText().toString();
            // Any other clicked id also just refreshes the list.
            default:

                refreshTags();
                break;
        }
    }


    private void refreshTags() {

        //配列を空にする.
        allTags.clear();
        filteredTags.clear();

        ArrayList spotList = NavigationSettings.getSpotManager().getTags();
        allTags.addAll(spotList);

        //フィルター機能.
        for (int ix=allTags.size()-1; ix>=0; ix--) {
            // Iterating from the end keeps the indexes of unchecked items stable when remove(ix)
            // shifts later items down.
            if (AppUtils.isFilteredOut((CampaignData)allTags.get(ix), -1L) == true) {
                allTags.remove(ix);
            }
        }

        //現在位置からの距離を更新する.
        for(Iterator ii = allTags.iterator(); ii.hasNext();){
            CampaignData aCursor = (CampaignData)ii.next();
            // Distances must be updated before the sort below, which compares them.
            aCursor.updateDistance(NavigationSettings.getBaseLocation());
        }

        //距離順でソートする.
        for (int ix=0; ix<allTags.size(); ix++) {
            for (int jx=ix+1; jx<allTags.size(); jx++) {
                // Exchange sort into ascending distance, where equal distances are never swapped.
                // For distances 30, 10, 20 the first pass gives 10, 30, 20 and the second gives
                // 10, 20, 30.
                if (((CampaignData) allTags.get(ix)).getDistance() >
                        ((CampaignData) allTags.get(jx)).getDistance()) {
                    Object tmp = allTags.get(ix);
                    allTags.set(ix, allTags.get(jx));
                    allTags.set(jx, tmp);
                }
            }
        }


        if (searchText == null ||  searchText.length() == 0) {
            filteredTags.addAll(allTags);
        } else {
            for(Iterator ii = allTags.iterator(); ii.hasNext();){
                CampaignData aCursor = (CampaignData)ii.next();
                // This is a case-sensitive substring match on the name, then on the title if it is
                // non-null. The else-if adds a tag only once even when both match.
                if (aCursor.getName().indexOf(searchText) >= 0) {
                    filteredTags.add(aCursor);
                } else if (aCursor.getTitle() != null &&
                           aCursor.getTitle().indexOf(searchText) >= 0) {
                    filteredTags.add(aCursor);
                }
            }
        }

        ListView aTagList = (ListView)findViewById(R.id.tagList);
        // Redraws the visible rows so the adapter reads the new list.
        aTagList.invalidateViews();
    }
}
