/*
 * Controls a progress bar's range and default value, its visibility, and its start and finish.
 */
package cn.galnevan.app.widget;

public interface ProgressbarEvent {

    void setParam(int minprogress, int maxprogress, int defaultprogress);
    void setProgressVisible(int progressvisible);
    void start();
    void finish();
}
