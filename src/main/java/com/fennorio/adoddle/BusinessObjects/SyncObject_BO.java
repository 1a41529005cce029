/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.fennorio.adoddle.BusinessObjects;

public class SyncObject_BO {}
