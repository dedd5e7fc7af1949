// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

/** A task that the library's pool runs by priority. */
interface PriorityTask extends Runnable {
}
