// Stand-in for RxPermissions (not served): the headless fragment that checks each permission with
// ContextCompat and requests the missing ones, answering from onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues each ask until onCreate while the fragment is not yet attached, then requests only the
 * permissions still missing, under a fresh request code. An ask with nothing missing is answered
 * at once without a dialog, and every answer gives one Permission per asked name, each rechecked.
 */
public class RxPermissionsFragment extends Fragment {
    private final List<Runnable> waiting = new ArrayList<>();
    private final SparseArray<Request> asked = new SparseArray<>();
    private int nextRequestCode = 1;

    /** Requests made before the fragment is attached run in onCreate. */
    void ask(String[] names, RxPermissions.Answer answer) {
        Request request = new Request(names, answer);
        if (isAdded()) {
            start(request);
        } else {
            waiting.add(() -> start(request));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Runnable r : waiting) {
            r.run();
        }
        waiting.clear();
    }

    @SuppressWarnings("deprecation")
    private void start(Request request) {
        List<String> missing = new ArrayList<>();
        for (String name : request.names) {
            if (ContextCompat.checkSelfPermission(requireContext(), name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            request.finish(new String[0], new int[0]);
            return;
        }
        int code = nextRequestCode++;
        asked.put(code, request);
        requestPermissions(missing.toArray(new String[0]), code);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = asked.get(requestCode);
        if (request != null) {
            asked.remove(requestCode);
            request.finish(permissions, grantResults);
        }
    }

    private final class Request {
        final String[] names;
        final RxPermissions.Answer answer;

        Request(String[] names, RxPermissions.Answer answer) {
            this.names = names;
            this.answer = answer;
        }

        /** Names not in the answered list were already granted when asked. */
        void finish(String[] permissions, int[] grantResults) {
            List<Permission> results = new ArrayList<>();
            for (String name : names) {
                boolean granted = ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(name)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                results.add(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
            }
            answer.on(results);
        }
    }
}
