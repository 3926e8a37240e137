package com.ixdelin.mobile.module.business.widget;

import android.content.Context;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.PanicPeriod;
import com.ixdelin.mobile.module.common.util.DateFormatUtils;

/**
 * A flash-sale period's tab label: its start time over its state now (coming, on, over).
 */
public class PanicTimeFormatter {

    public static String format(Context context, PanicPeriod period) {
        long now = System.currentTimeMillis();
        int state = now < period.getStart() ? R.string.panic_period_coming
                : now < period.getEnd() ? R.string.panic_period_ongoing : R.string.panic_period_over;
        return DateFormatUtils.format(period.getStart(), "HH:mm") + "\n" + context.getString(state);
    }
}
