package com.bigkoo.svprogresshud.listener;

import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * Part of the small working replacement for the SVProgressHUD library: told each time the notice
 * goes away.
 */
public interface OnDismissListener {

    void onDismiss(SVProgressHUD hud);
}
