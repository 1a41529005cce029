/*
 * Builds SQLite statements by reflecting over an object's declared fields or over a
 * column-to-value map, then runs them on a database file opened from a path. Create and insert
 * statements take column names from field names, skip ArrayList fields and any comma-separated
 * excluded names, and inserts fill user-id columns from a supplied logged-in id. Reads return rows
 * as a JSON array of column-name maps, updates build a set clause from a map, and full-table
 * deletes are handed to DatabaseUtilities. The create, insert, read and update methods each open
 * and close their own connection, so no database state is kept between calls.
 */
package com.fennorio.adoddle.utilities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennorio.adoddle.Native.DatabaseUtilities;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DBUtilities {

	/**
	 * Types each kept field by its Java simple name: int or Integer become INTEGER, double, long
	 * and float (boxed or not) become REAL, and everything else, booleans included, becomes TEXT.
	 * For example, fields int id and String name with no keys give "create table IF NOT EXISTS
	 * T(id INTEGER,name TEXT);". Returns null if reflection throws.
	 */
	private static String getCreateTableQueryFromObject(Object voObject, String TableName, String primaryKeys,
			String columnsToExclude) {
		try {
			StringBuilder createTableBuilder = new StringBuilder("create table IF NOT EXISTS " + TableName + "(");
			// getDeclaredFields returns only this class's own fields, static ones included, and no
			// inherited ones; the Java API does not fix their order, so column order follows what
			// the runtime returns.
			Field[] fields = voObject.getClass().getDeclaredFields();
			List<String> columnNamesToExclude = new ArrayList<String>();
			// Names are split on commas without trimming, so each must match a field name exactly,
			// with no surrounding spaces.
			if (columnsToExclude != null && !columnsToExclude.isEmpty())
				columnNamesToExclude = Arrays.asList(columnsToExclude.split(","));
			for (Field field : fields) {
				field.setAccessible(true);
				String type = field.getType().getSimpleName();
				// Only a declared type named ArrayList is skipped, so a field declared as List or
				// another collection still becomes a TEXT column.
				if (!type.equalsIgnoreCase("ArrayList") && !columnNamesToExclude.contains(field.getName())) {
					createTableBuilder.append(field.getName());
					if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("INTEGER"))
						createTableBuilder.append(" INTEGER,");
					else if (type.equalsIgnoreCase("double") || type.equalsIgnoreCase("long")
							|| type.equalsIgnoreCase("float")) {
						createTableBuilder.append(" REAL,");
					} else
						createTableBuilder.append(" TEXT,");
				}
			}
			// With keys given, the comma after the last column is kept and primaryKeys is appended
			// after it, so it must be a whole clause such as "PRIMARY KEY(id)"; without keys that
			// trailing comma is removed instead.
			if (primaryKeys != null && !primaryKeys.isEmpty()) {
				createTableBuilder.append(" ");
				createTableBuilder.append(primaryKeys);
				createTableBuilder.append(" );");
			} else {
				createTableBuilder.deleteCharAt(createTableBuilder.length() - 1);
				createTableBuilder.append(");");
			}
			return createTableBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the column list and the value list together, one entry per kept field, so the two
	 * always have the same length. Returns an empty string if any step throws, which the caller
	 * treats as nothing to run.
	 */
	private static String getInsertQueryFromVO(Object voObject, String TableName, String loggedinUserId,
			String columnsToExclude) {
		String query = "";
		try {
			Field[] fields = voObject.getClass().getDeclaredFields();
			List<String> columnNamesToExclude = new ArrayList<String>();
			if (columnsToExclude != null && !columnsToExclude.isEmpty())
				columnNamesToExclude = Arrays.asList(columnsToExclude.split(","));
			StringBuilder insertQueryBuilder = new StringBuilder("insert into " + TableName + " (");
			StringBuilder insertValueQueryBuilder = new StringBuilder(") values (");
			for (Field field : fields) {
				field.setAccessible(true);
				// Checking both the runtime value and the declared type also skips a field
				// declared as Object or List that holds an ArrayList.
				if (!(field.get(voObject) instanceof ArrayList) && !field.getType().getSimpleName().equalsIgnoreCase("ArrayList")) {
					if (!columnNamesToExclude.contains(field.getName())) {
						insertQueryBuilder.append(field.getName());
						insertQueryBuilder.append(",");
						// Values may carry a "$$" suffix; only the part before it is stored
						String value = "";
						if (field.get(voObject) != null) {
							if (field.get(voObject) instanceof String) {
								if (field.getName().equalsIgnoreCase("UserId")
										&& (field.get(voObject) != null && !((String) field.get(voObject)).isEmpty())) {
									// For example, a UserId of "42$$abc" is stored as '42';
									// embedded single quotes are doubled, so O'Neil becomes
									// 'O''Neil'.
									value = field.get(voObject).toString().split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								} else if (field.getName().equalsIgnoreCase("UserId") && (field.get(voObject) == null
										|| ((String) field.get(voObject)).isEmpty())) {
									// An empty UserId or loggedInUserId string takes the logged-in
									// id passed in; if that id is null, the exception leaves the
									// whole query empty.
									value = loggedinUserId.split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								} else if (field.getName().equalsIgnoreCase("loggedInUserId")
										&& (field.get(voObject) == null
											|| ((String) field.get(voObject)).isEmpty())) {
									value = loggedinUserId.split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								} else if (field.get(voObject).toString().contains("$$") && !TableName.equalsIgnoreCase("AllOfflineFormViewListTbl") && !field.getName().equalsIgnoreCase("xmldata") && !field.getName().equalsIgnoreCase("viewHtml")) {
									value = field.get(voObject).toString().split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								}
								else {
									value = field.get(voObject).toString().replace("'", "''");
									value = "'" + value + "'";
								}
							} else if (field.get(voObject) instanceof Boolean) {
								// Booleans are written as the quoted text 'true' or 'false', which
								// matches the TEXT column the create statement gives them.
								value = "'" + field.get(voObject).toString() + "'";
							} else{
								// Numbers and other non-string objects go in unquoted through
								// toString, so a double 2.5 is written as 2.5.
								value = field.get(voObject).toString();
							}
						} else{
							value = "null";

							// A null userId or loggedInUserId field takes the logged-in id instead
							// of SQL null; the String cast below is never evaluated because the
							// null check short-circuits first.
							if(field.getName().equalsIgnoreCase("userId") || field.getName().equalsIgnoreCase("loggedInUserId")){
								if (field.get(voObject) == null
										|| ((String) field.get(voObject)).isEmpty()) {
									value = loggedinUserId.split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								}
							}
						}
						insertValueQueryBuilder.append(value);
						insertValueQueryBuilder.append(",");
					}
				}
			}
			// Drops the comma left by the last kept field from both lists before joining them,
			// giving for example "insert into T (id,name) values (1,'a');".
			insertQueryBuilder.deleteCharAt(insertQueryBuilder.length() - 1);
			insertValueQueryBuilder.deleteCharAt(insertValueQueryBuilder.length() - 1);
			query = insertQueryBuilder.append(insertValueQueryBuilder.append(");")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;

	}

	/**
	 * Returns true only when the create statement ran inside a committed transaction on the
	 * database opened or created at dbPath; it returns false when generation gave null or any step
	 * threw.
	 */
	public static boolean createTableThroughAndroid(Object voObject, String TableName, String primaryKeys,
			String columnsToExclude, String dbPath) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			String createTableString = getCreateTableQueryFromObject(voObject, TableName, primaryKeys,
					columnsToExclude);
			if (createTableString != null && !createTableString.isEmpty()) {
				db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				if (db != null && db.isOpen()) {
					db.beginTransaction();
					db.execSQL(createTableString);
					db.setTransactionSuccessful();
					db.endTransaction();
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ends a transaction still open after an exception; because it was never marked
			// successful, its work is rolled back before the database is closed.
			if (db != null && db.inTransaction())
				db.endTransaction();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Unlike the other public methods, this one rethrows any failure, as a new Exception that
	 * carries neither the original message nor its cause.
	 */
	public static boolean insertDataThroughAndroid(Object voObject, String TableName, String loggedinUserId,
			String columnsToExclude, String dbPath) throws Exception {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

			if (db != null && db.isOpen()) {

				String queryString;
				// The excluding overload is chosen whenever columnsToExclude is non-null, even if
				// it is empty; otherwise the overload with no exclusions is used.
				if (columnsToExclude != null) {
					queryString = getInsertQueryFromVO(voObject, TableName, loggedinUserId, columnsToExclude);
				} else {
					queryString = getInsertQueryFromVO(voObject, TableName, loggedinUserId);
				}

				// An empty query means generation failed, so false is returned and no transaction
				// is started.
				if (queryString != null && !queryString.isEmpty()) {
					db.beginTransaction();
					db.execSQL(queryString);
					db.setTransactionSuccessful();
					db.endTransaction();
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			if (db != null && db.inTransaction())
				db.endTransaction();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Applies the same value rules as the overload above, but its exclusion list is always empty,
	 * so every field that is not an ArrayList becomes a column.
	 */
	private static String getInsertQueryFromVO(Object voObject, String TableName, String loggedinUserId) {
		String query = "";
		try {
			Field[] fields = voObject.getClass().getDeclaredFields();
			List<String> columnNamesToExclude = new ArrayList<String>();
			StringBuilder insertQueryBuilder = new StringBuilder("insert into " + TableName + " (");
			StringBuilder insertValueQueryBuilder = new StringBuilder(") values (");
			for (Field field : fields) {
				field.setAccessible(true);
				if (!(field.get(voObject) instanceof ArrayList) && !field.getType().getSimpleName().equalsIgnoreCase("ArrayList")) {
					if (!columnNamesToExclude.contains(field.getName())) {
						insertQueryBuilder.append(field.getName());
						insertQueryBuilder.append(",");
						String value = "";
						if (field.get(voObject) != null) {
							if (field.get(voObject) instanceof String) {
								if (field.getName().equalsIgnoreCase("UserId")
										&& (field.get(voObject) != null && !((String) field.get(voObject)).isEmpty())) {
									value = field.get(voObject).toString().split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								} else if (field.getName().equalsIgnoreCase("UserId") && (field.get(voObject) == null
										|| ((String) field.get(voObject)).isEmpty())) {
									value = loggedinUserId.split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								} else if (field.getName().equalsIgnoreCase("loggedInUserId")
										&& (field.get(voObject) == null
										|| ((String) field.get(voObject)).isEmpty())) {
									value = loggedinUserId.split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								} else if (field.get(voObject).toString().contains("$$") && !TableName.equalsIgnoreCase("AllOfflineFormViewListTbl") && !field.getName().equalsIgnoreCase("xmldata") && !field.getName().equalsIgnoreCase("viewHtml")) {
									value = field.get(voObject).toString().split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								}
								else {
									value = field.get(voObject).toString().replace("'", "''");
									value = "'" + value + "'";
								}
							} else if (field.get(voObject) instanceof Boolean) {
								value = "'" + field.get(voObject).toString() + "'";
							} else
								value = field.get(voObject).toString();
						} else{
							value = "null";

							if(field.getName().equalsIgnoreCase("userId") || field.getName().equalsIgnoreCase("loggedInUserId")){
								if (field.get(voObject) == null
										|| ((String) field.get(voObject)).isEmpty()) {
									value = loggedinUserId.split("\\$\\$")[0].replace("'", "''");
									value = "'" + value + "'";
								}
							}
						}
						insertValueQueryBuilder.append(value);
						insertValueQueryBuilder.append(",");
					}
				}
			}
			insertQueryBuilder.deleteCharAt(insertQueryBuilder.length() - 1);
			insertValueQueryBuilder.deleteCharAt(insertValueQueryBuilder.length() - 1);
			query = insertQueryBuilder.append(insertValueQueryBuilder.append(");")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query;

	}

	/**
	 * Returns an empty string both when no row matches and when any step throws; suffix is
	 * appended as raw text such as "order by id".
	 */
	public static String getDataThroughAndroid(String tableName, String selectColumn, String whereCondition,
			String suffix, String dbPath) {
		String result = "";
		SQLiteDatabase databaseObject = null;
		Cursor cursor = null;
		try {
			databaseObject = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			if (databaseObject != null && databaseObject.isOpen()) {
				StringBuilder queryBuilder = new StringBuilder("Select ");
				// A null or empty selectColumn selects every column with *.
				queryBuilder.append(((selectColumn == null) || (selectColumn.isEmpty())) ? "*" : selectColumn);
				queryBuilder.append(" from ");
				queryBuilder.append(tableName);
				if (whereCondition != null && !whereCondition.isEmpty()) {
					queryBuilder.append(" where ");
					queryBuilder.append(whereCondition);
				}
				if (suffix != null && !suffix.isEmpty()) {
					queryBuilder.append(" ");
					queryBuilder.append(suffix);
				}

				cursor = databaseObject.rawQuery(queryBuilder.toString(), null);
				int totalColumns = 0;
				// A fresh cursor is before the first row even when it is empty; in that case the
				// cursor is already after the last row, the loop does not run and results stays
				// empty.
				if (cursor != null && cursor.isBeforeFirst()) {
					cursor.moveToFirst();
					List<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
					totalColumns = cursor.getColumnCount();
					while (!cursor.isAfterLast()) {
						HashMap<String, Object> rowData = new HashMap<String, Object>();
						for (int index = 0; index < totalColumns; index++) {
							// Only string, integer and float cells are copied, as String, Long and
							// Double; null and blob cells are left out, so a key missing from a
							// row means its value was null or binary.
							switch (cursor.getType(index)) {
							case Cursor.FIELD_TYPE_STRING:
								rowData.put(cursor.getColumnName(index), cursor.getString(index));
								break;
							case Cursor.FIELD_TYPE_INTEGER:
								rowData.put(cursor.getColumnName(index), cursor.getLong(index));
								break;
							case Cursor.FIELD_TYPE_FLOAT:
								rowData.put(cursor.getColumnName(index), cursor.getDouble(index));
								break;
							}
						}
						results.add(rowData);
						cursor.moveToNext();
					}
					if (!results.isEmpty()) {
						// Gson writes the list as a JSON array of objects keyed by column name,
						// for example [{"id":1,"name":"a"}].
						result = new Gson().toJson(results);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (databaseObject != null && databaseObject.inTransaction())
				databaseObject.endTransaction();
			if (databaseObject != null)
				databaseObject.close();
		}
		return result;
	}

	/**
	 * Returns "true" when the update ran, "" when no statement was built because the map was null
	 * or empty, and the exception's message, which may itself be null, when a step throws.
	 */
	public static String updateDataInTableThroughAndroid(String TableName, HashMap<String, Object> CoulumNameWithVal,
			String whereCondition, String dbPath) {
		String returnVal = "";
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			String queryString = getUpdateQueryFromMap(TableName, CoulumNameWithVal, whereCondition);
			if (queryString != null && !queryString.isEmpty()) {
				db.beginTransaction();
				db.execSQL(queryString);
				db.setTransactionSuccessful();
				db.endTransaction();
				returnVal = "true";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		} finally {
			if (db != null && db.inTransaction())
				db.endTransaction();
			if (db != null)
				db.close();
		}
		return returnVal;
	}

	/**
	 * Writes key = value pairs in HashMap iteration order and then appends whereCondition after a
	 * space, so it must include its own where keyword. For example, {name:"O'Neil", n:3} with
	 * "where id=1" gives update T set name = 'O''Neil',n = 3 where id=1, with the pair order able
	 * to vary.
	 */
	private static String getUpdateQueryFromMap(String TableName, HashMap<String, Object> CoulumNameWithVal,
			String whereCondition) {
		try {
			StringBuilder updateQueryBuilder = new StringBuilder("update " + TableName + " set ");
			if (CoulumNameWithVal != null && !CoulumNameWithVal.isEmpty()) {
				for (String key : CoulumNameWithVal.keySet()) {
					Object value = CoulumNameWithVal.get(key);
					if (value != null) {
						if (value instanceof String) {
							updateQueryBuilder.append(key);
							updateQueryBuilder.append(" = '");
							updateQueryBuilder.append(((String) value).replace("'", "''"));
							updateQueryBuilder.append("',");
						} else if (value instanceof Boolean) {
							updateQueryBuilder.append(key);
							updateQueryBuilder.append(" = '");
							updateQueryBuilder.append(value);
							updateQueryBuilder.append("',");
						} else if (value instanceof Number) {
							updateQueryBuilder.append(key);
							updateQueryBuilder.append(" = ");
							updateQueryBuilder.append(value);
							updateQueryBuilder.append(",");
						}
					} else {
						updateQueryBuilder.append(key);
						updateQueryBuilder.append(" = ");
						updateQueryBuilder.append("null");
						updateQueryBuilder.append(",");
					}
				}
				// Values of any type other than String, Boolean or Number add nothing, so a
				// trailing comma is removed only when one was written.
				if (updateQueryBuilder.charAt(updateQueryBuilder.length() - 1) == ',')
					updateQueryBuilder.deleteCharAt(updateQueryBuilder.length() - 1);
				return updateQueryBuilder.append(" ").append(whereCondition).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Deletes all rows of the given table
	public static void deleteDataFromDB(String tableName, String dbPath) {
		try {
			DatabaseUtilities databaseUtil = new DatabaseUtilities();
			StringBuilder deleteQuery = new StringBuilder("Delete from ");
			deleteQuery.append(tableName);
			deleteQuery.append(";");
			// The statement and the table name are passed to DatabaseUtilities.deleteData;
			// exceptions are only printed, so the caller gets no sign of failure.
			databaseUtil.deleteData(tableName, deleteQuery.toString(), dbPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
