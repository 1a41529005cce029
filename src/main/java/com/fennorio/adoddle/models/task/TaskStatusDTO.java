package com.fennorio.adoddle.models.task;

/**
 * The status of a task as task answers and notifications carry it.
 */
public class TaskStatusDTO extends TaskStatusVO {
}
