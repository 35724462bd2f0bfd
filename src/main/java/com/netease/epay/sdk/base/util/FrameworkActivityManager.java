/*
 * Keeps one shared stack of the SDK's live activities: onActivityCreate pushes each one and
 * onActivityDestroy removes it, so the newest sits on top. The popAndFinish methods choose
 * activities by position, class or filter and call finish on them. Several of these methods leave
 * the stack unchanged and rely on the destroy callback to remove each entry later. Others pop or
 * remove entries as they go. A set of kept classes lets popAndFinishAllActivityExceptKeeps spare
 * one activity, so callers add those classes before calling it.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public class FrameworkActivityManager {
    /**
     * Index 0 is the bottom and lastElement is the top, so every downward loop below visits the
     * newest activity first.
     */
    private Stack<Activity> mActivityStack = new Stack();
    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static FrameworkActivityManager instance;
    /**
     * Holds classes, not instances, so every activity of a listed class counts as kept.
     */
    private HashSet<Class> tempKeepActivityClasses = new HashSet<>();

    private FrameworkActivityManager() {
    }

    public static FrameworkActivityManager getInstance() {
        if (instance == null) {
            instance = new FrameworkActivityManager();
        }
        return instance;
    }

    public void popActivity() {
        // On an empty stack nothing happens, and the popped activity is never finished here.
        Activity activity = mActivityStack.size() > 0 ? mActivityStack.pop() : null;
        if (activity != null) {
        }
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first equal entry, so an activity pushed twice stays
            // listed once.
            mActivityStack.remove(activity);
        }
    }

    public Activity currentActivity() {
        Activity activity = null;
        if (mActivityStack.size() > 0) {
            activity = mActivityStack.lastElement();
        }
        return activity;
    }

    public void pushActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.add(activity);
        }
    }

    /**
     * Pops and finishes every entry except the given one, then pushes it back so it becomes the
     * only entry. A null argument leaves the stack empty because pushActivity ignores null.
     */
    public void popAndFinishAllActivityExceptOne(Activity activity) {
        while (mActivityStack.size() > 0) {
            Activity _activity = mActivityStack.pop();
            if (_activity != null && _activity != activity) {
                _activity.finish();
            }
        }
        pushActivity(activity);
    }

    // 直接销毁，保留tempKeepActivityClass们
    // 使用此方法前，注意调用setTempKeepActivityClass(activity);将[可能]需要保留的activity类加入keep名单
    public void popAndFinishAllActivityExceptKeeps() {
        // Only one activity is pushed back. Each later match overwrites keepActivity, so the one
        // nearest the bottom wins: with [A kept, B, C kept] from the bottom, A is pushed back, B
        // is finished, and C leaves the stack without finish.
        Activity keepActivity = null;
        while (mActivityStack.size() > 0) {
            Activity _activity = mActivityStack.pop();
            if (_activity != null) {
                if (tempKeepActivityClasses.contains(_activity.getClass())) {
                    keepActivity = _activity;
                } else {
                    _activity.finish();
                }
            }
        }
        pushActivity(keepActivity);
    }

    // 全部出栈并直接销毁
    public void popAndFinishAllActivity() {
        while (mActivityStack.size() > 0) {
            Activity _activity = mActivityStack.pop();
            if (_activity != null) {
                _activity.finish();
            }
        }
    }

    /**
     * Matches are collected top-down, then finished. They stay on the stack until
     * onActivityDestroy removes them.
     */
    public void popAndFinishWithClass(HashSet<Class> classes) {
        int size = mActivityStack.size();
        List<Activity> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (classes.contains(activity.getClass())) {
                list.add(activity);
            }
        }

        for (Activity a : list) {
            a.finish();
        }
    }

    /**
     * Uses the same selection as popAndFinishWithClass, but removes each match from the stack
     * before finishing it.
     */
    public void realPopAndFinishWithClass(HashSet<Class> classes) {
        int size = mActivityStack.size();
        List<Activity> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (classes.contains(activity.getClass())) {
                list.add(activity);
            }
        }

        for (Activity a : list) {
            popActivity(a);
            a.finish();
        }
    }

    /*
    * 从栈顶向下销毁activity，直到(并包括)第一个属于指定类的activity
    */
    public void popAndFinishAboveTargetClass(Class clz) {
        // Finishes from the top down up to and including the first match. With [A, B, C] from the
        // bottom and clz B, C and B are finished. With no match, all entries are finished.
        int size = mActivityStack.size();
        List<Activity> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            list.add(activity);
            if (clz.equals(activity.getClass())) {
                break;
            }
        }
        for (Activity a : list) {
            a.finish();
        }
    }

    /*
       * 寻找栈中最底部满足筛选条件的activity，并销毁它及其之上的activity
       */
    public void popAndFinishAboveFirstTargetClass(ActivityFilter filter) {
        if (filter == null) {
            return;
        }
        List<Activity> list = new ArrayList<>();
        // Each match overwrites the index, so it ends at the lowest match. With size 5 and matches
        // at 1 and 3, entries 4 down to 1 are finished and entry 0 stays.
        int firstTargetIndex = -1;
        int size = mActivityStack.size();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (filter.accept(activity)) {
                firstTargetIndex = i;
            }
        }
        if (firstTargetIndex >= 0) {
            for (int i = size - 1; i >= firstTargetIndex; i--) {
                list.add(mActivityStack.elementAt(i));
            }
        }
        for (Activity a : list) {
            // Skipped entries are ones already finishing, which stay on the stack until their
            // destroy callback runs.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    /**
     * Stops at the topmost activity of clz without finishing it. Null entries are skipped, and
     * with no match every entry is finished.
     */
    public void popAndFinishAboveAndWithoutClass(Class clz) {
        int size = mActivityStack.size();
        List<Activity> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (activity != null) {
                if (clz.equals(activity.getClass())) {
                    break;
                } else {
                    list.add(activity);
                }
            }
        }

        for (Activity a : list) {
            a.finish();
        }
    }

    /**
     * 检查栈中是否存在某个Activity
     */
    public boolean isExistTargetClass(Class clz) {
        // Compares class names, not Class objects, so any class with the same name matches.
        int size = mActivityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = mActivityStack.elementAt(i);
            if (clz.getName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public void popAndFinishWithNotClass(HashSet<Class> classes) {

        int size = mActivityStack.size();
        List<Activity> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (!classes.contains(activity.getClass())) {
                list.add(activity);
            }
        }

        for (Activity a : list) {
            a.finish();
        }
    }

    public int sizeOfActivity() {
        return mActivityStack == null ? 0 : mActivityStack.size();
    }

    public boolean isActivityBottom(Class clz) {
        // The bottom entry is the earliest pushed activity still on the stack.
        return mActivityStack.size() > 0 && clz.equals(mActivityStack.get(0).getClass());
    }

    public Activity getTopSecondActivity() {
        // Returns the entry just below the top, or null when fewer than two entries exist.
        return mActivityStack.size() > 1 ? mActivityStack.elementAt(mActivityStack.size() - 2) : null;
    }

    //---------------------activity生命周期监听-----------------//
    //sdk内activity在oncreate中尽早调用此方法
    public static void onActivityCreate(Activity activity) {
        FrameworkActivityManager.getInstance().pushActivity(activity);
    }

    //sdk内activity在ondestroy中尽早调用此方法
    public static void onActivityDestroy(Activity activity) {
        FrameworkActivityManager.getInstance().popActivity(activity);

    }

    //---------------------临时keep activity集合-----------------//
    //将activity的类加入临时keep名单
    public void setTempKeepActivityClass(Activity activity) {
        if (activity != null) {
            Class clz = activity.getClass();
            if (!tempKeepActivityClasses.contains(clz)) {
                tempKeepActivityClasses.add(activity.getClass());
            }
        }
    }

    //onDestory时及时移除
    public void removeTempKeepActivityClass(Activity activity) {
        if (activity != null) {
            // Drops the class even if another instance of it is still alive, so that instance is
            // no longer kept either.
            tempKeepActivityClasses.remove(activity.getClass());
        }
    }

    /**
     * Used by popAndFinishAboveFirstTargetClass, which picks the lowest activity this accepts.
     */
    public interface ActivityFilter {
        boolean accept(Activity activity);
    }
}
