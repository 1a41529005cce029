/*
 * Groups a list of DrawerItem entries under a section name; the only constructor requires both.
 */
package com.fennorio.adoddle.models;

import java.util.List;

public class SectionModel {
    private String Name;
    private List<DrawerItem> Items;

    public SectionModel(String name, List<DrawerItem> items){
        Name=name;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show up through getItems.
        Items=items;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<DrawerItem> getItems() {
        return Items;
    }

    public void setItems(List<DrawerItem> items) {
        Items = items;
    }
}
