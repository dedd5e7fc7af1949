/*
 * Hands a Task, an empty marker interface, to an implementation that returns a Future for it.
 */
package ybad;

import java.util.concurrent.Future;

public interface TaskSubmitter
{
    interface Task {}
    Future submit(final Task task);
}
