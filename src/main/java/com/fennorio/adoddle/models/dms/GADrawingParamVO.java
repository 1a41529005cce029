/*
 * Holds the fixed set of ids and keys for a drawing-location request, built once through the
 * nested Builder and then read only through getters. The Builder takes the user id and project id
 * in its constructor; every other value is optional and, if never set, stays 0 for ints and null
 * for strings. build passes the builder to the private constructor, which copies each value into
 * final fields, so the built object cannot change afterwards even if the builder is reused.
 */
package com.fennorio.adoddle.models.dms;

public class GADrawingParamVO {
	
	private static final long serialVersionUID = 1L;
	
	private final int locationId;
	private final int parentLocationId;
	private final int folderId;
	private final int projectId;
	private final int projectFieldId;
	private final int revisionId;
	private final int userId;
	private final int proxyUserId;
	private final int observationId;
	
	private final String annotationId;
	private final String aSessionId;
	
	/**
	 * Private, so instances come only from Builder.build; values are copied once here, and later
	 * Builder setter calls do not reach an object already built.
	 */
	private GADrawingParamVO(Builder builder) {
		
		this.locationId = builder.locationId;
		this.parentLocationId = builder.parentLocationId;
		this.folderId = builder.folderId;
		this.projectId = builder.projectId;
		this.projectFieldId = builder.projectFieldId;
		this.revisionId = builder.revisionId;
		this.userId = builder.userId;
		this.proxyUserId = builder.proxyUserId;
		this.observationId = builder.observationId;
		this.annotationId = builder.annotationId;
		this.aSessionId = builder.aSessionId;
	}

	public int getLocationId() {
		return locationId;
	}

	public int getFolderId() {
		return folderId;
	}

	public int getProjectId() {
		return projectId;
	}

	public int getProjectFieldId() {
		return projectFieldId;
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
	 * Lists every field as name=value, comma-separated with no spaces; e.g. new Builder(7,
	 * 42).setLocationId(5).build() prints
	 * {locationId=5,parentLocationId=0,folderId=0,projectId=42,projectFieldId=0,revisionId=0,userId=7,proxyUserId=0,observationId=0,annotationId=null,aSessionId=null}.
	 */
	@Override
	public String toString() {
		return "{" + "locationId=" + locationId + ",parentLocationId=" + parentLocationId +
				",folderId=" + folderId + ",projectId=" + projectId +
				",projectFieldId=" + projectFieldId +
				",revisionId=" + revisionId +
				",userId=" + userId +
				",proxyUserId=" + proxyUserId +
				",observationId=" + observationId +
				",annotationId=" + annotationId +
				",aSessionId=" + aSessionId + "}" ;	
	}

	public static class Builder {
		
		private int locationId;
		private int parentLocationId;
		private int folderId;
		private final int projectId;
		private int projectFieldId;
		private int revisionId;
		private final int userId;
		private int proxyUserId;
		private int observationId;
		
		private String annotationId;
		private String aSessionId;
		
		/**
		 * userId comes first and projectId second; swapping the arguments still compiles, since
		 * both are int, but stores each id in the other's field.
		 */
		public Builder(int userId, int projectId) {
			this.userId = userId;
			this.projectId = projectId;
		}
		
		/**
		 * Each setter returns this so calls can be chained; calling the same setter twice keeps
		 * only the last value.
		 */
		public GADrawingParamVO.Builder setLocationId(int locationId) {
			this.locationId = locationId;
			return this;
		}
		public GADrawingParamVO.Builder setFolderId(int folderId) {
			this.folderId = folderId;
			return this;
		}
		public GADrawingParamVO.Builder setProjectFieldId(int projectFieldId) {
			this.projectFieldId = projectFieldId;
			return this;
		}
		public GADrawingParamVO.Builder setRevisionId(int revisionId) {
			this.revisionId = revisionId;
			return this;
		}
		public GADrawingParamVO.Builder setProxyUserId(int proxyUserId) {
			this.proxyUserId = proxyUserId;
			return this;
		}
		public GADrawingParamVO.Builder setObservationId(int observationId) {
			this.observationId = observationId;
			return this;
		}
		public GADrawingParamVO.Builder setAnnotationId(String annotationId) {
			this.annotationId = annotationId;
			return this;
		}
		public GADrawingParamVO.Builder setaSessionId(String aSessionId) {
			this.aSessionId = aSessionId;
			return this;
		}

		public GADrawingParamVO.Builder setParentLocationId(int parentLocationId) {
			this.parentLocationId = parentLocationId;
			return this;
		}
		
		/**
		 * May be called more than once; each call returns a new object holding the builder's
		 * values at that moment.
		 */
		public GADrawingParamVO build() {
			return new GADrawingParamVO(this);
		}
	}
}
