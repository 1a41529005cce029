package com.fennorio.adoddle.models.task;

/**
 * An attribute shared by the tasks of a task list answer.
 */
public class CommonAttributes {
}
