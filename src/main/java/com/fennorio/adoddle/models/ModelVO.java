package com.fennorio.adoddle.models;

/**
 * The IFC object of a BIM project model.
 */
public class ModelVO {
}
