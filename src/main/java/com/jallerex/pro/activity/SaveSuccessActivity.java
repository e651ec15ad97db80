/*
 * Screen with a back button that finishes it and a home icon that starts MainActivity through
 * CoreSDK.showThenDoSth. It loads insertManager and nativeManager with its own SAVE_SUCCESS slots
 * and sets its title to the cut string.
 */
package com.jallerex.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.corelibrary_v2.CoreSDK;
import com.jallerex.pro.Constant;
import com.jallerex.pro.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SaveSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_success);

        insertManager.load(Constant.SAVE_SUCCESS_INSERT);
        nativeManager.load(Constant.SAVE_SUCCESS_NATIVE, 3, findViewById(R.id.adRoot));


        findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(R.string.cut);
        ImageView functionIcon = findViewById(R.id.functionIcon);
        // The functionIcon view gets the home drawable and is wired to onClick, where it leads
        // back to MainActivity.
        functionIcon.setImageResource(R.drawable.home_icon);
        functionIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishing returns to whichever screen started this one.
                finish();
                break;
            case R.id.functionIcon:
                CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Starts a new MainActivity on top of the stack. No flags are set, so
                        // earlier screens stay underneath.
                        Intent intent = new Intent(SaveSuccessActivity.this, MainActivity.class);
                        startActivity(intent);
                        return null;
                    }
                });
                break;
            default:
                break;
        }
    }
}
