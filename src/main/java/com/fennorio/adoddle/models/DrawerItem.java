package com.fennorio.adoddle.models;

import com.google.gson.annotations.SerializedName;

/**
 * When Gson reads an item, keys missing from the JSON leave the booleans false, the ints 0 and
 * adoddleEdition null.
 */
public class DrawerItem {
    /**
     * This field stores the active value
     */
    @SerializedName( "active" )
    private boolean active;
    /**
     * This field stores the adoddle edition
     */
    @SerializedName( "adoddleEdition" )
    private AdoddleEdition adoddleEdition;
    private int badges;
    /**
     * This field stores the bindingName value
     */
    @SerializedName( "bindingName" )
    private String bindingName;
    /**
     * This field stores the languageKey value
     */
    @SerializedName( "languageKey" )
    private String languageKey;
    /**
     * This field stores the order value
     */
    @SerializedName( "order" )
    private int order;

    /**
     * This field stores the pinned value
     */
    @SerializedName( "pinned" )
    private boolean pinned;

    /**
     * This field stores the tabId value
     */
    @SerializedName( "tabId" )
    private int tabId;

    /**
     * Gson calls this no-argument constructor when it builds an item from JSON.
     */
    public DrawerItem() {
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setAdoddleEdition(AdoddleEdition adoddleEdition) {
        this.adoddleEdition = adoddleEdition;
    }

    public AdoddleEdition getAdoddleEdition() {
        return adoddleEdition;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setBindingName(String bindingName) {
        this.bindingName = bindingName;
    }

    public String getBindingName() {
        return bindingName;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public int getBadges() {
        return badges;
    }

    public void setBadges(int badges) {
        this.badges = badges;
    }
}
