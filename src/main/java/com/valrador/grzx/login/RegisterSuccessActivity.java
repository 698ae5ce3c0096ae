/*
 * Final screen after registration or a password change. The isForgetPassword extra picks the title
 * and message, and tapping the single registered button opens MainActivity and closes this screen.
 */
package com.valrador.grzx.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrador.grzx.MainActivity;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity {
    private TextView successText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.register_success_activity_layout);
        successText = (TextView) findViewById(R.id.register_success);
        findViewById(R.id.register_go_person).setOnClickListener(this);
        getLeftView().setVisibility(View.INVISIBLE);
        // Extras may be absent, so they are null-checked first; a missing flag shows the
        // registration title.
        if (getIntent().getExtras()!= null &&getIntent().getExtras().getBoolean("isForgetPassword")) {
            setTitle(R.string.modify_password);
            successText.setText(R.string.modify_login_password_success_hint);
        }else {
            setTitle(R.string.register_success);
        }
    }

    /**
     * This screen starts no requests, so there is nothing to handle.
     */
    @Override
    public void onSuccess(int requestId, Object bean) {
    }
    
    @Override
    public void onClick(View v) {
        this.openActivity(MainActivity.class);
        this.finish();
    }
}
