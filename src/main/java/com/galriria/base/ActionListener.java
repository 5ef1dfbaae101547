/*
 * Single-method callback that takes nothing and returns nothing, so a lambda or an anonymous class
 * can serve as the trigger.
 */
package com.galriria.base;

/**
 * A parameterless action, such as a reload, a confirm button or a load-more trigger.
 */
public interface ActionListener {
    void onAction();
}
