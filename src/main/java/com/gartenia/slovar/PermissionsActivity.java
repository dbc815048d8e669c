/*
 * Requests the external storage write permission as soon as it is created, then closes itself once
 * the answer arrives. A refusal shows only the permission_needed toast and launches nothing.
 */
package com.gartenia.slovar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for WRITE_EXTERNAL_STORAGE. Once it is granted, FirstActivity opens again.
 */
public class PermissionsActivity extends AppCompatActivity {
    static final int CODE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code is checked again in onRequestPermissionsResult, so answers to other
        // requests are ignored.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CODE_PERMISSIONS) return;
        // An empty grantResults array, which Android sends when the request is interrupted, counts
        // as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, FirstActivity.class));
        } else {
            Toast.makeText(this, R.string.permission_needed, Toast.LENGTH_SHORT).show();
        }
        // finish runs in both branches, so this screen does not stay behind FirstActivity or
        // linger after a refusal.
        finish();
    }
}
