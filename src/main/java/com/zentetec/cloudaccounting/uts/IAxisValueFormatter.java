package com.zentetec.cloudaccounting.uts;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Writes the labels of a chart's x axis; each chart supplies the text for an x value.
 */
public abstract class IAxisValueFormatter extends ValueFormatter {

    @Override
    public abstract String getFormattedValue(float value);
}
