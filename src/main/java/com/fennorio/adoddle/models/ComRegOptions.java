package com.fennorio.adoddle.models;

/**
 * One comment register option of the workspace settings.
 */
public class ComRegOptions {
}
