/*
 * A Runnable that, when run, hands its stored task to ThreadPoolExecutorFactory at HIGH priority.
 */
package ybad;

import anet.channel.thread.ThreadPoolExecutorFactory;

class PriorityTaskSubmitter implements Runnable {

    final PriorityTask task;

    PriorityTaskSubmitter(PriorityTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 以高优先级提交任务
        ThreadPoolExecutorFactory.submitPriorityTask(task, ThreadPoolExecutorFactory.Priority.HIGH);
    }
} // #class #end
