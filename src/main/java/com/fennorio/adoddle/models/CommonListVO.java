package com.fennorio.adoddle.models;

/**
 * A list entry that a model's details point to (its worksets, its working folders).
 */
public class CommonListVO {
}
