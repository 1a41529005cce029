/*
 * Declares an empty class with no fields or methods to hold data.
 */
package com.fennorio.adoddle.models;

public class CompleteFilteredDataLoading {
}
