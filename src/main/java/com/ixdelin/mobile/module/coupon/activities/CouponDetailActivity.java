/*
 * Fills the detail layout from the Coupon passed as a serializable extra. The title bar shows its
 * title, the view below shows the subtitle, and another line shows the begin and end times
 * formatted as year.month.day dates. Tapping the receive button asks the backend to receive the
 * coupon by its objectId. On failure the error message is shown as a toast and the screen stays
 * open.
 */
package com.ixdelin.mobile.module.coupon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.DateFormatUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.coupon.R;
import com.ixdelin.mobile.module.coupon.model.Coupon;

/**
 * The coupon of the extra "coupon"; from the coupon centre (extra "type" 1) one not yet received can be received,
 * which returns RESULT_OK.
 */
public class CouponDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcoupon_activity_coupon_detail);
        // The extra is required; without it, the next line throws a NullPointerException.
        final Coupon coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        setTitle(coupon.getTitle());
        ((TextView) findViewById(R.id.title)).setText(coupon.getSubTitle());
        ((TextView) findViewById(R.id.overdue)).setText(String.format(getString(R.string.activity_coupon_detail_overdue),
                DateFormatUtils.format(coupon.getBegin(), "yyyy.MM.dd"), DateFormatUtils.format(coupon.getEnd(), "yyyy.MM.dd")));
        View receive = findViewById(R.id.receive);
        // A missing "type" reads as 0, which hides the button. Both conditions must hold to show
        // it.
        receive.setVisibility(getIntent().getIntExtra("type", 0) == 1 && coupon.getMemStatus() == 2 ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden, since a gone view receives no taps.
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().receiveCoupon(coupon.getObjectId(), new ApiCallbacks.ApiCallback<Coupon>() {
                    @Override
                    public void onSuccess(Coupon received) {
                        // Only a successful receive sets a result before closing.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtils.showToast(CouponDetailActivity.this, throwable.getMessage());
                    }
                });
            }
        });
    }
}
