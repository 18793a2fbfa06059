/*
 * Collects a map location from the user and reports its latitude and longitude through a
 * LocationClickListener. Tapping the address text or the icon opens the location picker. The
 * picker's result is kept in the latitude and longitude fields and shown as the address, and the
 * confirm button reads those fields. The content view is inflated at construction but is only set
 * on the window in showDialog.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.storage.CrashReporter;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.model.location.LocationProvider;

public class LocationDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;

    private View contentView;
    private ImageView locationIcon;
    private TextView locationView;
    private Button confirmButton;

    /**
     * Both coordinates start at 0.0, which the confirm handler treats as "nothing picked yet".
     */
    private double longitude;
    private double latitude;

    private LocationClickListener callback;

    public LocationDialog(Context context, LocationClickListener listener){

        this.context = context;
        this.callback = listener;

        initDialog();

    }

    private void initDialog(){
        dialog = new Dialog(context, R.style.BottomDialogStyle);
        // The no-title feature is requested here, before showDialog sets any content, because the
        // window rejects it once content is present.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = LinearLayout.inflate(context, R.layout.dialog_set_location, null);

        locationView = (TextView)contentView.findViewById(R.id.location_tv);
        locationIcon = (ImageView)contentView.findViewById(R.id.location_iv);
        confirmButton = (Button)contentView.findViewById(R.id.confirm_btn);

        confirmButton.setOnClickListener(this);
        locationView.setOnClickListener(this);
        locationIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.location_iv:
            case R.id.location_tv:
                // The picker answers asynchronously. Each success overwrites the stored
                // coordinates and the address text, so a second pick replaces the first.
                NavigationHelper.openLocationSelectWithCallback(context, "选择位置", new LocationProvider.Callback() {
                    @Override
                    public void onSuccess(double lon, double lat, String address) {
                        latitude = lat;
                        longitude = lon;
                        locationView.setText(address);
                    }
                });
                break;
            case R.id.confirm_btn:
                if(callback != null){
                    // A pick at exactly latitude 0 and longitude 0 counts as no pick, so confirm
                    // only shows a toast and the dialog stays open. When the callback is null,
                    // confirm does nothing at all.
                    if(!(latitude==0 && longitude==0)){
                        // Arguments go in latitude, longitude order, matching the listener's lat,
                        // lng parameters.
                        callback.onClick(latitude, longitude);
                        dismissDialog();
                    }else{
                        ToastUtil.showToast("请选择位置");
                    }
                }
                break;
        }
    }

    public void dismissDialog(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch (Throwable e){
            CrashReporter.getInstance().handleException(e, "SelHintDialog->dismissDialog()", false);
        }
    }

    public void showDialog(){
        try {
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashReporter.getInstance().handleException(e, "SelHintDialog->showDialog()", false);
        }
    }

    public interface LocationClickListener{
        void onClick(double lat, double lng);
    }



}
