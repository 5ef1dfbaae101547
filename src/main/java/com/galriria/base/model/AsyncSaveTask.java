/*
 * Runnable that saves the held model's tracked changes when run, typically on a new thread.
 */
package com.galriria.base.model;

class AsyncSaveTask implements Runnable {
  final XlxlModel model;

  AsyncSaveTask(XlxlModel model) {
    this.model = model;
  }

  @Override
  public void run() {
    model.saveChanges();
  }
}
