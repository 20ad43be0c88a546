// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks the host for runtime
// permissions through a headless fragment and emits the answer.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;
    private RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Emits one Permission for all the names: granted when every one is granted, with
     * shouldShowRequestPermissionRationale when any refused one still has it.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> fragment().ask(permissions, results -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : results) {
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            emitter.onNext(new Permission(names.toString(), granted, rationale));
            emitter.onComplete();
        }));
    }

    private RxPermissionsFragment fragment() {
        if (fragment == null) {
            fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    interface Answer {
        void on(List<Permission> results);
    }
}
