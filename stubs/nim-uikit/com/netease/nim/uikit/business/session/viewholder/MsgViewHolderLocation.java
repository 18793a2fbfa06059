// Stand-in for the NIM UI kit: MsgViewHolderLocation, shows a location message as its address; a
// tap opens the place on the app's map (the registered LocationProvider's openMap).
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

public class MsgViewHolderLocation extends MsgViewHolderBase {

    private TextView addressText;

    public MsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void onCreateContentView(FrameLayout parent) {
        addressText = new TextView(context);
        int pad = ScreenUtil.dip2px(8);
        addressText.setPadding(pad, pad, pad, pad);
        parent.addView(addressText);
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        addressText.setText(((LocationAttachment) message.getAttachment()).getAddress());
    }

    @Override
    protected void onItemClick() {
        LocationProvider provider = NimUIKit.getLocationProvider();
        if (provider != null) {
            LocationAttachment location = (LocationAttachment) message.getAttachment();
            provider.openMap(context, location.getLongitude(), location.getLatitude(), location.getAddress());
        }
    }
}
