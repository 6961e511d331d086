/*
 * Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2): it asks the host
 * activity for the permissions and hands the answer to the observable RxPermissions returned.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private PublishSubject<Boolean> answer;

    Observable<Boolean> request(String[] permissions) {
        // Each call replaces answer, so only the latest request hears a result, while the library
        // keeps one subject per permission.
        answer = PublishSubject.create();
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE || answer == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PublishSubject<Boolean> subject = answer;
        answer = null;
        subject.onNext(granted);
        subject.onComplete();
    }
}
