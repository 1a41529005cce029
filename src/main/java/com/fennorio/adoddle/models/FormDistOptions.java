package com.fennorio.adoddle.models;

/**
 * One form distribution option of the workspace settings.
 */
public class FormDistOptions {
}
