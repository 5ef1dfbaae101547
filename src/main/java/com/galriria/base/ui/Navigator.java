package com.galriria.base.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of fragments shown in one activity. The top fragment is the current one and is the
 * only one visible; the ones below are hidden until it closes. Closing the last one finishes the
 * activity.
 */
public class Navigator {

    /**
     * Thrown when a fragment cannot be opened.
     */
    public static class NavigationException extends Exception {
        public NavigationException(String message) {
            super(message);
        }
    }

    private final Activity activity;
    private final List<NavigableFragment> stack = new ArrayList<>();

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the fragment on top, in the container with the given id.
     */
    public void navigateTo(NavigableFragment fragment, int containerId) throws NavigationException {
        navigateToOrReplace(fragment, containerId, false);
    }

    /**
     * Opens the fragment on top; with replaceCurrent the current fragment is closed first.
     */
    public void navigateToOrReplace(NavigableFragment fragment, int containerId, boolean replaceCurrent)
            throws NavigationException {
        check(fragment, containerId);
        NavigableFragment current = getCurrent();
        FragmentTransaction transaction = manager().beginTransaction();
        if (current != null) {
            if (replaceCurrent) {
                stack.remove(current);
                transaction.remove((Fragment) current);
            } else {
                current.onHide();
                transaction.hide((Fragment) current);
            }
        }
        stack.add(fragment);
        transaction.add(containerId, (Fragment) fragment, fragment.getNavTag());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the fragment in place of the one with the tag, under that same tag. Without such a
     * fragment, it is opened on top.
     */
    public void replaceTag(NavigableFragment fragment, String tag, int containerId) throws NavigationException {
        int index = indexOf(tag);
        if (index < 0) {
            fragment.setTag(tag);
            navigateTo(fragment, containerId);
            return;
        }
        check(fragment, containerId);
        NavigableFragment old = stack.get(index);
        boolean current = index == stack.size() - 1;
        fragment.setTag(tag);
        stack.set(index, fragment);
        FragmentTransaction transaction = manager().beginTransaction();
        transaction.remove((Fragment) old);
        transaction.add(containerId, (Fragment) fragment, tag);
        if (!current)
            transaction.hide((Fragment) fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes the topmost fragment with the tag.
     */
    public void closeTag(String tag) {
        int index = indexOf(tag);
        if (index >= 0)
            close(index, index + 1);
    }

    /**
     * Closes every fragment above the topmost one with the tag.
     */
    public void closeAfter(String tag) {
        int index = indexOf(tag);
        if (index >= 0 && index < stack.size() - 1)
            close(index + 1, stack.size());
    }

    public boolean isCurrent(NavigableFragment fragment) {
        return fragment != null && fragment == getCurrent();
    }

    public boolean containsFragment(String tag) {
        return indexOf(tag) >= 0;
    }

    /**
     * The fragment on top, or null when none is open.
     */
    public NavigableFragment getCurrent() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Called once the fragment's view is ready.
     */
    public void confirmOpen(NavigableFragment fragment) {
        if (stack.contains(fragment))
            fragment.onOpened();
    }

    /**
     * Called when the fragment's view goes away; a fragment that was closed gets onClosed.
     */
    public void confirmClose(NavigableFragment fragment) {
        if (!stack.contains(fragment))
            fragment.onClosed();
    }

    public void showIfCurrent(NavigableFragment fragment) {
        if (isCurrent(fragment))
            fragment.onShow();
    }

    public void hideIfCurrent(NavigableFragment fragment) {
        if (isCurrent(fragment))
            fragment.onHide();
    }

    /**
     * Closes the fragments from index start up to, not including, end, and shows the new top.
     */
    private void close(int start, int end) {
        NavigableFragment oldCurrent = getCurrent();
        List<NavigableFragment> closed = new ArrayList<>(stack.subList(start, end));
        stack.removeAll(closed);
        if (closed.contains(oldCurrent))
            oldCurrent.onHide();

        FragmentTransaction transaction = manager().beginTransaction();
        for (NavigableFragment fragment : closed)
            transaction.remove((Fragment) fragment);
        NavigableFragment current = getCurrent();
        if (current != null && current != oldCurrent)
            transaction.show((Fragment) current);
        transaction.commitAllowingStateLoss();

        if (current == null)
            activity.finish();
        else if (current != oldCurrent)
            current.onShow();
    }

    private int indexOf(String tag) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            String navTag = stack.get(i).getNavTag();
            if (navTag == null ? tag == null : navTag.equals(tag))
                return i;
        }
        return -1;
    }

    private void check(NavigableFragment fragment, int containerId) throws NavigationException {
        if (!(fragment instanceof Fragment))
            throw new NavigationException("not a fragment: " + fragment);
        if (((Fragment) fragment).isAdded() || stack.contains(fragment))
            throw new NavigationException("already open: " + fragment.getNavTag());
        if (containerId == 0 || activity.isFinishing())
            throw new NavigationException("no container to open " + fragment.getNavTag() + " in");
    }

    private FragmentManager manager() {
        return activity.getFragmentManager();
    }
}
