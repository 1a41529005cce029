package com.fennorio.adoddle.models;

/**
 * One document distribution option of the workspace settings.
 */
public class DocDistOptions {
}
