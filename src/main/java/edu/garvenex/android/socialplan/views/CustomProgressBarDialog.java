package edu.garvenex.android.socialplan.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import edu.garvenex.android.socialplan.R;

/**
 * Diálogo sin título que muestra un indicador de progreso mientras dura una operación. No se puede
 * cancelar, así que quien lo muestra debe ocultarlo en cada salida.
 */
public class CustomProgressBarDialog extends Dialog {

    public CustomProgressBarDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_bar);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
