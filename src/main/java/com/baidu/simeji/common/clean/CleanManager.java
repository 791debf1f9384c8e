/*
 * Keeps the app's storage rules behind one lazily made instance. addRule and getRuleByPath share
 * the list under the instance lock. clean takes a copy and runs each rule's cleanPathIfNecessary,
 * in the order added, on a worker thread, so rules added after that call wait for the next clean.
 */
package com.baidu.simeji.common.clean;

import com.baidu.simeji.common.clean.rules.CleanRule;
import com.baidu.simeji.common.util.WorkerThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage rules of the app; clean() applies them all in the background.
 */
public class CleanManager {
    private static CleanManager sInstance;

    private final List<CleanRule> mRules = new ArrayList<>();

    public static synchronized CleanManager getInstance() {
        if (sInstance == null) {
            sInstance = new CleanManager();
        }
        return sInstance;
    }

    public synchronized void addRule(CleanRule rule) {
        mRules.add(rule);
    }

    public synchronized CleanRule getRuleByPath(String path) {
        for (CleanRule rule : mRules) {
            // Comparing File objects matches the normalized path strings, so a trailing separator
            // on either side still matches.
            if (new File(rule.getPath()).equals(new File(path))) {
                return rule;
            }
        }
        return null;
    }

    public void clean() {
        final List<CleanRule> rules;
        synchronized (this) {
            // The copy lets the worker walk the rules without holding the lock while addRule runs.
            rules = new ArrayList<>(mRules);
        }
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CleanRule rule : rules) {
                    rule.cleanPathIfNecessary();
                }
            }
        });
    }
}
