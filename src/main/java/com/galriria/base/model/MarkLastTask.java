/*
 * Transaction step that makes the given model the one marked last for its class.
 */
package com.galriria.base.model;

import com.galriria.base.ActionListener;

class MarkLastTask implements ActionListener {
  final XlxlModel model;
  final Class modelClass;

  MarkLastTask(XlxlModel model, Class modelClass) {
    this.model = model;
    this.modelClass = modelClass;
  }

  @Override
  public void onAction() {
    // Resets every row of the class currently marked last back to normal first, so the model saved
    // next is the newly marked one.
    QueryBuilder.updateWhere(modelClass, XlxlModel.COLUMN_MARKER, XlxlModel.MARKER_NORMAL,
        XlxlModel.COLUMN_MARKER, XlxlModel.MARKER_LAST);
    model.setMarker(XlxlModel.MARKER_LAST).saveChanges();
  }
}
