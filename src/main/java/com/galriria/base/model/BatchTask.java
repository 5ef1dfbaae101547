/*
 * Action that passes each model in the list to the callback, in list order.
 */
package com.galriria.base.model;

import com.galriria.base.ActionListener;
import com.galriria.base.Callback;

import java.util.List;

final class BatchTask implements ActionListener {
  final List items;
  final Callback callback;

  BatchTask(List items, Callback callback) {
    this.items = items;
    this.callback = callback;
  }

  @Override
  public void onAction() {
    // The raw list is cast here, so a non-XlxlModel element throws ClassCastException and stops
    // the batch.
    for (XlxlModel item : (List<XlxlModel>) items) {
      callback.call(item);
    }
  }
}
