package com.fennorio.adoddle.models;

/**
 * One document listing basket option of the workspace settings.
 */
public class DocListBasketOptions {
}
