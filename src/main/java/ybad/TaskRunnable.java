/*
 * On run, creates the owner's inner Attempt with 0, a provider value and the task params, then
 * starts it; provider.get() is called twice.
 */
package ybad;

class TaskRunnable implements Runnable {
    final TaskDispatcher owner;

    TaskRunnable(TaskDispatcher owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.new Attempt(0, this.owner.task.provider.get(), this.owner.task.params).start(this.owner.task.provider.get(), this.owner.task.params);
    }
}
