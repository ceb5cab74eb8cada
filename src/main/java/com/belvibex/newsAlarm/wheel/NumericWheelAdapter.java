/*
 * Feeds the wheel widget the integers minValue through maxValue inclusive as text, using the
 * format string when one is given.
 */
package com.belvibex.newsAlarm.wheel;

import android.content.Context;

import com.belvibex.newsAlarm.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class NumericWheelAdapter extends AbstractWheelTextAdapter
{
    private int minValue;
    private int maxValue;
    private String format;
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, R.layout.time_wheel_number_layout, 0);
        setItemTextResource(R.id.time_text_view);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    @Override
    public int getItemsCount() {
        // The range is inclusive, so 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }
    
    @Override
    public CharSequence getItemText(int position) {
        String text = null;
        
        // Positions outside the range give null; for example, position 5 with minValue 1 shows 6,
        // or "06" with format "%02d".
        if (position >= 0 && position < getItemsCount()) {
            int value = minValue + position;
            text = (format != null) ? String.format(format, value) : Integer.toString(value); 
        }
        
        return text;
    }
}
