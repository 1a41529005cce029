/*
 * Holds one tab's settings: id, binding and language names, app and entity type ids, user id,
 * collection name and color. Equality and hashing use appTypeId alone, so tabs that share an
 * appTypeId collapse to one entry in a HashSet or as a HashMap key.
 */
package com.fennorio.adoddle.models;

public class AdoddleTabVO {

	private static final long serialVersionUID = 1L;
	private int tabId;
	private String bindingName;
	private String languageKey;
	private int appTypeId;
	private int entityTypeId;
	private String userId;
	private String solrCollectionName;
	private int color;
	
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public String getBindingName() {
		return bindingName;
	}
	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}
	public String getLanguageKey() {
		return languageKey;
	}
	public void setLanguageKey(String languageKey) {
		this.languageKey = languageKey;
	}
	public int getAppTypeId() {
		return appTypeId;
	}
	public void setAppTypeId(int appTypeId) {
		this.appTypeId = appTypeId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getSolrCollectionName() {
		return solrCollectionName;
	}
	public void setSolrCollectionName(String solrCollectionName) {
		this.solrCollectionName = solrCollectionName;
	}
	
	@Override
	public int hashCode() {
		// The result is 31 + appTypeId; for appTypeId 2 the hash is 33, and no other field changes
		// it.
		final int prime = 31;
		int result = 1;
		result = prime * result + appTypeId;
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AdoddleTabVO other = (AdoddleTabVO) obj;
		// Only appTypeId is compared, so two tabs with different tabId but equal appTypeId are
		// equal.
		if (appTypeId != other.appTypeId)
			return false;
		return true;
	}
}
