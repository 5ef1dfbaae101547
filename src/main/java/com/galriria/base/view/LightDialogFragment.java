/*
 * A dialog fragment that builds an AlertDialog through its own builder and exposes the inflated
 * custom content. The caller creates it with newInstance, chains setters, then calls showDialog.
 * onCreateDialog later runs the configured builder configurer, creates the dialog, keeps the
 * custom content view and notifies the created listener. Cancel and dismiss callbacks are
 * forwarded to the caller's action listeners, and onResume clears the background of the framework
 * title divider.
 */
package com.galriria.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galriria.base.ActionListener;
import com.galriria.base.R;

import java.util.Calendar;

public class LightDialogFragment extends DialogFragment {
    /**
     * Kept from newInstance and used only by showDialog.
     */
    private FragmentManager fragmentManager;
    private int theme;

    private String tag;
    private boolean addToBackStack;

    /**
     * Set in onCreateDialog; dismissDialog and removeTitleDivider rely on it having been set.
     */
    private AlertDialog dialog;

    private LightDialogBuilder builder;
    private DialogBuilderConfigurer builderConfigurer;
    private View contentView;

    private OnDialogCreatedListener createdListener;
    private ActionListener cancelListener, dismissListener;

    public static LightDialogFragment newInstance(FragmentManager fm) {
        LightDialogFragment fragment = new LightDialogFragment();

        fragment.fragmentManager = fm;
        // The default tag comes from the current time in milliseconds; setTag replaces it.
        fragment.tag = "dialog-tag-" + Calendar.getInstance().getTimeInMillis();
        fragment.theme = R.style.xlxl_app_light_dialog;

        return fragment;
    }

    public LightDialogFragment setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LightDialogFragment setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Only one configurer is held, so a later call, including one made through setContentLayout,
     * replaces the earlier one.
     */
    public LightDialogFragment setBuilderConfigurer(DialogBuilderConfigurer builderConfigurer) {
        this.builderConfigurer = builderConfigurer;
        return this;
    }

    public LightDialogFragment setContentLayout(int layoutId) {
        this.setBuilderConfigurer(new ContentViewConfigurer(this, layoutId));
        return this;
    }

    public LightDialogFragment setCreatedListener(OnDialogCreatedListener createdListener) {
        this.createdListener = createdListener;
        return this;
    }

    public LightDialogFragment setCancelListener(ActionListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public LightDialogFragment setDismissListener(ActionListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Valid only after onCreateDialog has run with a content layout configured; before that,
     * contentView is null.
     */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }


    public View getContentView() {
        return contentView;
    }

    public LightDialogFragment enableBackStack() {
        this.addToBackStack = true;
        return this;
    }

    public LightDialogFragment dismissDialog() {
        // cancel goes through onCancel and then onDismiss, so the cancel listener runs first and
        // the dismiss listener second.
        dialog.cancel();
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new builder is made on every dialog creation, with the activity as context and the
        // chosen theme.
        builder = new LightDialogBuilder(getActivity(), theme);

        if (builderConfigurer != null) {
            builderConfigurer.configure(builder);
        }

        dialog = builder.create();
        // Read after create, so whatever view the configurer inflated is the one callers reach
        // through findViewById.
        contentView = builder.customView;

        if (createdListener != null) {
            // This runs before the dialog is returned and shown, so the listener can fill the
            // content view early.
            createdListener.onCreated(this);
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on each resume, once the dialog has its views, because the divider is looked up
        // inside the dialog.
        removeTitleDivider();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onAction();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }

    public LightDialogFragment showDialog() {
        if (this.addToBackStack) {
            // Back-stack path shows the dialog through a transaction recorded on the back stack,
            // so Back pops it; the other path is plain show.
            show(fragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null), tag);
        } else {
            show(fragmentManager, tag);
        }

        return this;
    }

    // Private functions

    private void removeTitleDivider() {
        // The divider id is resolved by name from the android package; if no view matches, divider
        // is null and nothing changes.
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            // Resource id 0 removes the background, which hides the divider line without removing
            // the view.
            divider.setBackgroundResource(0);
        }
    }

    // Static classes

    public static class LightDialogBuilder extends AlertDialog.Builder {
        /**
         * The view inflated by setContentLayout; the outer fragment reads it directly after
         * create.
         */
        private View customView;

        public LightDialogBuilder(Context context) {
            super(context);
        }

        public LightDialogBuilder(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Each AlertDialog.Builder override forwards to a method that returns LightDialogBuilder,
         * so chains started under either name keep the subclass type at runtime.
         */
        @Override
        public AlertDialog.Builder setTitle(final int titleId) {
            return setTitleRes(titleId);
        }

        public LightDialogBuilder setTitleRes(final int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(final CharSequence title) {
            return setTitleText(title);
        }

        public LightDialogBuilder setTitleText(final CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public AlertDialog.Builder setMessage(final int messageId) {
            return setMessageRes(messageId);
        }

        public LightDialogBuilder setMessageRes(final int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public AlertDialog.Builder setMessage(final CharSequence message) {
            return setMessageText(message);
        }

        public LightDialogBuilder setMessageText(final CharSequence message) {
            super.setMessage(message);
            return this;
        }

        public LightDialogBuilder setDefaultPositive() {
            // A null listener still produces an OK button, because AlertDialog dismisses the
            // dialog after any button click.
            return setPositiveListener(null);
        }

        public LightDialogBuilder setPositiveListener(final DialogInterface.OnClickListener listener) {
            return setPositive(R.string.xlxl_ok, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(final int textId,
                                                     final DialogInterface.OnClickListener listener) {
            return setPositive(textId, listener);
        }

        public LightDialogBuilder setPositive(final int textId,
                                              final DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        public LightDialogBuilder setDefaultNegative() {
            return setNegativeListener(null);
        }

        public LightDialogBuilder setNegativeListener(final DialogInterface.OnClickListener listener) {
            // The same pattern with the cancel string: with a null listener, the button only
            // closes the dialog.
            return setNegative(R.string.xlxl_cancel, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(final int textId,
                                                     final DialogInterface.OnClickListener listener) {
            return setNegative(textId, listener);
        }

        public LightDialogBuilder setNegative(final int textId,
                                              final DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        public LightDialogBuilder setContentLayout(final int layoutId) {
            // The view is inflated without a parent, so the layout params on its root are not
            // applied and the dialog sizes the view.
            View view = LayoutInflater.from(getContext()).inflate(layoutId, null);

            this.customView = view;
            setView(view);

            return this;
        }
    }

    /**
     * A hook that receives the builder inside onCreateDialog, before the dialog is created.
     */
    public interface DialogBuilderConfigurer {
        void configure(LightDialogBuilder builder);
    }

    /**
     * Called on each onCreateDialog, after the dialog and content view exist.
     */
    public interface OnDialogCreatedListener {
        void onCreated(LightDialogFragment fragment);
    }
}
