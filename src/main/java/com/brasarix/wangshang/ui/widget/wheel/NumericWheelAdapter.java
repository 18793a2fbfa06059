package com.brasarix.wangshang.ui.widget.wheel;

/**
 * 数字滚轮的数据：minValue..maxValue（含两端），按 format 显示（如 "%02d"）。
 * Item i is minValue + i.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    /**
     * The text of item index, or null outside the range.
     */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    /**
     * The widest text, used to measure the wheel.
     */
    public int getMaximumLength() {
        int max = Math.max(getItem(0) == null ? 0 : getItem(0).length(),
                getItem(getItemsCount() - 1) == null ? 0 : getItem(getItemsCount() - 1).length());
        return Math.max(1, max);
    }
}
