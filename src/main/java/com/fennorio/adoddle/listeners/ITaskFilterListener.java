package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.task.TaskFilterByVO;

/**
 * Passes the chosen task filter when a filter row is clicked.
 */
public interface ITaskFilterListener {
    /*Click operation performed on a filter list item*/
    void onFilterListItemClick(TaskFilterByVO filterVO);
}
