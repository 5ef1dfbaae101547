/*
 * An overlay shown as an ordinary fragment added over the activity's content area, rather than as
 * a separate window. onCreateView wraps the chosen content layout in a shared overlay frame, which
 * takes focus for key handling and by default dismisses on a background tap; the created listener
 * then receives the content view. Two nested subclasses, an alert and an action sheet, fill that
 * content in onActivityCreated from values set through their fluent setters. Only the content
 * layout id is saved across recreation; listeners and subclass fields live only in the instance.
 * Removing the fragment tears down its view, which fires the dismiss listener.
 */
package com.galriria.base.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.ActionListener;
import com.galriria.base.R;
import com.galriria.base.helper.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OverlayFragment extends Fragment {
    private static final String KEY_CONTENT_LAYOUT_ID = "contentLayoutId";

    protected OnOverlayCreatedListener createdListener;
    protected ActionListener dismissListener;

    protected View contentView;

    /**
     * Must be set by a factory method, or restored from saved state, before onCreateView inflates
     * it.
     */
    protected int contentLayoutId;
    /**
     * True by default, so taps on the overlay frame dismiss it unless this is turned off before
     * the view is created.
     */
    protected boolean dismissOnTouchOutside = true;


    /**
     * The fragment is only constructed here; it is not shown until attachTo or attachWithTag adds
     * it.
     */
    public static OverlayFragment newInstance(int contentLayoutId) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.contentLayoutId = contentLayoutId;

        return fragment;
    }

    public static AlertOverlayFragment newAlert() {
        AlertOverlayFragment fragment = new AlertOverlayFragment();
        fragment.contentLayoutId = R.layout.xlxl_overlay_alert;

        return fragment;
    }

    public static AlertOverlayFragment newAlertWithMessageRes(int messageRes) {
        return newAlert().setMessageRes(messageRes);
    }

    public static AlertOverlayFragment newAlertWithMessage(String message) {
        return newAlert().setMessage(message);
    }

    public static AlertOverlayFragment newAlertWithTitleAndMessageRes(int titleRes, int messageRes) {
        return newAlert().setTitleRes(titleRes).setMessageRes(messageRes);
    }

    public static AlertOverlayFragment newAlertWithTitleAndMessage(String title, String message) {
        return newAlert().setTitle(title).setMessage(message);
    }

    /**
     * Every sheet built here gets the default cancel row; clearCancelAction removes it.
     */
    public static SheetOverlayFragment newSheet(List<String> actions,
                                                SheetOverlayFragment.OnSheetActionListener listener) {
       SheetOverlayFragment sheet = new SheetOverlayFragment()
               .setActions(actions, listener)
               .addCancelAction();

        sheet.contentLayoutId = R.layout.xlxl_overlay_sheet;

        return sheet;
    }

    public OverlayFragment setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;

        return this;
    }

    public OverlayFragment attachTo(FragmentManager manager) {
        // The fragment's hash code, written in decimal, becomes the tag, so callers need not
        // supply one.
        return attachWithTag(manager, hashCode() + "");
    }

    public OverlayFragment attachWithTag(FragmentManager manager, String tag) {
        // Adding into android.R.id.content draws the overlay above the activity's own views.
        // Because commit is asynchronous, the view does not yet exist when this returns.
        manager.beginTransaction()
                .add(android.R.id.content, this, tag)
                .commit();

        return this;
    }

    public OverlayFragment dismissOverlay() {
        // The fragment must be attached, since getFragmentManager is used here. Removing it
        // destroys its view and so triggers the dismiss listener in onDestroyView.
        getFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();

        return this;
    }

    public OverlayFragment setCreatedListener(OnOverlayCreatedListener createdListener) {
        this.createdListener = createdListener;
        return this;
    }

    public OverlayFragment setDismissListener(ActionListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system re-creates after a rotation or a restore gets its layout id
        // back from the saved state.
        if (savedInstanceState != null) {
            // The fallback keeps the current value if the key is absent.
            contentLayoutId = savedInstanceState.getInt(KEY_CONTENT_LAYOUT_ID, contentLayoutId);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.xlxl_overlay, container, false);
        bindKeyListener(parentView);

        if (dismissOnTouchOutside) {
            parentView.setOnClickListener(new OverlayDismissListener(this));
        }

        // Inflated against parentView so its layout params suit that parent, then added
        // explicitly.
        contentView = inflater.inflate(contentLayoutId, parentView, false);
        parentView.addView(contentView);

        if (createdListener != null) {
            // This runs before the alert or sheet subclasses bind their text in onActivityCreated,
            // so the listener sees the content before it is filled.
            createdListener.onCreated(this, contentView);
        }

        return parentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT_LAYOUT_ID, contentLayoutId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dismissListener != null) {
            // onDestroyView also runs when the activity is recreated, not only after
            // dismissOverlay, so the listener fires in that case too.
            dismissListener.onAction();
        }
    }

    protected void bindKeyListener(View parentView) {
        if (parentView != null) {
            // The frame must be focusable in touch mode and hold focus to receive key events for
            // its key listener.
            parentView.setFocusableInTouchMode(true);
            parentView.requestFocus();

            parentView.setOnKeyListener(new BackKeyListener(this));
        }
    }

    protected String resolveText(String text, int textRes) {
        // Explicit text wins, and a resource id is used only when the text is null and the id is
        // positive. For example, (null, 0) gives null, ("Hi", 7) gives "Hi", and (null, 7) gives
        // the string for id 7.
        return text == null && textRes > 0 ? getString(textRes) : text;
    }

    public static class AlertOverlayFragment extends OverlayFragment {
        private String title, message, positiveText, negativeText;
        /**
         * The drawable fields are resource ids, with 0 meaning none; a text resource is used only
         * when its matching text field is null.
         */
        private int titleRes, messageRes,
                positiveRes, negativeRes,
                titleDrawableLeft, titleDrawableTop, titleDrawableBottom,
                messageDrawableLeft, messageDrawableTop, messageDrawableBottom;

        ActionListener positiveListener,
                negativeListener;

        @Override
        public OverlayFragment setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
            // Routes the inherited setter through the typed version; the cast holds because the
            // parent setter returns this.
            return setDismissOnTouchOutsideChained(dismissOnTouchOutside);
        }

        public AlertOverlayFragment setDismissOnTouchOutsideChained(boolean dismissOnTouchOutside) {
            return (AlertOverlayFragment) super.setDismissOnTouchOutside(dismissOnTouchOutside);
        }

        public AlertOverlayFragment setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertOverlayFragment setTitleRes(int titleRes) {
            // Clearing the text lets the resource take effect, since resolveText prefers text.
            // setTitle does not clear titleRes, but its text wins anyway.
            this.title = null;
            this.titleRes = titleRes;
            return this;
        }

        public AlertOverlayFragment setTitleDrawableLeft(int drawableLeft) {
            this.titleDrawableLeft = drawableLeft;
            return this;
        }

        public AlertOverlayFragment setTitleDrawableTop(int drawableTop) {
            this.titleDrawableTop = drawableTop;
            return this;
        }

        public AlertOverlayFragment setTitleDrawableBottom(int drawableBottom) {
            this.titleDrawableBottom = drawableBottom;
            return this;
        }

        public AlertOverlayFragment setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertOverlayFragment setMessageRes(int messageRes) {
            this.message = null;
            this.messageRes = messageRes;
            return this;
        }

        public AlertOverlayFragment setMessageDrawableLeft(int drawableLeft) {
            this.messageDrawableLeft = drawableLeft;
            return this;
        }

        public AlertOverlayFragment setMessageDrawableTop(int drawableTop) {
            this.messageDrawableTop = drawableTop;
            return this;
        }

        public AlertOverlayFragment setMessageDrawableBottom(int drawableBottom) {
            this.messageDrawableBottom = drawableBottom;
            return this;
        }

        public AlertOverlayFragment setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AlertOverlayFragment setPositiveRes(int positiveRes) {
            this.positiveText = null;
            this.positiveRes = positiveRes;
            return this;
        }

        public AlertOverlayFragment usePositiveCancel() {
            return setPositiveRes(R.string.xlxl_cancel);
        }

        public AlertOverlayFragment setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public AlertOverlayFragment setNegativeRes(int negativeRes) {
            this.negativeText = null;
            this.negativeRes = negativeRes;
            return this;
        }

        public AlertOverlayFragment useNegativeOk() {
            return setNegativeRes(R.string.xlxl_ok);
        }

        public AlertOverlayFragment setPositiveListener(ActionListener positiveListener) {
            // With no label set, the positive button gets the cancel string. A label set before or
            // after this call replaces that default, because labels are resolved only in
            // onActivityCreated.
            if (positiveText == null && positiveRes <= 0) {
                usePositiveCancel();
            }

            this.positiveListener = positiveListener;
            return this;
        }

        public AlertOverlayFragment setNegativeListener(ActionListener negativeListener) {
            // The same rule applies to the negative button, which defaults to the OK string.
            if (negativeText == null && negativeRes <= 0) {
                useNegativeOk();
            }

            this.negativeListener = negativeListener;
            return this;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            String title = resolveText(this.title, this.titleRes);
            // The title view is shown only for non-null text; a null result means its drawables
            // are left untouched.
            TextView titleView = bindText(contentView, R.id.xlxl_alert_title, title);
            if (titleView != null) {
                // The right drawable is always 0, since no setter exists for it.
                titleView.setCompoundDrawablesWithIntrinsicBounds(titleDrawableLeft, titleDrawableTop,
                        0, titleDrawableBottom);
            }

            String message = resolveText(this.message, this.messageRes);
            TextView messageView = bindText(contentView, R.id.xlxl_alert_message, message);
            if (messageView != null) {
                messageView.setCompoundDrawablesWithIntrinsicBounds(messageDrawableLeft, messageDrawableTop,
                        0, messageDrawableBottom);
            }

            // The actions row is made visible only when at least one button label resolves.
            ViewGroup actionsParent = contentView.findViewById(R.id.xlxl_alert_actions_parent);

            // The resolved label is stored back, so later reads see the final text.
            positiveText = resolveText(positiveText, positiveRes);
            if (positiveText != null) {
                actionsParent.setVisibility(View.VISIBLE);
                // The positive button is inflated before the negative one, so it comes first in
                // the actions row.
                TextView action = ViewUtil.inflate(R.layout.xlxl_overlay_alert__action, actionsParent);
                action.setText(positiveText);
                action.setOnClickListener(new PositiveClickListener(this));
            }

            negativeText = resolveText(negativeText, negativeRes);
            if (negativeText != null) {
                actionsParent.setVisibility(View.VISIBLE);
                TextView action = ViewUtil.inflate(R.layout.xlxl_overlay_alert__action, actionsParent);
                action.setText(negativeText);
                action.setOnClickListener(new NegativeClickListener(this));
            }
        }

        /**
         * viewId is looked up only for non-null text, so missing text neither requires the view
         * nor changes its visibility.
         */
        private TextView bindText(View parentView, int viewId, String message) {
            TextView messageView = null;
            if (message != null) {
                messageView = parentView.findViewById(viewId);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }

            return messageView;
        }
    }

    public static class SheetOverlayFragment extends OverlayFragment {
        /**
         * Held by reference: addAction and removeAction change the list passed to setActions, not
         * a copy.
         */
        private List<String> actions;
        OnSheetActionListener actionListener;

        private String title;
        private int titleRes, cancelTextRes;

        public SheetOverlayFragment setActions(List<String> actions,
                                               OnSheetActionListener actionListener) {
            this.actions = actions;
            this.actionListener = actionListener;
            return this;
        }

        public SheetOverlayFragment setTitle(String title) {
            this.title = title;
            return this;
        }

        public SheetOverlayFragment setTitleRes(int titleRes) {
            // This does not clear title, so a title string set earlier still wins over the
            // resource.
            this.titleRes = titleRes;
            return this;
        }

        public SheetOverlayFragment addAction(String action) {
            if (actions == null) {
                actions = new ArrayList<>();
            }

            actions.add(action);

            return this;
        }

        public SheetOverlayFragment removeAction(String action) {
            if (actions != null) {
                // List.remove drops only the first equal entry, and each later action moves down
                // one index.
                actions.remove(action);
            }

            return this;
        }

        public SheetOverlayFragment addCancelAction() {
            return setCancelTextRes(R.string.xlxl_cancel);
        }

        public SheetOverlayFragment setCancelTextRes(int cancelTextRes) {
            this.cancelTextRes = cancelTextRes;
            return this;
        }

        public SheetOverlayFragment clearCancelAction() {
            // 0 fails the cancelTextRes > 0 check below, so no cancel row is added.
            return setCancelTextRes(0);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // One listener instance serves every row, including the cancel row.
            ItemClickListener clickListener = new ItemClickListener(this);

            title = resolveText(title, titleRes);
            if (title != null) {
                // contentView is cast to ViewGroup, so the sheet layout's root must be one. Rows
                // are inflated in order: title, then actions, then cancel.
                TextView titleView = ViewUtil
                        .inflate(R.layout.xlxl_overlay_sheet__title, (ViewGroup) contentView);
                titleView.setText(title);
            }

            if (actions != null) {
                for (int i = 0; i < actions.size(); i++) {
                    TextView action = ViewUtil
                            .inflate(R.layout.xlxl_overlay_sheet__action, (ViewGroup) contentView);

                    action.setText(actions.get(i));
                    // The tag is the row's index in actions; for ["Edit", "Delete"] the rows carry
                    // 0 and 1.
                    action.setTag(i);
                    action.setOnClickListener(clickListener);
                }
            }

            if (cancelTextRes > 0) {
                TextView action = ViewUtil
                        .inflate(R.layout.xlxl_overlay_sheet__action, (ViewGroup) contentView);

                action.setText(cancelTextRes);
                // The cancel row gets no tag, which sets it apart from the indexed action rows.
                action.setOnClickListener(clickListener);
            }
        }

        public interface OnSheetActionListener {
            void onAction(int position);
        }
    }

    public interface OnOverlayCreatedListener {
        void onCreated(OverlayFragment dialogFragment, View contentView);
    }
}
