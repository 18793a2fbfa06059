// Stand-in for the NIM UI kit: MsgViewHolderLocation, shows a location message as its text (the
// address); a tap opens the place on the app's map (the registered LocationProvider's openMap).
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

public class MsgViewHolderLocation extends MsgViewHolderText {

    public MsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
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
