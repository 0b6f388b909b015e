/*
 * Lets a caller hand in the callback that receives notification data or errors.
 */
package com.dallero.odevble.bluetooth.notify;

public interface INotification {

    void setNotification(INotificationCallback iNotificationCallback);
}
