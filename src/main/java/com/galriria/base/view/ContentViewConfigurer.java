/*
 * A dialog configurer that, when the fragment builds its dialog, inflates the given layout into
 * the builder as the dialog's content view.
 */
package com.galriria.base.view;

class ContentViewConfigurer implements LightDialogFragment.DialogBuilderConfigurer {

  final LightDialogFragment dialogFragment;
  final int layoutId;

  ContentViewConfigurer(LightDialogFragment fragment, int layoutId) {
    this.dialogFragment = fragment;
    this.layoutId = layoutId;
  }

  @Override
  public void configure(LightDialogFragment.LightDialogBuilder builder) {
    builder.setContentLayout(layoutId);
  }
}
