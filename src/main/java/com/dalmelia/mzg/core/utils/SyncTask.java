package com.dalmelia.mzg.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of tasks run one after another: a task calls next(...) when it is done, which runs the
 * following task with those values.
 */
public class SyncTask {

    private final List<Task> tasks = new ArrayList<Task>();

    public void add(Task task) {
        // A task added twice is found at its first position by indexOf, so next() always continues
        // from there.
        task.owner = this;
        tasks.add(task);
    }

    public void start() {
        if (!tasks.isEmpty()) {
            tasks.get(0).run();
        }
    }

    /**
     * next() from the last task does nothing and the chain ends. Each task runs on the thread that
     * called start() or next().
     */
    private void runAfter(Task task, Object... obj) {
        int index = tasks.indexOf(task);
        if (index >= 0 && index + 1 < tasks.size()) {
            tasks.get(index + 1).run(obj);
        }
    }

    public static abstract class Task {
        private SyncTask owner;

        protected abstract void run(Object... obj);

        protected void next(Object... obj) {
            if (owner != null) {
                owner.runAfter(this, obj);
            }
        }
    }
}
