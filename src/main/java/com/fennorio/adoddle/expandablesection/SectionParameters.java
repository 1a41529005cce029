/*
 * Immutable set of layout resource ids for one section, made through the nested Builder. The item
 * id is required by the Builder constructor. Header, footer, loading, failed and empty ids are
 * optional and stay null when unset, which lets readers tell a missing id from a set one.
 */
package com.fennorio.adoddle.expandablesection;

public class SectionParameters {
	public final Integer headerResourceId;
	public final Integer footerResourceId;

	/**
	 * A primitive int, unlike the other ids, because every section must supply it.
	 */
	public final int itemResourceId;
	
	public final Integer loadingResourceId;
	public final Integer failedResourceId;
	public final Integer emptyResourceId;

	private SectionParameters(Builder builder) {
		this.headerResourceId = builder.headerResourceId;
		this.footerResourceId = builder.footerResourceId;
		this.itemResourceId = builder.itemResourceId;
		this.loadingResourceId = builder.loadingResourceId;
		this.failedResourceId = builder.failedResourceId;
		this.emptyResourceId = builder.emptyResourceId;
	}

	public static class Builder {

		/**
		 * Final and set only in the constructor, so build() cannot produce parameters without an
		 * item id.
		 */
		private final int itemResourceId;

		private Integer headerResourceId;
		private Integer footerResourceId;

		private Integer loadingResourceId;
		private Integer failedResourceId;
		private Integer emptyResourceId;

		public Builder(int itemResourceId) {
			this.itemResourceId = itemResourceId;
		}

		/**
		 * Each setter returns the builder so calls chain. Calling the same setter twice keeps the
		 * last value.
		 */
		public Builder headerResourceId(int headerResourceId) {
			this.headerResourceId = headerResourceId;
			return this;
		}

		public Builder footerResourceId(int footerResourceId) {
			this.footerResourceId = footerResourceId;
			return this;
		}

		public Builder loadingResourceId(int loadingResourceId) {
			this.loadingResourceId = loadingResourceId;
			return this;
		}

		public Builder failedResourceId(int failedResourceId) {
			this.failedResourceId = failedResourceId;
			return this;
		}

		public Builder emptyResourceId(int emptyResourceId) {
			this.emptyResourceId = emptyResourceId;
			return this;
		}

		public SectionParameters build() {
			return new SectionParameters(this);
		}

	}
}
