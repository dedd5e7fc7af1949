/*
 * Package-private callback interface with one no-argument method, onDone.
 */
package ybad;

interface DoneCallback {
    void onDone();
}
