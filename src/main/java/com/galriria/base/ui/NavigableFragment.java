/*
 * Contract between Navigator and the fragments it stacks. Each fragment exposes a navigation tag
 * that Navigator searches by. It gets onShow and onHide as it becomes or stops being the visible
 * top of its container, and onOpened and onClosed when Navigator confirms that its view came or
 * went. It hands a NavResult to a ResultListener.
 */
package com.galriria.base.ui;

/**
 * A fragment that the activity's Navigator opens and closes. Each one has a navigation tag; closing
 * a tag closes the fragment that carries it.
 */
public interface NavigableFragment {
    /**
     * Runs when the fragment has been opened.
     */
    interface Action {
        void run();
    }

    /**
     * Receives the result of a fragment when it is closed.
     */
    interface ResultListener {
        void onResult(NavResult result);
    }

    /**
     * The outcome of a fragment: "open" (success, optionally with data) or "none".
     */
    class NavResult {
        private final boolean open;
        private final Object data;

        /**
         * The constructor is private, so a result is made only through the three factories.
         * ofOpen() and ofNone() both carry null data.
         */
        private NavResult(boolean open, Object data) {
            this.open = open;
            this.data = data;
        }

        public static NavResult ofOpen() {
            return new NavResult(true, null);
        }

        public static NavResult ofOpen(Object data) {
            return new NavResult(true, data);
        }

        public static NavResult ofNone() {
            return new NavResult(false, null);
        }

        public boolean isOpen() {
            return open;
        }

        @SuppressWarnings("unchecked")
        public <T> T getData() {
            return (T) data;
        }
    }

    /**
     * Navigator's tag lookups and the FragmentManager tag used when adding a fragment both come
     * from this value.
     */
    String getNavTag();
    NavigableFragment setTag(String tag);
    NavigableFragment reset();

    /**
     * Opens next on top of this one.
     */
    NavigableFragment setNext(NavigableFragment next);

    /**
     * Opens this one on top of previous.
     */
    NavigableFragment setPrevious(NavigableFragment previous);
    NavigableFragment attach(NavigableFragment next, int contentResId, boolean replaceCurrent);
    NavigableFragment attachWithTag(NavigableFragment next, String tag);
    NavigableFragment replaceWith(NavigableFragment replacement);

    /**
     * Closes the fragment with the tag.
     */
    NavigableFragment closeTag(String closeTag);

    /**
     * Closes this fragment.
     */
    NavigableFragment clear();

    /**
     * Closes every fragment above the one with the tag.
     */
    NavigableFragment closeAfter(String closeAfterTag);
    boolean isCurrent();
    NavigableFragment setResult(NavResult navResult);
    NavigableFragment setOnOpenedListener(Action action);
    NavigableFragment setResultListener(ResultListener resultListener);
    /**
     * Navigator calls onOpened from confirmOpen only while the fragment is stacked, and onClosed
     * from confirmClose only once it has left the stack.
     */
    NavigableFragment onOpened();
    NavigableFragment onClosed();
    /**
     * Navigator calls onShow when the fragment becomes the visible top of its container again, and
     * onHide before it is covered or closed.
     */
    void onShow();
    void onHide();

    /**
     * @return true when the back press was handled
     */
    boolean handleBackPressed();
}
