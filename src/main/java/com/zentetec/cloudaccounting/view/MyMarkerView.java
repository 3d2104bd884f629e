/*
 * Bar-chart marker: on each selection refreshContent writes the entry's y value, formatted as
 * money, into tvContent from the inflated layout, then hands over to MarkerView.
 */
package com.zentetec.cloudaccounting.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.prisanor.base.utils.FormatUtil;
import com.zentetec.cloudaccounting.R;

/**
 * The bar chart's marker: shows the amount of the selected bar, e.g. 12.5 as "12.50".
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(FormatUtil.formatMoney(String.valueOf(e.getY())));
        // Called after the text is set, because MarkerView measures and lays out the marker for
        // its new content here.
        super.refreshContent(e, highlight);
    }
}
