/*
 * Backs a fast-scroll list of AdoddleTabVO rows, each showing its language key over a colored
 * strip. The constructor builds a letter index once, from the list as it stands then: each
 * uppercase first letter maps to the first position that holds it, and the sorted letters become
 * the sections. The three SectionIndexer methods answer from that index, and getView binds rows
 * through a ViewHolder kept in the row's tag.
 */
package com.fennorio.adoddle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class AdapterAppList extends ArrayAdapter<AdoddleTabVO> implements SectionIndexer {

    private final HashMap<String, Integer> alphaIndexer;
    private final String[] sections;
    private final LayoutInflater inflater;
    private final ArrayList<AdoddleTabVO> listAppsTab;

    public AdapterAppList(Context context, ArrayList<AdoddleTabVO> listAppsTab) {
        super(context, R.layout.project_list_item_row_form, listAppsTab);
        this.listAppsTab = listAppsTab;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        alphaIndexer = new HashMap<>();

        int size = listAppsTab.size();


        for (int i = 0; i < size; i++) {
            // Every language key must be non-empty, because substring(0, 1) needs at least one
            // character.
            String ch = listAppsTab.get(i).getLanguageKey()
                    .substring(0, 1);
            // put it in uppercase to reduce the sections
            ch = ch.toUpperCase();
            // put only if the key does not exist
            if (!alphaIndexer.containsKey(ch)) {
                // Keeping only the first index makes each section point at its earliest row; for
                // keys apple, Avocado, banana the index is A to 0 and B to 2.
                alphaIndexer.put(ch, i);
            }
        }

        Set<String> sectionLetters = alphaIndexer.keySet();

        // creating an arraylist from set to sort it
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        // Sorting gives the sections in String order rather than HashMap key order, so a section
        // index always means the same letter.
        Collections.sort(sectionList);

        // converting the sorted arraylist to simple array
        sections = new String[sectionList.size()];


        sectionList.toArray(sections);

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder itemRowHolder;

        {
            if (v == null) {

                v = inflater.inflate(R.layout.project_list_item_row_form, parent, false);

                itemRowHolder = new ViewHolder();
                itemRowHolder.textView = v.findViewById(R.id.txtListItem);
                itemRowHolder.viewBg=v.findViewById(R.id.viewBg);
                v.setTag(itemRowHolder);

            } else {
                itemRowHolder = (ViewHolder) v.getTag();

            }
            itemRowHolder.textView.setText(listAppsTab.get(position).getLanguageKey());
            // A color of 0 marks an item with no color yet; the chosen color is stored on the
            // item, so the row keeps it across rebinds and scrolling.
            if(listAppsTab.get(position).getColor()==0)
                listAppsTab.get(position).setColor(new RandomColor().getColor());
            itemRowHolder.viewBg.setBackgroundColor(listAppsTab.get(position).getColor());

        }

        return v;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must be within the sections array or this throws; the result is the first
        // position whose key starts with that letter.
        return alphaIndexer.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int pos) {
        // Walks the sections from last to first and returns the first one that starts at or before
        // pos. With A at 0, B at 2 and C at 5, pos 3 skips C and returns 1, the index of B; a pos
        // before every start returns 0.
        for (int i = sections.length - 1; i >= 0; i--) {
            if (pos >= alphaIndexer.get(sections[i]))
                return i;
        }
        return 0;
    }

    /**
     * Caches a row's views so a recycled row skips findViewById; this adapter fills only textView
     * and viewBg.
     */
    public static class ViewHolder{
        public TextView textView;
        public ImageView imageView;
        public LinearLayout lvDocInfo;
        public View viewBg;
    }
}
