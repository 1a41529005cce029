package com.soldebex.pdf.tools;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the menu a quick menu inflates its entries into.
 */
public class QuickMenuBuilder extends MenuBuilder {
    public QuickMenuBuilder(Context context) {
        super(context);
    }

    public List<QuickMenuItem> getMenuItems() {
        List<QuickMenuItem> items = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            items.add(new QuickMenuItem(getItem(i)));
        }
        return items;
    }
}
