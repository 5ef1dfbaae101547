/*
 * Callback that saves the tracked changes of each XlxlModel it receives; saveAll uses it.
 */
package com.galriria.base.model;

import com.galriria.base.Callback;

final class ModelSaver implements Callback {
  @Override
  public void call(Object data) {
    saveModel((XlxlModel) data);
  }

  public void saveModel(XlxlModel model) {
    model.saveChanges();
  }
}
