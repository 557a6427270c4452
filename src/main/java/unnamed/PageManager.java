/*
 * Keeps one process-wide list of activities, changed only through the singleton's synchronized
 * methods, so calls from several threads do not corrupt it.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages in front: a page adds itself when it resumes and removes itself when it leaves.
 */
public class PageManager {
    private static final PageManager INSTANCE = new PageManager();
    private final List<Activity> pages = new ArrayList<>();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // The contains check keeps each activity at most once, so one remove always takes it out.
        if (!pages.contains(activity)) {
            pages.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        pages.remove(activity);
    }
}
