/*
 * Keeps one ordered list of open fragments across all containers and drives FragmentManager from
 * it. Opening appends a fragment and hides or removes the container's previous top. Closing
 * removes a range and reveals the fragment below it, and replaceTag swaps a fragment in place. A
 * fragment's container comes from Fragment.getId, so each per-container lookup scans the list from
 * the top. Lifecycle callbacks are raised here or, via confirmOpen, confirmClose, showIfCurrent
 * and hideIfCurrent, from the fragments' own view callbacks.
 */
package com.galriria.base.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of fragments shown in one activity. In each container the topmost fragment is the
 * current one and is the only one visible there; the ones below are hidden until it closes.
 * Closing the last one of a container finishes the activity.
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
    /**
     * Ordered bottom to top. The last element is the newest fragment overall, and each container's
     * current fragment is its last element in this list.
     */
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
     * Opens the fragment on top of its container; with replaceCurrent the container's current
     * fragment is closed first. A fragment already open there is brought back on top.
     */
    public void navigateToOrReplace(NavigableFragment fragment, int containerId, boolean replaceCurrent)
            throws NavigationException {
        // Taking the fragment out first lets an already-open fragment move back to the top without
        // failing check. It also keeps the fragment from counting as the container's current one
        // just below.
        boolean open = stack.remove(fragment);
        if (!open)
            check(fragment, containerId);
        // This is the container's top before the new fragment goes on.
        NavigableFragment current = getCurrent(containerId);
        FragmentTransaction transaction = manager().beginTransaction();
        if (current != null) {
            // Replacing removes the old top outright. Otherwise the old top is only hidden and
            // stays in the stack, so it comes back when the new fragment closes.
            if (replaceCurrent) {
                stack.remove(current);
                transaction.remove((Fragment) current);
            } else {
                current.onHide();
                transaction.hide((Fragment) current);
            }
        }
        stack.add(fragment);
        // A re-opened fragment still exists in FragmentManager, so it is only shown. A new one is
        // added with its navigation tag as the FragmentManager tag.
        if (open)
            transaction.show((Fragment) fragment);
        else
            transaction.add(containerId, (Fragment) fragment, fragment.getNavTag());
        // State loss is allowed so that navigation does not throw after onSaveInstanceState.
        transaction.commitAllowingStateLoss();
        // A new fragment gets no onShow here; its opening is reported through confirmOpen once its
        // view is ready.
        if (open)
            fragment.onShow();
    }

    /**
     * Puts the fragment in place of the one with the tag, under that same tag. Without such a
     * fragment, it is opened on top.
     */
    public void replaceTag(NavigableFragment fragment, String tag, int containerId) throws NavigationException {
        int index = indexOf(tag);
        // No fragment carries the tag, so the new fragment simply opens on top under that tag.
        if (index < 0) {
            fragment.setTag(tag);
            navigateTo(fragment, containerId);
            return;
        }
        check(fragment, containerId);
        NavigableFragment old = stack.get(index);
        // Only a container's top may show, so whether the old fragment was visible decides whether
        // the new one is hidden.
        boolean current = old == getCurrent(((Fragment) old).getId());
        fragment.setTag(tag);
        // The new fragment takes the old one's position in the stack, so the closing order is
        // unchanged. This path calls neither onShow nor onHide.
        stack.set(index, fragment);
        FragmentTransaction transaction = manager().beginTransaction();
        transaction.remove((Fragment) old);
        // The new fragment is added to containerId as given, which need not be the old fragment's
        // container.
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
        // Only that one fragment closes. If it was the only fragment in its container, the
        // activity finishes.
        if (index >= 0)
            close(index, index + 1);
    }

    /**
     * Closes every fragment above the topmost one with the tag.
     */
    public void closeAfter(String tag) {
        int index = indexOf(tag);
        // Nothing happens when the tagged fragment is already on top. Example: with A, B and C
        // stacked and A tagged "a", closeAfter("a") calls close(1, 3), which removes B and C and
        // shows A again.
        if (index >= 0 && index < stack.size() - 1)
            close(index + 1, stack.size());
    }

    public boolean isCurrent(NavigableFragment fragment) {
        // Current means the top of the fragment's own container, not the top of the whole stack.
        return fragment != null && fragment == getCurrent(((Fragment) fragment).getId());
    }

    public boolean containsFragment(String tag) {
        return indexOf(tag) >= 0;
    }

    /**
     * The fragment on top, or null when none is open.
     */
    public NavigableFragment getCurrent() {
        // This is the top across all containers; BaseActivity sends back presses to this fragment.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * The topmost fragment in the container, or null when none is open there.
     */
    private NavigableFragment getCurrent(int containerId) {
        for (int i = stack.size() - 1; i >= 0; i--)
            if (((Fragment) stack.get(i)).getId() == containerId)
                return stack.get(i);
        return null;
    }

    /**
     * Called once the fragment's view is ready.
     */
    public void confirmOpen(NavigableFragment fragment) {
        // A fragment that has already been closed again gets no onOpened.
        if (stack.contains(fragment))
            fragment.onOpened();
    }

    /**
     * Called when the fragment's view goes away; a fragment that was closed gets onClosed.
     */
    public void confirmClose(NavigableFragment fragment) {
        // A fragment still in the stack whose view went away gets no onClosed.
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
     * Closes the fragments from index start up to, not including, end, and shows the new top of
     * the last one's container.
     */
    private void close(int start, int end) {
        // The container is taken from the last fragment in the range.
        int containerId = ((Fragment) stack.get(end - 1)).getId();
        NavigableFragment oldCurrent = getCurrent(containerId);
        // The range is copied because subList is a view of stack, and removeAll changes stack
        // underneath it.
        List<NavigableFragment> closed = new ArrayList<>(stack.subList(start, end));
        stack.removeAll(closed);
        // onHide goes only to the visible fragment being closed.
        if (closed.contains(oldCurrent))
            oldCurrent.onHide();

        FragmentTransaction transaction = manager().beginTransaction();
        for (NavigableFragment fragment : closed)
            transaction.remove((Fragment) fragment);
        // This is looked up after removal, so it is the fragment revealed under the closed ones.
        NavigableFragment current = getCurrent(containerId);
        if (current != null && current != oldCurrent)
            transaction.show((Fragment) current);
        transaction.commitAllowingStateLoss();

        // An emptied container finishes the activity. onShow runs only after the commit, and only
        // for a newly revealed fragment.
        if (current == null)
            activity.finish();
        else if (current != oldCurrent)
            current.onShow();
    }

    private int indexOf(String tag) {
        // The scan runs from the top down, so the newest fragment with the tag wins. A null tag
        // matches fragments that have no tag.
        for (int i = stack.size() - 1; i >= 0; i--) {
            String navTag = stack.get(i).getNavTag();
            if (navTag == null ? tag == null : navTag.equals(tag))
                return i;
        }
        return -1;
    }

    /**
     * Throws before any state changes: for anything that is not a Fragment, a fragment already
     * added to FragmentManager or in the stack, a container id of 0, or a finishing activity.
     */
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
