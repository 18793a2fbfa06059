/*
 * The publish screen for a business-circle post. It gathers up to five cropped images from the
 * image picker and tags from BiaoqianActivity, and lets the user choose friends-only or public
 * visibility in a dialog. Both pickers return through onActivityResult, which tells them apart by
 * request code. It then appends an image thumbnail or rewrites the tag summary. The picked image
 * paths and the last returned tags are kept in fields, so reopening the tag screen starts from the
 * current tags.
 */
package com.netease.nim.wangshang.ws.busynesscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brasarix.wangshang.R;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.PushBusinessDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.presenter.PushBusinessPresenter;
import com.netease.nim.wangshang.ws.busynesscircle.wight.PermisionShowDialog;

import java.util.ArrayList;
import java.util.List;

public class PushBusinessActivity extends EducationActivity<PushBusinessPresenter,PushBusinessDelegate>{
    public static void start(Context context) {
        context.startActivity(new Intent(context, PushBusinessActivity.class));
    }

    /**
     * Built on first use and reused afterwards, so its two choice handlers are attached only once.
     */
    private PermisionShowDialog dialog;

    @Override
    public void setState(int state) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_push_business;
    }

    @Override
    protected PushBusinessPresenter getPresenter() {
        return new PushBusinessPresenter();
    }

    @Override
    protected PushBusinessDelegate getDelegateView() {
        return new PushBusinessDelegate(loadingPageView);
    }

    @Override
    protected void reloadData() {

    }

    /**
     * Last tags returned by BiaoqianActivity, null where a tag was blank; they are sent back to it
     * to prefill the fields.
     */
    private String etBq1;
    private String etBq2;
    private String etBq3;
    private String etBq4;
    private String etBq5;

    @Override
    protected void initContainer(Bundle savedInstanceState) {
        setTitle("发布");
        delegate.initView();

        // Every handler is stored on the delegate before addListener runs, so whatever addListener
        // wires up already has all of them.
        delegate.setPositionListener(onLlPositionClickListener);
        delegate.setbiaoqianListener(onLlBiaoqianClickListener);
        delegate.setCheckListener(onLlCheckClickListener);
        delegate.setPermisionListener(onLlPermisionClickListener);

        delegate.setBtCheckListener(onIvCheckLintener);
        delegate.setBtPutListener(onBtPushLintener);

        delegate.addListener();
    }



    /**
     * The two request codes let onActivityResult tell an image pick from a tag result.
     */
    private static final int PICK_INFO_PRODUCT_REQUEST = 10;
    private static final int PICK_BIAO_QIAN_REQUEST = 55;

    /**
     * File paths of the images picked so far; its size is the five-image limit checked before and
     * after picking.
     */
    private List<String> packes=new ArrayList<>();

    private View.OnClickListener onLlPositionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private View.OnClickListener onLlBiaoqianClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast is needed because BiaoqianActivity.start takes an Activity; the result
            // returns to this activity with PICK_BIAO_QIAN_REQUEST.
            BiaoqianActivity.start((PushBusinessActivity)loadingPageView.getContext(), PICK_BIAO_QIAN_REQUEST,
                                    etBq1,etBq2,etBq3,etBq4,etBq5);
        }
    };

    private View.OnClickListener onLlCheckClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Only reachable from the dialog, so dialog is already non-null when this runs; it sets the
     * visibility label and closes the dialog.
     */
    private View.OnClickListener onLlFreindListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            delegate.getTvPermission().setText("好友");
            dialog.dismiss();
        }
    };

    private View.OnClickListener onLiAllListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            delegate.getTvPermission().setText("公开");
            dialog.dismiss();
        }
    };

    private View.OnClickListener onLlPermisionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Created lazily because it needs the page's context and both choice handlers.
            if (dialog == null) {
                dialog = new PermisionShowDialog(loadingPageView.getContext());
                dialog.setOnLlFreindListener(onLlFreindListener);
                dialog.setOnLiAllListener(onLiAllListener);
            }
            dialog.show();
        }
    };

    private View.OnClickListener onIvCheckLintener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With five images already picked, the picker is not opened and a toast is shown
            // instead; otherwise one image is picked and cropped to 720 by 720.
            if (packes.size() < 5) {
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.check_product;
                option.crop = true;
                option.multiSelect = false;
                option.cropOutputImageWidth = 720;
                option.cropOutputImageHeight = 720;
                PickImageHelper.pickImage(PushBusinessActivity.this, PICK_INFO_PRODUCT_REQUEST, option);
            } else {
                Toast.makeText(PushBusinessActivity.this, R.string.last_iv, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private int viewX;
    private int viewY;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PICK_INFO_PRODUCT_REQUEST) {
            ViewGroup llIvContent = delegate.getLlIvContent();
            // Checked again here because the count could have changed while the picker was open; a
            // fifth image is still accepted when four are held.
            if (packes.size() < 5) {
                // The picker returns the chosen image's path under the file_path extra.
                String stringExtra = data.getStringExtra("file_path");
                packes.add(stringExtra);
                ImageView imageview = new ImageView(this);

                // The margins of 20 left and 10 top and bottom are carried into the RelativeLayout
                // params by the copy constructor, and the size is then fixed at 200 by 200 pixels.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(20,10,0,10);
                RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(layoutParams);
                parames.width=200;
                parames.height=200;



                imageview.setLayoutParams(parames);
                Glide.with(this).load(stringExtra).into(imageview);

                // Each image is appended after the earlier ones, in the order picked.
                llIvContent.addView(imageview);

            }else {
                Toast.makeText(PushBusinessActivity.this, R.string.last_iv, Toast.LENGTH_SHORT).show();
            }
        }else if (resultCode == RESULT_OK && requestCode == PICK_BIAO_QIAN_REQUEST){

            // A blank tag was left out of the result intent, so its field becomes null here and is
            // treated as absent.
            etBq1 = data.getStringExtra("etBq1");
            etBq2 = data.getStringExtra("etBq2");
            etBq3 = data.getStringExtra("etBq3");
            etBq4 = data.getStringExtra("etBq4");
            etBq5 = data.getStringExtra("etBq5");
            // When all five are null, the label goes back to the add-tag prompt.
            if (etBq1==null&&etBq2==null&&etBq3==null&&etBq4==null&&etBq5==null) {
                delegate.getTvBiaoqian().setText(R.string.add_biaoqian);
            }else {
                // Joins the non-null tags with a space after each; for example etBq1 "a" and etBq3
                // "b" give "a b " with a trailing space.
                delegate.getTvBiaoqian().setText((etBq1 != null ? etBq1 + " " : "") +
                        (etBq2 != null ? etBq2 + " " : "") +
                        (etBq3 != null ? etBq3 + " " : "") +
                        (etBq4 != null ? etBq4 + " " : "") +
                        (etBq5 != null ? etBq5 + " " : "")
                );

            }
        }
    }

    private View.OnClickListener onBtPushLintener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


}
