/*
 * A Vector of DownloadRunnable entries found by URL through linear scans, which passes start,
 * pause and cancel on to the matching entry. Each lookup stops at the first entry whose getUrl()
 * equals the key, so a later entry with the same URL is not reached by key. startTask only resets
 * an entry's flags and does not run it.
 */
package com.obtatec.video.download.downloadserver;

import java.util.Vector;

public class DownloadTask extends Vector<DownloadRunnable> {

    private static final long serialVersionUID = 5383406642149524421L;

    public DownloadTask() {
        super();
    }

    public boolean isContain(String taskKey) {

        for (int i = 0; i < DownloadTask.this.size(); i++) {
            DownloadRunnable item = DownloadTask.this.get(i);
            if (item.getUrl().equals(taskKey)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when no entry matches. getUrl() is called on each entry in turn, so the list
     * must not hold null entries.
     */
    public DownloadRunnable getTaskByUrl(String url) {

        for (int i = 0; i < DownloadTask.this.size(); i++) {
            DownloadRunnable item = DownloadTask.this.get(i);

            if (item.getUrl().equals(url)) {

                return item;
            }
        }

        return null;
    }

    public boolean isRunning() {

        for (int i = 0; i < DownloadTask.this.size(); i++) {

            DownloadRunnable item = DownloadTask.this.get(i);

            if (item.getIsRunning() == true) {

                return true;
            }
        }

        return false;
    }

    /**
     * Returns the running flag of the first entry with this URL, or false when none matches.
     */
    public boolean isRunning(String taskKey) {

        for (int i = 0; i < DownloadTask.this.size(); i++) {

            DownloadRunnable item = DownloadTask.this.get(i);

            if (item.getUrl().equals(taskKey)) {

                return item.getIsRunning();
            }
        }

        return false;
    }

    public boolean isInQueue(String taskKey) {
        for (int i = 0; i < DownloadTask.this.size(); i++) {

            DownloadRunnable item = DownloadTask.this.get(i);

            if (item.getUrl().equals(taskKey)) {

                return true;
            }
        }

        return false;
    }

    public void startTask(String taskKey) {

        DownloadRunnable item = getTaskByUrl(taskKey);

        if (item != null) {
            item.reset();
        }
    }

    public void startTask(DownloadRunnable task) {

        if (task != null) {

            task.reset();
        }
    }

    public void pauseTask(String taskKey, int reason) {

        DownloadRunnable task = getTaskByUrl(taskKey);

        if (task != null) {
            task.pause(reason);
        }
    }

    public void pauseTask(DownloadRunnable task, int reason) {

        if (task != null) {

            task.pause(reason);
        }
    }

    /**
     * The entry is cancelled first, which sends its cancel callback, and is then removed from the
     * list.
     */
    public void cancelTask(String taskKey) {

        DownloadRunnable task = getTaskByUrl(taskKey);

        if (task != null) {

            task.cancel();
            this.remove(task);
        }
    }

    public void addTask(String taskKey) {

        DownloadRunnable task = getTaskByUrl(taskKey);

        if (task != null) {

            task.goOn();
            this.add(task);
        }
    }

    /**
     * An unknown key passes null to remove, which removes nothing.
     */
    public void removeTask(String taskKey) {

        this.remove(getTaskByUrl(taskKey));
    }

    /**
     * Counts the entries whose thread is inside run() at the moment each one is checked.
     */
    public int getRunningTaskSize() {
        int result = 0;

        for (int i = 0; i < DownloadTask.this.size(); i++) {

            DownloadRunnable item = DownloadTask.this.get(i);

            if (item.getIsRunning() == true) {

                result++;
            }
        }

        return result;
    }

}
