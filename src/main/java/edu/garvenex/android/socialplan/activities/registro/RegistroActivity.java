package edu.garvenex.android.socialplan.activities.registro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.application.BaseActivity;

/**
 * Pantalla de inicio: lleva al inicio de sesión o al registro. Se cierra al abrir cualquiera de
 * los dos, que vuelven a abrirla con su botón volver, así que solo hay una pantalla en la pila.
 */
public class RegistroActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(LoginActivity.class);
            }
        });
        findViewById(R.id.registro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(RegistroFormActivity.class);
            }
        });
    }

    private void abrir(Class<?> activity) {
        startActivity(new Intent(RegistroActivity.this, activity));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registro;
    }
}
