package com.fennorio.adoddle.models;

/**
 * One form listing basket option of the workspace settings.
 */
public class FormListBasketOptions {
}
