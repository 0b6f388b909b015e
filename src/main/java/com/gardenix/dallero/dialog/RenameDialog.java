/*
 * Lets the user edit a Bluetooth device name limited to the "ODEV-" prefix followed by up to eight
 * letters or digits, then sends it through DataController. A TextWatcher on the edit field
 * remembers the text before each change. When a change breaks a rule, the watcher puts the
 * remembered text back. setName seeds the field with the current name, and that name is what the
 * listener receives when the write fails; the listener itself is held only weakly.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenix.dallero.R;
import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.utils.AppUtil;
import com.dallero.odevble.bluetooth.io.IWriteCallback;

import java.lang.ref.WeakReference;

public class RenameDialog extends BaseDialog {

    /**
     * Held weakly so the dialog does not keep the listener alive; every use checks both the
     * reference and its referent for null.
     */
    private WeakReference<OnNameChangeListener> mOnNameChangeListenerRef;
    private EditText mNameEtv;
    /**
     * Last non-empty name given to setName, reported back when the write fails; it stays null if
     * setName was never called with text.
     */
    private String mName;
    private static final String ODEV_PREFIX = "ODEV-";

    public RenameDialog(Context context, int type) {
        super(context, type);
    }

    @Override
    protected View generateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_rename, null, false);
    }

    @Override
    protected void initSelfView() {
        findViewById(R.id.ib_play).setVisibility(View.GONE);
        mNameEtv = (EditText) findViewById(R.id.etv_ble_rename);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.title_rename_ble);
    }


    @Override
    protected void initSeleListener() {
        mNameEtv.addTextChangedListener(new TextWatcher() {
            // Text as it was before the current edit, captured in beforeTextChanged and used by
            // resetStr to roll back.
            private String mLastStr;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mLastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 以"ODEV-"开头、且以8位长度的字母或数字结尾
                if(!s.toString().startsWith(ODEV_PREFIX)){
                    resetStr();
                    return;
                }

                // matches() tests the whole string, so this catches text with a character other
                // than a letter or digit anywhere after the prefix. "ODEV-" alone does not match,
                // because the class needs at least one character after the prefix.
                if(s.toString().matches("(ODEV\\-).*[^A-Za-z0-9].*")){
                    resetStr();
                    Toast.makeText(AppUtil.getAppContext(), R.string.tip_rename_ble, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Caps the part after the prefix at eight characters: "ODEV-AB12CD34" (13
                // characters) is accepted, and one more character (14) is rolled back.
                if (s.length() > ODEV_PREFIX.length() + 8) {
                    resetStr();
                    Toast.makeText(AppUtil.getAppContext(), R.string.tip_rename_ble, Toast.LENGTH_SHORT).show();
                }
            }

            private void resetStr() {
                // Rolls back only when the previous text itself met all three rules, so the
                // setText below, which runs this watcher again, sees valid text and stops there.
                if(mLastStr.startsWith(ODEV_PREFIX)
                        && !mLastStr.matches("(ODEV\\-).*[^A-Za-z0-9].*")
                && mLastStr.length() <= ODEV_PREFIX.length() + 8){
                    String lastStr = mLastStr;
                    mNameEtv.setText(lastStr);
                    mNameEtv.setSelection(lastStr.length());
                }
            }
        });
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void doPlay() {

    }

    @Override
    protected void dosure() {
        String newName = mNameEtv.getText().toString();
        // The listener hears the new name once the write callback reports success, or the old
        // mName on error; the dialog is dismissed right away without waiting for either.
        DataController.getInstance().updataName(newName, new IWriteCallback() {
            @Override
            public void onWrite(byte[] data) {
                if (mOnNameChangeListenerRef != null && mOnNameChangeListenerRef.get() != null){
                    mOnNameChangeListenerRef.get().onNameChanged(newName);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (mOnNameChangeListenerRef != null && mOnNameChangeListenerRef.get() != null){
                    mOnNameChangeListenerRef.get().onNameChanged(mName);
                }
            }
        });
        dismiss();
    }
    public void setName(String name) {
        // Empty or null names are ignored and leave the field and mName unchanged; mNameEtv must
        // already have been found by initSelfView.
        if(!TextUtils.isEmpty(name)) {
            mName = name;
            mNameEtv.setText(mName);
            mNameEtv.setSelection(mName.length());
        }
    }

    public interface OnNameChangeListener{
        void onNameChanged(String name);
    }

    public void setOnNameChangeListener(OnNameChangeListener listener){
        mOnNameChangeListenerRef = new WeakReference<>(listener);
    }
}
