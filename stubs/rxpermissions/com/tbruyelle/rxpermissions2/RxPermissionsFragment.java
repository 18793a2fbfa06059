package com.tbruyelle.rxpermissions2;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.AsyncSubject;

/**
 * Part of the RxPermissions stand-in: a headless fragment that asks the host for permissions
 * and hands each answer from onRequestPermissionsResult to the subject waiting for it.
 */
@SuppressWarnings("deprecation")
public class RxPermissionsFragment extends Fragment {

    static final int REQUEST_CODE = 42;

    /**
     * Holds AsyncSubjects, which replay the answer to late subscribers; RxPermissions keeps
     * PublishSubjects, which do not.
     */
    private final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    AsyncSubject<Permission> pendingFor(String permission) {
        return pending.get(permission);
    }

    AsyncSubject<Permission> addPending(String permission) {
        AsyncSubject<Permission> subject = AsyncSubject.create();
        pending.put(permission, subject);
        return subject;
    }

    @TargetApi(23)
    void ask(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            AsyncSubject<Permission> subject = pending.remove(permissions[i]);
            // A permission with no waiting subject is skipped and the loop goes on; RxPermissions
            // logs an error and returns there.
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && getActivity() != null
                    && getActivity().shouldShowRequestPermissionRationale(permissions[i]);
            subject.onNext(new Permission(permissions[i], granted, rationale));
            subject.onComplete();
        }
    }
}
