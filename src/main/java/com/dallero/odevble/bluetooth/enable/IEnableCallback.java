/*
 * An empty callback interface that declares no methods to implement.
 */
package com.dallero.odevble.bluetooth.enable;

public interface IEnableCallback {
}
