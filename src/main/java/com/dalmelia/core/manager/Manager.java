/*
 * Base class for managers that verify a message before running it and keep running tasks in
 * per-key lists, so those tasks can be cancelled together. checkMessage instantiates the message's
 * request verifier and returns a NoPassRuleResponseMessage only when the check fails. Subclasses
 * add tasks with addTaskToQueues and define how a single task is cancelled; cancelTasks applies
 * that to every task under a key.
 */
package com.dalmelia.core.manager;

import android.util.SparseArray;

import com.dalmelia.core.message.Message;
import com.dalmelia.core.message.NoPassRuleResponseMessage;
import com.dalmelia.core.rule.RequestMessageVerifier;
import com.dalmelia.core.rule.RuleResponse;

import java.util.LinkedList;

/**
 * 管理类的抽象基类
 */
public abstract class Manager<MESSAGE_TYPE extends Message, TASK_TYPE> {
    /**
     * Created on the first add and indexed by key.hashCode(), so distinct keys with equal hash
     * codes share one list.
     */
    private SparseArray<LinkedList<TASK_TYPE>> taskQueues;

    public NoPassRuleResponseMessage checkMessage(MESSAGE_TYPE message) {
        Class<? extends RequestMessageVerifier> requestMessageVerifierClass = message.getRequestMessageVerifierClass();
        if (requestMessageVerifierClass == null) {
            return null;
        }
        try {
            RequestMessageVerifier verifer = requestMessageVerifierClass.newInstance();
            // The verifier is created by reflection for each check, so it needs an accessible
            // no-argument constructor.
            RuleResponse response = verifer.check(message);
            if (response == null) {
                return null;
            }
            if (!response.isPassed()) {
                NoPassRuleResponseMessage noPassRuleResponseMessage = new NoPassRuleResponseMessage();
                noPassRuleResponseMessage.setData(response);
                return noPassRuleResponseMessage;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when the check passes or the verifier cannot be created; either way the message
        // proceeds.
        return null;
    }

    public abstract void onCancelTask(TASK_TYPE task);

    /**
     * Does nothing when no task was ever added or when the key has no list.
     */
    public void cancelTasks(Object key) {
        if (taskQueues != null) {
            LinkedList<TASK_TYPE> tasks = taskQueues.get(key.hashCode());
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {
                    onCancelTask(tasks.get(i));
                }
            }
        }
    }

    public SparseArray<LinkedList<TASK_TYPE>> getTaskQueues() {
        return taskQueues;
    }

    public void addTaskToQueues(Object key, TASK_TYPE task) {
        if (taskQueues == null) {
            taskQueues = new SparseArray<LinkedList<TASK_TYPE>>();
        }
        LinkedList<TASK_TYPE> tasks = taskQueues.get(key.hashCode());
        if (tasks == null) {
            tasks = new LinkedList<>();
            taskQueues.put(key.hashCode(), tasks);
        }
        tasks.add(task);
    }
}
