/*
 * Inflates its layout and finds its views by resource name through HResources, so HResources.init
 * must have run and the host app must ship the named layout, ids and styles. A click on either
 * choice goes to the single registered callback. The tick box's state is only read when
 * getAdditionalCbCheckStatus is called. A click does not dismiss the dialog; that is left to the
 * callback.
 */
package com.welvavan.sdk.framework.base.widget.dialog.standard;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;

/**
 * A dialog with a message, two choices and an optional tick box beneath.
 */
public class TypeDialogSecondary extends Dialog {

    private TextView mTvMessage;
    private TextView mTvLeftChoice;
    private TextView mTvRightChoice;
    private View mLlAdditionalChoice;
    private CheckBox mCbAdditionalChoice;
    private TextView mTvAdditionalChoice;
    private IDialogCallback mCallback;

    public interface IDialogCallback {
        void onLeftChoice();

        void onRightChoice();
    }

    public TypeDialogSecondary(Context context) {
        // A name missing from the package yields id 0 from getIdentifier. A style of 0 falls back
        // to the default dialog theme, while a layout of 0 makes inflate throw
        // Resources.NotFoundException.
        super(context, HResources.style("HLX_Dialog"));
        // Inflated with no parent, so the root's layout params are dropped and the dialog window
        // decides its size.
        View view = LayoutInflater.from(context).inflate(HResources.layout("hlx_dialog_type_secondary"), null);
        // A missing id gives null here, and the setOnClickListener calls below would then throw
        // NullPointerException.
        mTvMessage = (TextView) view.findViewById(HResources.id("tv_message"));
        mTvLeftChoice = (TextView) view.findViewById(HResources.id("tv_left_choice"));
        mTvRightChoice = (TextView) view.findViewById(HResources.id("tv_right_choice"));
        mLlAdditionalChoice = view.findViewById(HResources.id("ll_additional_choice"));
        mCbAdditionalChoice = (CheckBox) view.findViewById(HResources.id("cb_additional_choice"));
        mTvAdditionalChoice = (TextView) view.findViewById(HResources.id("tv_additional_choice"));
        mTvLeftChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a callback set after construction still takes effect;
                // with none set, a click does nothing.
                if (mCallback != null) {
                    mCallback.onLeftChoice();
                }
            }
        });
        mTvRightChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRightChoice();
                }
            }
        });
        setContentView(view);
    }

    public void removeEnterAnimation() {
        getWindow().setWindowAnimations(HResources.style("HLX_NoAnimationDialog"));
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void showAdditionalContainer(boolean show) {
        // GONE rather than INVISIBLE, so the hidden row takes up no space.
        mLlAdditionalChoice.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAdditionalTip(String tip) {
        mTvAdditionalChoice.setText(tip);
    }

    public void setLeftChoiceText(String text) {
        mTvLeftChoice.setText(text);
    }

    public void setRightChoiceText(String text) {
        mTvRightChoice.setText(text);
    }

    public void addOnClickCallback(IDialogCallback callback) {
        // Replaces any earlier callback, since only one is held.
        mCallback = callback;
    }

    public boolean getAdditionalCbCheckStatus() {
        return mCbAdditionalChoice.isChecked();
    }
}
