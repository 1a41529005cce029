/*
 * Packs the ids and flags for one request about a site, location, folder, observation or
 * annotation into an object whose fields cannot change after creation. Callers create a Builder
 * with the two required values, userId and projectId, chain any optional setters, and then call
 * build. build copies every builder field into this object's final fields. Setters that are never
 * called leave int values at 0, strings at null and booleans at false.
 */
package com.fennorio.adoddle.models.dms;

public class PFProjectFieldParamVO extends PFBaseVO {
	private static final long serialVersionUID = 1L;
	private final int siteId;

	private final int revisionId; 

	private final int userId;
	private final int proxyUserId;
	private final int observationId;
	private final String annotationId;

	private final boolean isActive;
	private final String coordinates;
	private final boolean isRemove;

	private final int locationId;
	private final int folderId;
	private final int parentLocationId; 
	private final String projectId;

	/**
	 * Only Builder.build can reach this constructor. It copies the values at that moment, so later
	 * builder setter calls do not alter an instance that was already built, and one builder can
	 * produce several instances.
	 */
	private PFProjectFieldParamVO(Builder builder) {
		this.locationId = builder.locationId;
		this.parentLocationId = builder.parentLocationId;
		this.folderId = builder.folderId;
		this.projectId = builder.projectId;
		this.siteId = builder.siteId;
		this.revisionId = builder.revisionId;
		this.userId = builder.userId;
		this.proxyUserId = builder.proxyUserId;
		this.observationId = builder.observationId;
		this.annotationId = builder.annotationId;
		// aSessionId is declared further down, at the getter's side, but Java lets the constructor
		// assign it here all the same.
		this.aSessionId = builder.aSessionId;
		this.isActive = builder.isActive;
		this.coordinates = builder.coordinates;
		this.isRemove = builder.isRemove;
	}

	public int getLocationId() {
		return locationId;
	}

	public int getFolderId() {
		return folderId;
	}

	/**
	 * Returns the value fixed by the Builder constructor.
	 */
	@Override
	public String getProjectId() {
		return projectId;
	}

	public int getSiteId() {
		return siteId;
	}

	public int getRevisionId() {
		return revisionId;
	}

	public int getUserId() {
		return userId;
	}

	public int getProxyUserId() {
		return proxyUserId;
	}

	public int getObservationId() {
		return observationId;
	}

	public String getAnnotationId() {
		return annotationId;
	}

	public String getaSessionId() {
		return aSessionId;
	}

	/**
	 * Final like the other fields, and set only by the constructor.
	 */
	private final String aSessionId;

	public int getParentLocationId() {
		return parentLocationId;
	}

	public boolean isActive() {
		return isActive;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public boolean isRemove() {
		return isRemove;
	}

	@Override
	public String toString() {
		return "{locationId=" + locationId + ",parentLocationId="
				+ parentLocationId + ",folderId=" + folderId + ",projectId="
				+ projectId + ",siteId=" + siteId + ",revisionId="
				+ revisionId + ",userId=" + userId + ",proxyUserId="
				+ proxyUserId + ",observationId=" + observationId
				+ ",annotationId=" + annotationId + ",aSessionId=" + aSessionId
				+ "}";
	}

	public static class Builder {

		private int locationId;
		private int folderId;
		/**
		 * userId and projectId are final and set only by the constructor, so every builder carries
		 * them.
		 */
		private final int userId;
		private final String projectId;
		private int siteId;
		private int revisionId;
		private int proxyUserId;
		private int observationId;
		private String annotationId;
		private int parentLocationId;
		private boolean isActive;
		private boolean isRemove;
		private String coordinates;
		private String aSessionId;

		/**
		 * projectId is stored as passed, null included.
		 */
		public Builder(int userId, String projectId) {
			this.userId = userId;
			this.projectId = projectId;
		}


		public Builder setLocationId(int locationId) {
			this.locationId = locationId;
			return this;
		}


		public Builder setFolderId(int folderId) {
			this.folderId = folderId;
			return this;
		}
		

		public Builder setSiteId(int siteId) {
			this.siteId = siteId;
			return this;
		}


		public Builder setRevisionId(int revisionId) {
			this.revisionId = revisionId;
			return this;
		}

		

		public Builder setProxyUserId(int proxyUserId) {
			this.proxyUserId = proxyUserId;
			return this;
		}


		public Builder setObservationId(int observationId) {
			this.observationId = observationId;
			return this;
		}


		public Builder setAnnotationId(String annotationId) {
			this.annotationId = annotationId;
			return this;
		}


		public Builder setCoordinates(String coordinates) {
			this.coordinates = coordinates;
			return this;
		}

		public Builder setaSessionId(String aSessionId) {
			this.aSessionId = aSessionId;
			return this;
		}


		public Builder setParentLocationId(int parentLocationId) {
			this.parentLocationId = parentLocationId;
			return this;
		}

		
		public Builder setActive(boolean isActive) {
			this.isActive = isActive;
			return this;
		}

	
		public Builder setRemove(boolean isRemove) {
			this.isRemove = isRemove;
			return this;
		}

		/**
		 * Performs no validation; any field never set keeps its default.
		 */
		public PFProjectFieldParamVO build() {
			return new PFProjectFieldParamVO(this);
		}

	}
}
