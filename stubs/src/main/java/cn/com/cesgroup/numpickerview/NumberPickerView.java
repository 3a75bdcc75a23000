// Stand-in for NumberPickerView: a minus button, the number and a plus button, kept within min, max and inventory.
package cn.com.cesgroup.numpickerview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPickerView extends LinearLayout {

    public interface OnClickInputListener {
        void onWarningForInventory(int inventory);

        void onWarningMaxInput(int maxValue);

        void onWarningMinInput(int minValue);
    }

    private final EditText mNumText;
    private int mMaxValue = Integer.MAX_VALUE;
    private int mMinDefaultNum = 1;
    private int mCurrentInventory = Integer.MAX_VALUE;
    private OnClickInputListener mOnClickInputListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = newButton(context, "-");
        mNumText = new EditText(context);
        mNumText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumText.setGravity(Gravity.CENTER);
        mNumText.setMinEms(2);
        mNumText.setText(String.valueOf(mMinDefaultNum));
        TextView plus = newButton(context, "+");
        addView(minus);
        addView(mNumText);
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumText();
                if (num <= mMinDefaultNum) {
                    warnMin();
                } else {
                    setCurrentNum(num - 1);
                }
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumText();
                if (num >= mCurrentInventory) {
                    warnInventory();
                } else if (num >= mMaxValue) {
                    warnMax();
                } else {
                    setCurrentNum(num + 1);
                }
            }
        });
        // Typed numbers beyond a limit are put back to that limit, with the same warning.
        mNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                int num = getNumText();
                if (num > mCurrentInventory) {
                    warnInventory();
                    setCurrentNum(mCurrentInventory);
                } else if (num > mMaxValue) {
                    warnMax();
                    setCurrentNum(mMaxValue);
                } else if (num < mMinDefaultNum) {
                    warnMin();
                    setCurrentNum(mMinDefaultNum);
                }
            }
        });
    }

    private static TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setMinEms(2);
        return button;
    }

    public NumberPickerView setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        return this;
    }

    public NumberPickerView setMinDefaultNum(int minDefaultNum) {
        mMinDefaultNum = minDefaultNum;
        return this;
    }

    public NumberPickerView setCurrentInventory(int currentInventory) {
        mCurrentInventory = currentInventory;
        return this;
    }

    public NumberPickerView setCurrentNum(int currentNum) {
        String text = String.valueOf(currentNum);
        if (!text.equals(mNumText.getText().toString())) {
            mNumText.setText(text);
            mNumText.setSelection(text.length());
        }
        return this;
    }

    public NumberPickerView setmOnClickInputListener(OnClickInputListener listener) {
        mOnClickInputListener = listener;
        return this;
    }

    /** The number shown; an empty or unreadable field counts as the minimum. */
    public int getNumText() {
        try {
            return Integer.parseInt(mNumText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return mMinDefaultNum;
        }
    }

    private void warnInventory() {
        if (mOnClickInputListener != null) {
            mOnClickInputListener.onWarningForInventory(mCurrentInventory);
        }
    }

    private void warnMax() {
        if (mOnClickInputListener != null) {
            mOnClickInputListener.onWarningMaxInput(mMaxValue);
        }
    }

    private void warnMin() {
        if (mOnClickInputListener != null) {
            mOnClickInputListener.onWarningMinInput(mMinDefaultNum);
        }
    }
}
