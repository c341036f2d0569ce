/*
 * Base task type holding a command number, read through getCmd.
 */
package com.dalmelia.core.task;

public class WmAbsTask {

    private int cmd;

    public int getCmd() {
        return cmd;
    }

}
