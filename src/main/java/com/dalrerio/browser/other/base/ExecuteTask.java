/*
 * Abstract unit of work; ExecuteTaskManager discards the ExecuteTask that doTask returns.
 */
package com.dalrerio.browser.other.base;

/**
 * A piece of work that ExecuteTaskManager runs off the main thread.
 */
public abstract class ExecuteTask {

    public abstract ExecuteTask doTask();
}
