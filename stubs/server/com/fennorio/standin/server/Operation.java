package com.fennorio.standin.server;

/**
 * Stand-in for the vendor server: the work of one operation code
 * (BUSINESS_CATEGORY / BUSINESS_TASK_TYPE / OPERATION_TYPE).
 */
public interface Operation {
    Answer run(Task task) throws Exception;
}
