/*
 * Lists the device's notification ringtones, previews the one the user taps, and returns its title
 * and URI to the caller. loadRings reads the RingtoneManager cursor into RingBean items and marks
 * the item whose URI matches the RING_URI extra. Taps come back through onClick, which stops every
 * preview and then plays the chosen one. The right title button returns that choice.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.RingBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.adapter.VoiceSelectAdapter;
import com.brasarix.wangshang.ui.widget.Titlebar;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectVoiceActivity extends BaseActivity implements OnObjectClickListener{

    public static final String RING_NAME = "ring_name";
    public static final String RING_URI = "ring_uri";
    private Titlebar titleBar;
    private RecyclerView ringList;

    private VoiceSelectAdapter adapter;
    private List<RingBean> rings;
    private RingtoneManager ringtoneManager;

    private RingBean selectedRing;
    /**
     * URI string passed in by the caller. loadRings compares it with each ring's URI to find the
     * row to highlight.
     */
    private String selectedUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_voice;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null){
            selectedUri = intent.getStringExtra(RING_URI);
        }

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        ringList = (RecyclerView) findViewById(R.id.voice_rv);
    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("新消息提醒");
        titleBar .getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getTvRight().setVisibility(View.VISIBLE);

        adapter = new VoiceSelectAdapter(this, this);
        ringList.setLayoutManager(new LinearLayoutManager(this));
        ringList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ringList.setAdapter(adapter);

        // Must run after the adapter is created, because loadRings sets the selected position on
        // it.
        loadRings();

        adapter.setVoices(rings);
    }

    @Override
    public void initData() {
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent();
                // With nothing tapped, the button does nothing and the screen stays open. A ring
                // pre-selected from the extra does not set selectedRing.
                if(selectedRing != null){
                    intent.putExtra(RING_NAME, selectedRing.title);
                    if(selectedRing.uri != null){
                        intent.putExtra(RING_URI, selectedRing.uri.toString());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    public void loadRings(){
        rings = new ArrayList<>();

        // 使用RingtoneManager取出通知铃声
        ringtoneManager = new RingtoneManager(activity);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = null;
        try {
            cursor = ringtoneManager.getCursor();
            if (cursor.moveToFirst()) {
                do {
                    RingBean ring = new RingBean();
                    ring.title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // Builds each ring's content URI by appending its row id to the base URI
                    // column. These strings are what RING_URI holds.
                    ring.uri = ContentUris.withAppendedId(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)),
                            cursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                    ring.ringtone = RingtoneManager.getRingtone(activity, ring.uri);

                    if(selectedUri != null && ring.uri != null && selectedUri.equals(ring.uri.toString())){
                        // rings.size() is taken before the add, so it is this ring's index; e.g. a
                        // match in the third row selects position 2.
                        adapter.setSelectedPosition(rings.size());
                    }

                    rings.add(ring);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure ends the scan, but the rings read so far stay in the list and are shown.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(int viewId, Object data) {
        switch(viewId){
            case R.id.item_voice:
                if(data != null && data instanceof RingBean){
                    selectedRing = (RingBean) data;
                    try {
                        // Stops every preview first, so only the newly tapped ring plays.
                        stopRings();
                        Ringtone ringtone = selectedRing.ringtone;
                        if(ringtone != null){
                            ringtone.play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any preview still playing, so the sound ends when the screen closes.
        stopRings();
        super.onDestroy();
    }

    private void stopRings(){
        // rings is null until loadRings runs, so the method returns early in that case.
        if(rings == null){
            return;
        }
        for(RingBean ring : rings){
            if(ring.ringtone != null){
                try {
                    ring.ringtone.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
