/*
 * Groups the codes that task screens use into nested interfaces: filter choices, grouping views,
 * due-date buckets, statuses, comparison operators and entity kinds. Nothing here checks a value,
 * and the same number is reused across groups, e.g. 3 is FilterBy.OVERDUE,
 * Statuses.ACTION_DELIGATE and Operators.CONTAINS, so a code means something only together with
 * its group.
 */
package com.fennorio.adoddle.constants;

public interface IAdoddleTask {
	
	public interface FilterBy {
		
		public static final int ALL = 1;
		public static final int PENDING = 2;  
		public static final int OVERDUE = 3;
		public static final int ASSIGNED_TO_ME = 4; 
		public static final int COMPLETED = 5;
		public static final int CREATED_BY_ME = 6;
		public static final int DUE_TODAY = 7;
		public static final int ARCHIVED = 8;
	}
	
	/**
	 * ViewBy and DueDateGroup hold String codes while the other groups hold int codes, so these
	 * two must be compared as text with equals.
	 */
	public interface ViewBy {
		
		public static final String NONE = "1";
		public static final String DUE_DATE = "2";
		public static final String PRIORITY = "3";
		public static final String STATUS = "4";
	}
	
	public interface DueDateGroup {
		
		public static final String OVERDUE = "1";
		public static final String DUETODAY = "2";
		public static final String NEXTWEEK = "3";
		public static final String FUTURE = "4";
		
	}
	
	/**
	 * Statuses run from 0 to 11 with no gaps.
	 */
	public interface Statuses {
		
		public static final int ACTION_INCOMPLETE = 0; 
		public static final int ACTION_COMPLETED = 1; 
		public static final int ACTION_CLEARED = 2; 
		public static final int ACTION_DELIGATE = 3; 
		public static final int ACTION_INACTIVE = 4; 
		public static final int TO_DO = 5; 
		public static final int OPEN = 6; 
		public static final int IN_PROGRESS = 7; 
		public static final int CANCEL = 8; 
		public static final int ON_HOLD = 9; 
		public static final int COMPLETED = 10; 
		public static final int ARCHIVED = 11; 
	}
	
	public interface Operators {
		
		public static final int EQUALS = 1; 
		public static final int NOT_EQUALS = 2; 
		public static final int CONTAINS = 3; 
		public static final int NOT_CONTAIN = 4; 
		public static final int GREATER_THAN_EQUAL = 5; 
		public static final int LESS_THAN_EQUAL = 6; 
	}
	
	/**
	 * Only 1, 2 and 5 are assigned; 3 and 4 are left unused.
	 */
	public interface EntityType {
		public static final int FORM = 1; 
		public static final int DOC = 2; 
		public static final int Task = 5; 
	}

}
